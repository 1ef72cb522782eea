/*
 * Sets CheckForUpdateService's package-private mBus field. injectMembers reads the provider each
 * time it is called. injectMBus lets callers pass a bus directly.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckForUpdateService_MembersInjector implements MembersInjector<CheckForUpdateService> {
  private final Provider<Bus> mBusProvider;

  public CheckForUpdateService_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<CheckForUpdateService> create(Provider<Bus> mBusProvider) {
    return new CheckForUpdateService_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(CheckForUpdateService instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(CheckForUpdateService instance, Bus mBus) {
    // This is a direct field write, so it works only because both classes share a package.
    instance.mBus = mBus;
  }
}
