/*
 * Injects the bus and transponder client into an InstallUpdatesPreference, taking each value from
 * its own provider every time injectMembers runs. The static create factory builds an injector
 * object. The static per-field setters let a caller assign one field at a time with a value it
 * already holds.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of InstallUpdatesPreference from one provider each.
 */
public final class InstallUpdatesPreference_MembersInjector implements MembersInjector<InstallUpdatesPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public InstallUpdatesPreference_MembersInjector(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<InstallUpdatesPreference> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    return new InstallUpdatesPreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(InstallUpdatesPreference instance) {
    // The bus is set before the client. Each provider's get runs once per call, so injecting two
    // preferences makes two requests to each provider.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * Direct assignment works only because the fields are package-private and this class shares
   * their package.
   */
  public static void injectMBus(InstallUpdatesPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  /**
   * Like injectMBus, it overwrites the field without any check, so a second injection replaces a
   * client already set.
   */
  public static void injectMTransponderClient(InstallUpdatesPreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
