/*
 * Supplies GoogleAnalytics to Dagger: get() pulls a Context from contextProvider, passes it to
 * AppContextModule.provideGoogleAnalytics and rejects a null result.
 */
package com.beltanex.watchmate.main;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideGoogleAnalyticsFactory implements Provider<GoogleAnalytics> {
  private final AppContextModule module;

  private final Provider<Context> contextProvider;

  public AppContextModule_ProvideGoogleAnalyticsFactory(
      AppContextModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleAnalytics get() {
    return provideInstance(module, contextProvider);
  }

  public static GoogleAnalytics provideInstance(
      AppContextModule module, Provider<Context> contextProvider) {
    // The Context is resolved before the module call on every get(); the factory keeps no
    // GoogleAnalytics, so each call reaches the module method again.
    return proxyProvideGoogleAnalytics(module, contextProvider.get());
  }

  public static AppContextModule_ProvideGoogleAnalyticsFactory create(
      AppContextModule module, Provider<Context> contextProvider) {
    return new AppContextModule_ProvideGoogleAnalyticsFactory(module, contextProvider);
  }

  public static GoogleAnalytics proxyProvideGoogleAnalytics(
      AppContextModule instance, Context context) {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of returning it.
    return Preconditions.checkNotNull(instance.provideGoogleAnalytics(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
