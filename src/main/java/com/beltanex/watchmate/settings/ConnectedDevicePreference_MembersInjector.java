/*
 * Fills the Bus field of ConnectedDevicePreference. injectMembers asks the provider for a bus on
 * every call and hands it to injectMBus, which writes the package-private field directly.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the bus field of ConnectedDevicePreference from its provider on each injection.
 */
public final class ConnectedDevicePreference_MembersInjector implements MembersInjector<ConnectedDevicePreference> {
  private final Provider<Bus> mBusProvider;

  public ConnectedDevicePreference_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<ConnectedDevicePreference> create(Provider<Bus> mBusProvider) {
    return new ConnectedDevicePreference_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(ConnectedDevicePreference instance) {
    // Whether every injection gets the same bus depends on the provider passed to create.
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(ConnectedDevicePreference instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
