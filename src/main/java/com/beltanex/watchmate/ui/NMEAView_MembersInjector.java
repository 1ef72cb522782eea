/*
 * Assigns a Bus from the provider to an NMEAView's package-visible mBus. The static injectMBus
 * does the assignment, and injectMembers calls it with provider.get() each time. create wraps a
 * provider in a new injector.
 */
package com.beltanex.watchmate.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NMEAView_MembersInjector implements MembersInjector<NMEAView> {
  private final Provider<Bus> mBusProvider;

  public NMEAView_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<NMEAView> create(Provider<Bus> mBusProvider) {
    return new NMEAView_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(NMEAView instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(NMEAView instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
