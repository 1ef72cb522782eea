/*
 * Supplies a Tracker to Dagger. It obtains GoogleAnalytics from analyticsProvider, passes it to
 * AppContextModule.provideTracker and rejects a null result.
 */
package com.beltanex.watchmate.main;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideTrackerFactory implements Provider<Tracker> {
  private final AppContextModule module;

  /**
   * Any Provider<GoogleAnalytics> fits here; AppContextModule_ProvideGoogleAnalyticsFactory is one
   * such provider.
   */
  private final Provider<GoogleAnalytics> analyticsProvider;

  public AppContextModule_ProvideTrackerFactory(
      AppContextModule module, Provider<GoogleAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public Tracker get() {
    return provideInstance(module, analyticsProvider);
  }

  public static Tracker provideInstance(
      AppContextModule module, Provider<GoogleAnalytics> analyticsProvider) {
    // GoogleAnalytics is resolved on each call, so every Tracker request also triggers a request
    // on analyticsProvider.
    return proxyProvideTracker(module, analyticsProvider.get());
  }

  public static AppContextModule_ProvideTrackerFactory create(
      AppContextModule module, Provider<GoogleAnalytics> analyticsProvider) {
    return new AppContextModule_ProvideTrackerFactory(module, analyticsProvider);
  }

  public static Tracker proxyProvideTracker(
      AppContextModule instance, GoogleAnalytics ga) {
    // A null Tracker becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTracker(ga),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
