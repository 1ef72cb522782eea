/*
 * Supplies the Bus for a GPSAzimuthView. injectMembers takes one from the provider and writes it
 * through GPSBarView_MembersInjector.injectMBus, because mBus, the only injected field, is
 * declared on the parent class.
 */
package com.beltanex.watchmate.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GPSAzimuthView_MembersInjector implements MembersInjector<GPSAzimuthView> {
  private final Provider<Bus> mBusProvider;

  public GPSAzimuthView_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<GPSAzimuthView> create(Provider<Bus> mBusProvider) {
    return new GPSAzimuthView_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(GPSAzimuthView instance) {
    GPSBarView_MembersInjector.injectMBus(instance, mBusProvider.get());
  }
}
