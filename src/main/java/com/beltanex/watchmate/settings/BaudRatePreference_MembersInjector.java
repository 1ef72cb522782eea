/*
 * Injects the Bus and TransponderClient fields of a BaudRatePreference. Providers for both are
 * captured at construction or through create. injectMembers fetches one value from each provider
 * and assigns it through the static setters, which write the package-private fields of the
 * preference. BaudRatePreference builds its settings task with the injected client, so it needs
 * this injection before it does that.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class BaudRatePreference_MembersInjector
        implements MembersInjector<BaudRatePreference> {
    
    private final Provider<Bus> mBusProvider;
    
    private final Provider<TransponderClient> mTransponderClientProvider;

    public BaudRatePreference_MembersInjector(
            Provider<Bus> mBusProvider,
            Provider<TransponderClient> mTransponderClientProvider) {
        this.mBusProvider = mBusProvider;
        this.mTransponderClientProvider = mTransponderClientProvider;
    }

    @Override
    public void injectMembers(BaudRatePreference instance) {
        // A fresh get() on each provider happens on every call, so injecting twice may store
        // different objects if the bindings are unscoped.
        injectMBus(instance, mBusProvider.get());
        injectMTransponderClient(instance, mTransponderClientProvider.get());
    }

    public static MembersInjector<BaudRatePreference> create(
            Provider<Bus> mBusProvider,
            Provider<TransponderClient> mTransponderClientProvider) {
        return new BaudRatePreference_MembersInjector(
                mBusProvider, mTransponderClientProvider);
    }

    /**
     * Static so that callers holding only a Bus can set the field directly.
     */
    public static void injectMBus(
            BaudRatePreference instance, Bus mBus) {
        instance.mBus = mBus;
    }

    public static void injectMTransponderClient(
            BaudRatePreference instance, TransponderClient mTransponderClient) {
        instance.mTransponderClient = mTransponderClient;
    }
}
