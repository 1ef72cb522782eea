/*
 * Supplies a CheckUpdatesPreference with its Bus and TransponderClient. The two providers are
 * stored when the injector is built, either directly or through create. On each injectMembers call
 * the injector takes a value from both providers and writes it into the preference's
 * package-private fields through the static setters. The preference needs the Bus before it is
 * attached, because it registers its subscribers at that point.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class CheckUpdatesPreference_MembersInjector
        implements MembersInjector<CheckUpdatesPreference> {
    
    private final Provider<Bus> mBusProvider;
    
    private final Provider<TransponderClient> mTransponderClientProvider;

    public CheckUpdatesPreference_MembersInjector(
            Provider<Bus> mBusProvider,
            Provider<TransponderClient> mTransponderClientProvider) {
        this.mBusProvider = mBusProvider;
        this.mTransponderClientProvider = mTransponderClientProvider;
    }

    @Override
    public void injectMembers(CheckUpdatesPreference instance) {
        // The bus is injected first and then the client, with one get() on each provider per call.
        injectMBus(instance, mBusProvider.get());
        injectMTransponderClient(instance, mTransponderClientProvider.get());
    }

    public static MembersInjector<CheckUpdatesPreference> create(
            Provider<Bus> mBusProvider,
            Provider<TransponderClient> mTransponderClientProvider) {
        return new CheckUpdatesPreference_MembersInjector(
                mBusProvider, mTransponderClientProvider);
    }

    /**
     * A static setter, so the field can be assigned from anywhere in the package without a
     * MembersInjector instance.
     */
    public static void injectMBus(
            CheckUpdatesPreference instance, Bus mBus) {
        instance.mBus = mBus;
    }

    public static void injectMTransponderClient(
            CheckUpdatesPreference instance, TransponderClient mTransponderClient) {
        instance.mTransponderClient = mTransponderClient;
    }
}
