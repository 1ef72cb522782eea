/*
 * Writes a Bus from the provider into a GPSBarView's package-visible mBus field. injectMBus is
 * static, so GPSAzimuthView_MembersInjector can reuse it. provider.get() is called on every
 * injectMembers call.
 */
package com.beltanex.watchmate.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GPSBarView_MembersInjector implements MembersInjector<GPSBarView> {
  private final Provider<Bus> mBusProvider;

  public GPSBarView_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<GPSBarView> create(Provider<Bus> mBusProvider) {
    return new GPSBarView_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(GPSBarView instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(GPSBarView instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
