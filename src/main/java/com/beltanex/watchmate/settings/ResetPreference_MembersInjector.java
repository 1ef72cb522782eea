/*
 * Assigns the bus and transponder client of a ResetPreference from one provider each, once per
 * injectMembers call. ResetPreference injects in its constructor before creating the task that
 * performs the factory reset. The client that task receives is therefore the one
 * mTransponderClientProvider supplies here.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of ResetPreference from one provider each.
 */
public final class ResetPreference_MembersInjector implements MembersInjector<ResetPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public ResetPreference_MembersInjector(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<ResetPreference> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    return new ResetPreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(ResetPreference instance) {
    // Both providers are queried on every call, so each ResetPreference injected gets whatever its
    // provider returns at that moment.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * Direct assignment works only because the fields are package-private and this class shares
   * their package.
   */
  public static void injectMBus(ResetPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  /**
   * Overwrites any client already in the field.
   */
  public static void injectMTransponderClient(ResetPreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
