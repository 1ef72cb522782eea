/*
 * Fills the bus and transponder client of a ReportingRatePreference from their providers each time
 * injectMembers runs. The preference asks for injection in its constructor before it builds its
 * settings task. Both the client handed to that task and the bus used on attach come from here.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of ReportingRatePreference from one provider each.
 */
public final class ReportingRatePreference_MembersInjector implements MembersInjector<ReportingRatePreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public ReportingRatePreference_MembersInjector(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<ReportingRatePreference> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    return new ReportingRatePreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(ReportingRatePreference instance) {
    // Each get call happens once per injection. The static setters below can also be called
    // directly with values already in hand, without going through the providers.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * Direct assignment works only because the fields are package-private and this class shares
   * their package.
   */
  public static void injectMBus(ReportingRatePreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(ReportingRatePreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
