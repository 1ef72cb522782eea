/*
 * Sets a WifiUpdateOnlyPreference's Bus and TransponderClient fields from Dagger providers held
 * since construction. injectMembers takes one value from each provider per call and passes it to
 * the matching static setter. Each setter assigns its field directly and can also be used on its
 * own.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiUpdateOnlyPreference_MembersInjector
    implements MembersInjector<WifiUpdateOnlyPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public WifiUpdateOnlyPreference_MembersInjector(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<WifiUpdateOnlyPreference> create(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new WifiUpdateOnlyPreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(WifiUpdateOnlyPreference instance) {
    // Fields are set bus first. Whether each get returns a new or a shared object is up to the
    // provider.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static void injectMBus(WifiUpdateOnlyPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(WifiUpdateOnlyPreference instance,
      TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
