/*
 * Fills AlarmProfilePreference's bus and transponder client fields from providers, taking one
 * value from each in injectMembers and assigning it directly. The static methods each set a single
 * field.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmProfilePreference_MembersInjector implements MembersInjector<AlarmProfilePreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public AlarmProfilePreference_MembersInjector(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {  
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<AlarmProfilePreference> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {  
    return new AlarmProfilePreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(AlarmProfilePreference instance) {  
    injectMBus(instance, mBusProvider.get());
    // The transponder client must be set before the preference builds its settings task, which is
    // why the preference injects first in its constructor.
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static void injectMBus(AlarmProfilePreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(AlarmProfilePreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
