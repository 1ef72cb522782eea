/*
 * Binds NotificationPlatform to the AndroidNotificationPlatform that the module builds. get
 * resolves that provider and passes the value through provideAlarmPlatform, which returns it
 * unchanged. The null check in proxyProvideAlarmPlatform turns a null result into an exception
 * instead of passing it on.
 */
package com.beltanex.watchmate.main;

import crush.alarm.NotificationPlatform;
import crush.android.alarm.AndroidNotificationPlatform;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideAlarmPlatformFactory implements Provider<NotificationPlatform> {
  private final AppContextModule module;

  private final Provider<AndroidNotificationPlatform> androidNotificationPlatformProvider;

  public AppContextModule_ProvideAlarmPlatformFactory(
      AppContextModule module,
      Provider<AndroidNotificationPlatform> androidNotificationPlatformProvider) {
    this.module = module;
    this.androidNotificationPlatformProvider = androidNotificationPlatformProvider;
  }

  @Override
  public NotificationPlatform get() {
    // Each call pulls from the inner provider, so whether callers share one platform object
    // depends only on that provider.
    return provideInstance(module, androidNotificationPlatformProvider);
  }

  public static NotificationPlatform provideInstance(AppContextModule module,
      Provider<AndroidNotificationPlatform> androidNotificationPlatformProvider) {
    return proxyProvideAlarmPlatform(module, androidNotificationPlatformProvider.get());
  }

  public static AppContextModule_ProvideAlarmPlatformFactory create(AppContextModule module,
      Provider<AndroidNotificationPlatform> androidNotificationPlatformProvider) {
    return new AppContextModule_ProvideAlarmPlatformFactory(module, androidNotificationPlatformProvider);
  }

  public static NotificationPlatform proxyProvideAlarmPlatform(AppContextModule instance,
      AndroidNotificationPlatform androidNotificationPlatform) {
    return Preconditions.checkNotNull(instance.provideAlarmPlatform(androidNotificationPlatform), "Cannot return null from a non-@Nullable @Provides method");
  }
}
