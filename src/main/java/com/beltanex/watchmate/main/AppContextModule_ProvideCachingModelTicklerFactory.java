/*
 * Binds the caching model's Tickler to the SubscriptionAwareTickler. get resolves that provider
 * and passes the value through the module, which returns it unchanged after a null check.
 */
package com.beltanex.watchmate.main;

import crush.model.AbstractCachingModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideCachingModelTicklerFactory implements Provider<AbstractCachingModel.Tickler> {
  private final AppContextModule module;

  private final Provider<SubscriptionAwareTickler> ticklerProvider;

  public AppContextModule_ProvideCachingModelTicklerFactory(AppContextModule module,
      Provider<SubscriptionAwareTickler> ticklerProvider) {
    this.module = module;
    this.ticklerProvider = ticklerProvider;
  }

  @Override
  public AbstractCachingModel.Tickler get() {
    return provideInstance(module, ticklerProvider);
  }

  public static AbstractCachingModel.Tickler provideInstance(AppContextModule module,
      Provider<SubscriptionAwareTickler> ticklerProvider) {
    return proxyProvideCachingModelTickler(module, ticklerProvider.get());
  }

  public static AppContextModule_ProvideCachingModelTicklerFactory create(AppContextModule module,
      Provider<SubscriptionAwareTickler> ticklerProvider) {
    return new AppContextModule_ProvideCachingModelTicklerFactory(module, ticklerProvider);
  }

  public static AbstractCachingModel.Tickler proxyProvideCachingModelTickler(AppContextModule instance,
      Object t) {
    // The parameter is typed Object and cast to SubscriptionAwareTickler before the module call,
    // so an argument of any other type fails here with ClassCastException.
    return Preconditions.checkNotNull(instance.provideCachingModelTickler((SubscriptionAwareTickler) t), "Cannot return null from a non-@Nullable @Provides method");
  }
}
