/*
 * Dagger member injection for OnWatchSwitchPreference: injectMembers takes a Bus from the provider
 * and passes it to injectMBus, which assigns the package-visible field.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the bus field of OnWatchSwitchPreference from its provider on each injection.
 */
public final class OnWatchSwitchPreference_MembersInjector implements MembersInjector<OnWatchSwitchPreference> {
  private final Provider<Bus> mBusProvider;

  public OnWatchSwitchPreference_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<OnWatchSwitchPreference> create(Provider<Bus> mBusProvider) {
    return new OnWatchSwitchPreference_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(OnWatchSwitchPreference instance) {
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Static, so a component can set the field with a Bus it already holds; until this runs, mBus is
   * null, and registering on attach would fail.
   */
  public static void injectMBus(OnWatchSwitchPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
