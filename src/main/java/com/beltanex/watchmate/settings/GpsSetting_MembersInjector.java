/*
 * A Dagger members injector that sets GpsSetting's injected bus and transponder client fields from
 * two providers.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsSetting_MembersInjector implements MembersInjector<GpsSetting> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public GpsSetting_MembersInjector(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<GpsSetting> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) { 
      return new GpsSetting_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(GpsSetting instance) {
    // Both providers are asked for an instance on every injection, so whether instances are shared
    // is decided by the providers.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * These static setters write the package-private fields directly, which is why those fields
   * cannot be private.
   */
  public static void injectMBus(GpsSetting instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(GpsSetting instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
