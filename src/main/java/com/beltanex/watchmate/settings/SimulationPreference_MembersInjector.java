/*
 * Fills the event bus and transponder client fields of a SimulationPreference from two providers.
 * injectMembers takes one value from each provider and writes it through the matching static
 * method, bus first.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SimulationPreference_MembersInjector implements MembersInjector<SimulationPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public SimulationPreference_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  @Override
  public void injectMembers(SimulationPreference instance) {
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static MembersInjector<SimulationPreference> create(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new SimulationPreference_MembersInjector(
        mBusProvider,
        mTransponderClientProvider);
  }

  public static void injectMBus(SimulationPreference instance, Bus mBus) {
    // Plain field write with no null check; the preference registers this bus when attached to the
    // hierarchy, so it must be set before then.
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(
      SimulationPreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
