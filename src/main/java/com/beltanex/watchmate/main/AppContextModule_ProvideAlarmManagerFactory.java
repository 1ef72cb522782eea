/*
 * Supplies CrushNotificationManager instances by taking a platform, bus, transponder client and
 * notification platform from their providers and passing them to
 * AppContextModule.provideAlarmManager. get delegates to provideInstance, which resolves the four
 * providers and hands the values to proxyProvideAlarmManager. That method calls the module and
 * throws if the module returns null. Nothing is cached here, so each get call makes a fresh module
 * call, and that call constructs a new manager.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import crush.alarm.CrushNotificationManager;
import crush.alarm.NotificationPlatform;
import crush.client.Platform;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideAlarmManagerFactory implements Provider<CrushNotificationManager> {
  /**
   * The module whose provideAlarmManager does the actual construction.
   */
  private final AppContextModule module;

  private final Provider<Platform> systemPlatformProvider;

  private final Provider<Bus> busProvider;

  private final Provider<TransponderClient> clientProvider;

  private final Provider<NotificationPlatform> alarmPlatformProvider;

  public AppContextModule_ProvideAlarmManagerFactory(
      AppContextModule module,
      Provider<Platform> systemPlatformProvider,
      Provider<Bus> busProvider,
      Provider<TransponderClient> clientProvider,
      Provider<NotificationPlatform> alarmPlatformProvider) {
    this.module = module;
    this.systemPlatformProvider = systemPlatformProvider;
    this.busProvider = busProvider;
    this.clientProvider = clientProvider;
    this.alarmPlatformProvider = alarmPlatformProvider;
  }

  @Override
  public CrushNotificationManager get() {
    return provideInstance(module, systemPlatformProvider, busProvider, clientProvider, alarmPlatformProvider);
  }

  public static CrushNotificationManager provideInstance(AppContextModule module,
      Provider<Platform> systemPlatformProvider, Provider<Bus> busProvider,
      Provider<TransponderClient> clientProvider,
      Provider<NotificationPlatform> alarmPlatformProvider) {
    // The providers are resolved left to right: the platform first, then the bus, the client and
    // the notification platform.
    return proxyProvideAlarmManager(module, systemPlatformProvider.get(), busProvider.get(), clientProvider.get(), alarmPlatformProvider.get());
  }

  public static AppContextModule_ProvideAlarmManagerFactory create(AppContextModule module,
      Provider<Platform> systemPlatformProvider, Provider<Bus> busProvider,
      Provider<TransponderClient> clientProvider,
      Provider<NotificationPlatform> alarmPlatformProvider) {
    // A static entry point that only wraps the given module and providers. No provider is called
    // until get runs.
    return new AppContextModule_ProvideAlarmManagerFactory(module, systemPlatformProvider, busProvider, clientProvider, alarmPlatformProvider);
  }

  public static CrushNotificationManager proxyProvideAlarmManager(AppContextModule instance,
      Platform platform, Bus bus, TransponderClient client, NotificationPlatform alarmPlatform) {
    // Preconditions.checkNotNull throws with this message if the module returns null. Otherwise it
    // returns the value unchanged.
    return Preconditions.checkNotNull(instance.provideAlarmManager(platform, bus, client, alarmPlatform), "Cannot return null from a non-@Nullable @Provides method");
  }
}
