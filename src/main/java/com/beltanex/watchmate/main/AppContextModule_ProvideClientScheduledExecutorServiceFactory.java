/*
 * Supplies the single-thread scheduled executor built by provideClientScheduledExecutorService.
 * The module method takes no inputs, so this factory holds only the module. Each get call creates
 * a new executor rather than reusing one.
 */
package com.beltanex.watchmate.main;

import dagger.internal.Preconditions;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AppContextModule_ProvideClientScheduledExecutorServiceFactory implements Provider<ScheduledExecutorService> {
  private final AppContextModule module;

  public AppContextModule_ProvideClientScheduledExecutorServiceFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public ScheduledExecutorService get() {
    return provideInstance(module);
  }

  public static ScheduledExecutorService provideInstance(AppContextModule module) {
    return proxyProvideClientScheduledExecutorService(module);
  }

  public static AppContextModule_ProvideClientScheduledExecutorServiceFactory create(
      AppContextModule module) {
    return new AppContextModule_ProvideClientScheduledExecutorServiceFactory(module);
  }

  public static ScheduledExecutorService proxyProvideClientScheduledExecutorService(
      AppContextModule instance) {
    // A null return from the module is rejected here with the standard message.
    return Preconditions.checkNotNull(instance.provideClientScheduledExecutorService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
