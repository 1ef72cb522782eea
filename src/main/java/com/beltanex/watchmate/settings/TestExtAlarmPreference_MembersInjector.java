/*
 * Fills the event bus and transponder client fields of a TestExtAlarmPreference from two
 * providers. injectMembers takes one value from each provider and writes it through the matching
 * static method, bus first.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestExtAlarmPreference_MembersInjector implements MembersInjector<TestExtAlarmPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public TestExtAlarmPreference_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  @Override
  public void injectMembers(TestExtAlarmPreference instance) {
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static MembersInjector<TestExtAlarmPreference> create(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new TestExtAlarmPreference_MembersInjector(
        mBusProvider,
        mTransponderClientProvider);
  }

  public static void injectMBus(TestExtAlarmPreference instance, Bus mBus) {
    // Plain field write with no null check; the preference registers this bus when attached to the
    // hierarchy, so it must be set before then.
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(
      TestExtAlarmPreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
