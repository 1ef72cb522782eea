/*
 * Exposes AppPlatform as Clock. get resolves the platform provider and passes the value to
 * provideClock, which returns the same object typed as Clock. The clock the app reads is therefore
 * whatever platform object that provider supplies, and the null check rejects a null result.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.platform.AppPlatform;

import crush.util.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideClockFactory implements Provider<Clock> {
  private final AppContextModule module;

  private final Provider<AppPlatform> systemPlatformProvider;

  public AppContextModule_ProvideClockFactory(AppContextModule module,
      Provider<AppPlatform> systemPlatformProvider) {
    this.module = module;
    this.systemPlatformProvider = systemPlatformProvider;
  }

  @Override
  public Clock get() {
    return provideInstance(module, systemPlatformProvider);
  }

  public static Clock provideInstance(AppContextModule module,
      Provider<AppPlatform> systemPlatformProvider) {
    // The platform is resolved on every call, and the same object comes back typed as Clock.
    return proxyProvideClock(module, systemPlatformProvider.get());
  }

  public static AppContextModule_ProvideClockFactory create(AppContextModule module,
      Provider<AppPlatform> systemPlatformProvider) {
    return new AppContextModule_ProvideClockFactory(module, systemPlatformProvider);
  }

  public static Clock proxyProvideClock(AppContextModule instance, AppPlatform p) {
    return Preconditions.checkNotNull(instance.provideClock(p), "Cannot return null from a non-@Nullable @Provides method");
  }
}
