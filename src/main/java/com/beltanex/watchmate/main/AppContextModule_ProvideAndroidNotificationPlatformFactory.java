/*
 * Produces the AndroidNotificationPlatform with the app's alert sound and vibration setup. get
 * resolves the context, clock and formatter providers and passes them to
 * provideAndroidNotificationPlatform, which builds the anonymous subclass, and the result is
 * checked for null. Nothing here keeps the last result, so every call builds a new platform
 * object.
 */
package com.beltanex.watchmate.main;

import android.content.Context;

import crush.android.alarm.AndroidNotificationPlatform;
import crush.android.format.Formatter;
import crush.util.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideAndroidNotificationPlatformFactory implements Provider<AndroidNotificationPlatform> {
  private final AppContextModule module;

  /**
   * Supplies the Context that the module passes to the base platform and also uses to read the
   * package name for the sound URI.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Formatter> formatterProvider;

  public AppContextModule_ProvideAndroidNotificationPlatformFactory(
      AppContextModule module, Provider<Context> applicationContextProvider,
      Provider<Clock> clockProvider, Provider<Formatter> formatterProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
    this.clockProvider = clockProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public AndroidNotificationPlatform get() {
    return provideInstance(module, applicationContextProvider, clockProvider, formatterProvider);
  }

  public static AndroidNotificationPlatform provideInstance(AppContextModule module,
      Provider<Context> applicationContextProvider, Provider<Clock> clockProvider,
      Provider<Formatter> formatterProvider) {
    // Resolves the context, then the clock, then the formatter. The module builds the formatter
    // from the context, settings, clock and bus, so resolving it can draw in those objects as
    // well.
    return proxyProvideAndroidNotificationPlatform(module, applicationContextProvider.get(), clockProvider.get(), formatterProvider.get());
  }

  public static AppContextModule_ProvideAndroidNotificationPlatformFactory create(
      AppContextModule module, Provider<Context> applicationContextProvider,
      Provider<Clock> clockProvider, Provider<Formatter> formatterProvider) {
    // Only stores the providers; nothing is built until get runs.
    return new AppContextModule_ProvideAndroidNotificationPlatformFactory(module, applicationContextProvider, clockProvider, formatterProvider);
  }

  public static AndroidNotificationPlatform proxyProvideAndroidNotificationPlatform(
      AppContextModule instance, Context c, Clock clock, Formatter formatter) {
    return Preconditions.checkNotNull(instance.provideAndroidNotificationPlatform(c, clock, formatter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
