package com.beltanex.watchmate.main;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the application Context from provideContext. It takes no arguments and caches nothing,
 * so the component's DoubleCheck decides the sharing.
 */
public final class AppContextModule_ProvideContextFactory implements Provider<Context> {
  private final AppContextModule module;

  public AppContextModule_ProvideContextFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(AppContextModule module) {
    return proxyProvideContext(module);
  }

  public static AppContextModule_ProvideContextFactory create(AppContextModule module) {
    return new AppContextModule_ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(AppContextModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
