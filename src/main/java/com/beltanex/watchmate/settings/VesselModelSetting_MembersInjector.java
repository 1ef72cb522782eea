/*
 * Sets the bus and transponder client fields of VesselModelSetting from their providers, bus
 * first. The static methods assign one field each, so those fields must stay package-visible.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VesselModelSetting_MembersInjector implements MembersInjector<VesselModelSetting> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public VesselModelSetting_MembersInjector(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<VesselModelSetting> create(Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new VesselModelSetting_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(VesselModelSetting instance) {
    // get is called on each provider for every injection; the preference's constructor hands the
    // client to its settings task, so injection must finish before that.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static void injectMBus(VesselModelSetting instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(VesselModelSetting instance,
      TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
