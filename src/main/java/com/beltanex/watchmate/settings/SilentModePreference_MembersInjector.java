/*
 * Fills the event bus and transponder client fields of a SilentModePreference from two providers.
 * injectMembers takes a value from each provider and writes it through the matching static method,
 * bus first.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SilentModePreference_MembersInjector implements MembersInjector<SilentModePreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public SilentModePreference_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  @Override
  public void injectMembers(SilentModePreference instance) {
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static MembersInjector<SilentModePreference> create(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new SilentModePreference_MembersInjector(
        mBusProvider,
        mTransponderClientProvider);
  }

  /**
   * Plain field write with no null check; the preference registers this bus when attached, so it
   * must be set before then.
   */
  public static void injectMBus(SilentModePreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(
      SilentModePreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
