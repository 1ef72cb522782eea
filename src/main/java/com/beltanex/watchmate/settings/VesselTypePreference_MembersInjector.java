/*
 * Fills a VesselTypePreference's injected fields from two Dagger providers. create or the
 * constructor stores the providers, and injectMembers takes one Bus and one TransponderClient and
 * hands each to its static setter, which writes it straight into the instance's field. The static
 * setters can also be called on their own to set a single field.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VesselTypePreference_MembersInjector implements MembersInjector<VesselTypePreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public VesselTypePreference_MembersInjector(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<VesselTypePreference> create(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new VesselTypePreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(VesselTypePreference instance) {
    // Each get returns whatever the provider supplies at that moment, and the bus is always set
    // before the transponder client.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static void injectMBus(VesselTypePreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(VesselTypePreference instance,
      TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
