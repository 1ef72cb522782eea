/*
 * Dagger member injection for NMEAStatusPreference: injectMembers takes a Bus from the provider
 * and hands it to injectMBus, which writes the package-visible field directly.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the bus field of NMEAStatusPreference from its provider on each injection.
 */
public final class NMEAStatusPreference_MembersInjector implements MembersInjector<NMEAStatusPreference> {
  private final Provider<Bus> mBusProvider;

  public NMEAStatusPreference_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<NMEAStatusPreference> create(Provider<Bus> mBusProvider) {
    return new NMEAStatusPreference_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(NMEAStatusPreference instance) {
    // get() runs on every injection, so whether all preferences share one Bus depends on how the
    // provider is scoped.
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(NMEAStatusPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
