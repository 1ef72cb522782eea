/*
 * Fills AlarmMutePreference's bus and notification manager fields from providers. injectMembers
 * takes a value from each provider and assigns it directly; the static methods each set one field
 * and rely on sharing the preference's package.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import crush.alarm.CrushNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmMutePreference_MembersInjector implements MembersInjector<AlarmMutePreference> {
  private final Provider<CrushNotificationManager> mNotificationManagerProvider;

  private final Provider<Bus> mBusProvider;

  public AlarmMutePreference_MembersInjector(Provider<CrushNotificationManager> mNotificationManagerProvider, Provider<Bus> mBusProvider) {  
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<AlarmMutePreference> create(Provider<CrushNotificationManager> mNotificationManagerProvider, Provider<Bus> mBusProvider) {  
    return new AlarmMutePreference_MembersInjector(mNotificationManagerProvider, mBusProvider);
  }

  @Override
  public void injectMembers(AlarmMutePreference instance) {  
    // The notification manager is set first, then the bus; each get may return a shared or a new
    // object depending on the binding.
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMNotificationManager(AlarmMutePreference instance, CrushNotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectMBus(AlarmMutePreference instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
