/*
 * Dagger MembersInjector that sets the bus field of TransmitterDialogPreference. create builds it
 * from a provider. injectMembers takes one bus per call and assigns it through the static
 * injectMBus, which can also be called directly.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransmitterDialogPreference_MembersInjector implements MembersInjector<TransmitterDialogPreference> {
  private final Provider<Bus> mBusProvider;

  public TransmitterDialogPreference_MembersInjector(final Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<TransmitterDialogPreference> create(final Provider<Bus> mBusProvider) {
    return new TransmitterDialogPreference_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(final TransmitterDialogPreference instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(final TransmitterDialogPreference instance, final Bus mBus) {
    instance.mBus = mBus;
  }
}
