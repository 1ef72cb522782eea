/*
 * Fills the two @Inject fields of an AutoUpdatePreference from providers. The constructor or
 * create stores a Bus provider and a TransponderClient provider. Each injectMembers call asks both
 * providers for a value and passes it to the matching static setter. The setters assign the
 * package-private fields directly, which is why this class has to share the preference's package.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class AutoUpdatePreference_MembersInjector
        implements MembersInjector<AutoUpdatePreference> {
    
    private final Provider<Bus> mBusProvider;
    
    private final Provider<TransponderClient> mTransponderClientProvider;

    public AutoUpdatePreference_MembersInjector(
            Provider<Bus> mBusProvider,
            Provider<TransponderClient> mTransponderClientProvider) {
        this.mBusProvider = mBusProvider;
        this.mTransponderClientProvider = mTransponderClientProvider;
    }

    @Override
    public void injectMembers(AutoUpdatePreference instance) {
        // The bus is set before the client; whether get() returns a shared or a new object depends
        // on how each provider is bound.
        injectMBus(instance, mBusProvider.get());
        injectMTransponderClient(instance, mTransponderClientProvider.get());
    }

    public static MembersInjector<AutoUpdatePreference> create(
            Provider<Bus> mBusProvider,
            Provider<TransponderClient> mTransponderClientProvider) {
        return new AutoUpdatePreference_MembersInjector(
                mBusProvider, mTransponderClientProvider);
    }

    /**
     * Being static, this setter can also be called without a MembersInjector instance.
     */
    public static void injectMBus(
            AutoUpdatePreference instance, Bus mBus) {
        instance.mBus = mBus;
    }

    public static void injectMTransponderClient(
            AutoUpdatePreference instance, TransponderClient mTransponderClient) {
        instance.mTransponderClient = mTransponderClient;
    }
}
