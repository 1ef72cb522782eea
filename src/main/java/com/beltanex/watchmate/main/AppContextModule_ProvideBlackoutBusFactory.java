/*
 * Builds the app's BlackoutBus through AppContextModule.provideBlackoutBus, which also creates the
 * caching model and registers the capture subscribers. get resolves the platform, tickler and
 * tracker providers and passes their values to the module, and the result is checked for null. The
 * module records the caching model as a side effect, so each call here replaces the model that
 * provideCachingModel later returns.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.platform.AppPlatform;
import com.google.android.gms.analytics.Tracker;

import crush.client.BlackoutBus;
import crush.model.AbstractCachingModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideBlackoutBusFactory implements Provider<BlackoutBus> {
  private final AppContextModule module;

  private final Provider<AppPlatform> platformProvider;

  /**
   * The tickler handed to the new caching model. The module binds this type to
   * SubscriptionAwareTickler.
   */
  private final Provider<AbstractCachingModel.Tickler> ticklerProvider;

  private final Provider<Tracker> trackerProvider;

  public AppContextModule_ProvideBlackoutBusFactory(AppContextModule module,
      Provider<AppPlatform> platformProvider,
      Provider<AbstractCachingModel.Tickler> ticklerProvider, Provider<Tracker> trackerProvider) {
    this.module = module;
    this.platformProvider = platformProvider;
    this.ticklerProvider = ticklerProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public BlackoutBus get() {
    return provideInstance(module, platformProvider, ticklerProvider, trackerProvider);
  }

  public static BlackoutBus provideInstance(AppContextModule module,
      Provider<AppPlatform> platformProvider,
      Provider<AbstractCachingModel.Tickler> ticklerProvider, Provider<Tracker> trackerProvider) {
    // Resolves the platform, then the tickler, then the tracker before the module runs, so all
    // three exist when the bus and caching model are built.
    return proxyProvideBlackoutBus(module, platformProvider.get(), ticklerProvider.get(), trackerProvider.get());
  }

  public static AppContextModule_ProvideBlackoutBusFactory create(AppContextModule module,
      Provider<AppPlatform> platformProvider,
      Provider<AbstractCachingModel.Tickler> ticklerProvider, Provider<Tracker> trackerProvider) {
    return new AppContextModule_ProvideBlackoutBusFactory(module, platformProvider, ticklerProvider, trackerProvider);
  }

  public static BlackoutBus proxyProvideBlackoutBus(AppContextModule instance, AppPlatform s,
      AbstractCachingModel.Tickler ticker, Tracker tracker) {
    return Preconditions.checkNotNull(instance.provideBlackoutBus(s, ticker, tracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
