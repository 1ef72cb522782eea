/*
 * Supplies a ScheduledExecutorService to Dagger by calling
 * AppContextModule.provideScheduledExecutorService, which takes no dependencies, and refusing a
 * null result.
 */
package com.beltanex.watchmate.main;

import dagger.internal.Preconditions;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AppContextModule_ProvideScheduledExecutorServiceFactory implements Provider<ScheduledExecutorService> {
  private final AppContextModule module;

  public AppContextModule_ProvideScheduledExecutorServiceFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public ScheduledExecutorService get() {
    // Each get() calls the module method again, since the factory holds no executor; whether
    // callers share one executor depends on what that method returns.
    return provideInstance(module);
  }

  public static ScheduledExecutorService provideInstance(AppContextModule module) {
    return proxyProvideScheduledExecutorService(module);
  }

  public static AppContextModule_ProvideScheduledExecutorServiceFactory create(
      AppContextModule module) {
    return new AppContextModule_ProvideScheduledExecutorServiceFactory(module);
  }

  public static ScheduledExecutorService proxyProvideScheduledExecutorService(
      AppContextModule instance) {
    // Null becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideScheduledExecutorService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
