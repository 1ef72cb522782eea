/*
 * Dagger MembersInjector that sets the bus field of TxStatusPreference. create wraps a provider.
 * injectMembers pulls one bus per call and assigns it through the static injectMBus, which callers
 * can also use on their own.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TxStatusPreference_MembersInjector implements MembersInjector<TxStatusPreference> {
  private final Provider<Bus> mBusProvider;

  public TxStatusPreference_MembersInjector(final Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<TxStatusPreference> create(final Provider<Bus> mBusProvider) {
    return new TxStatusPreference_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(final TxStatusPreference instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(final TxStatusPreference instance, final Bus mBus) {
    instance.mBus = mBus;
  }
}
