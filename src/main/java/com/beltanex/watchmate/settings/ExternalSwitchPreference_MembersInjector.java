/*
 * A Dagger members injector that sets ExternalSwitchPreference's injected bus and transponder
 * client fields from two providers.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExternalSwitchPreference_MembersInjector implements MembersInjector<ExternalSwitchPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public ExternalSwitchPreference_MembersInjector(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<ExternalSwitchPreference> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) { 
      return new ExternalSwitchPreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(ExternalSwitchPreference instance) {
    // Each injection calls get() on both providers, so whether instances are shared is up to the
    // providers, not this class.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * These static setters write the package-private fields directly, which is why those fields
   * cannot be private.
   */
  public static void injectMBus(ExternalSwitchPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(ExternalSwitchPreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
