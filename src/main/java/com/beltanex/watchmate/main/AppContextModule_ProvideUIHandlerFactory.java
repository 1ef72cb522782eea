/*
 * Supplies an android.os.Handler to Dagger by calling AppContextModule.provideUIHandler, which
 * needs no dependencies, and rejecting a null result.
 */
package com.beltanex.watchmate.main;

import android.os.Handler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideUIHandlerFactory implements Provider<Handler> {
  private final AppContextModule module;

  public AppContextModule_ProvideUIHandlerFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    // Nothing is cached here; each get() calls provideUIHandler again.
    return provideInstance(module);
  }

  public static Handler provideInstance(AppContextModule module) {
    return proxyProvideUIHandler(module);
  }

  /**
   * Equivalent to calling the public constructor.
   */
  public static AppContextModule_ProvideUIHandlerFactory create(AppContextModule module) {
    return new AppContextModule_ProvideUIHandlerFactory(module);
  }

  public static Handler proxyProvideUIHandler(AppContextModule instance) {
    // A null Handler throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUIHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
