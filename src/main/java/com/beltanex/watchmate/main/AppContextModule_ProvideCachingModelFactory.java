/*
 * Hands out the caching model that AppContextModule stored while it built the bus. provideInstance
 * calls busProvider.get() before the module method, and that order ensures the field has already
 * been assigned.
 */
package com.beltanex.watchmate.main;

import com.squareup.otto.Bus;

import crush.model.CachingModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideCachingModelFactory implements Provider<CachingModel> {
  private final AppContextModule module;

  private final Provider<Bus> busProvider;

  public AppContextModule_ProvideCachingModelFactory(AppContextModule module,
      Provider<Bus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override
  public CachingModel get() {
    return provideInstance(module, busProvider);
  }

  public static CachingModel provideInstance(AppContextModule module,
      Provider<Bus> busProvider) {
    // If the bus had never been built, the module would return null here and the check below would
    // throw.
    return proxyProvideCachingModel(module, busProvider.get());
  }

  public static AppContextModule_ProvideCachingModelFactory create(AppContextModule module,
      Provider<Bus> busProvider) {
    return new AppContextModule_ProvideCachingModelFactory(module, busProvider);
  }

  public static CachingModel proxyProvideCachingModel(AppContextModule instance, Bus b) {
    return Preconditions.checkNotNull(instance.provideCachingModel(b), "Cannot return null from a non-@Nullable @Provides method");
  }
}
