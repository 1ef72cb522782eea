/*
 * Exposes a Platform for Dagger. It takes an AppPlatform from systemPlatformProvider and passes it
 * to AppContextModule.providePlatform, whose non-null result becomes the Platform handed out.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.platform.AppPlatform;

import crush.client.Platform;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvidePlatformFactory implements Provider<Platform> {
  private final AppContextModule module;

  /**
   * Resolved in provideInstance on each request, not at construction.
   */
  private final Provider<AppPlatform> systemPlatformProvider;

  public AppContextModule_ProvidePlatformFactory(
      AppContextModule module, Provider<AppPlatform> systemPlatformProvider) {
    this.module = module;
    this.systemPlatformProvider = systemPlatformProvider;
  }

  @Override
  public Platform get() {
    return provideInstance(module, systemPlatformProvider);
  }

  public static Platform provideInstance(
      AppContextModule module, Provider<AppPlatform> systemPlatformProvider) {
    // The AppPlatform is resolved on each call and nothing is cached here, so repeated get() calls
    // reach the module method each time.
    return proxyProvidePlatform(module, systemPlatformProvider.get());
  }

  public static AppContextModule_ProvidePlatformFactory create(
      AppContextModule module, Provider<AppPlatform> systemPlatformProvider) {
    return new AppContextModule_ProvidePlatformFactory(module, systemPlatformProvider);
  }

  public static Platform proxyProvidePlatform(AppContextModule instance, AppPlatform platform) {
    // A null from providePlatform throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePlatform(platform),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
