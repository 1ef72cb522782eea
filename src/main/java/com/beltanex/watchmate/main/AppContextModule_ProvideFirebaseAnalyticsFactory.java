/*
 * Supplies FirebaseAnalytics to Dagger by calling AppContextModule.provideFirebaseAnalytics, which
 * takes no dependencies, and rejecting a null result.
 */
package com.beltanex.watchmate.main;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideFirebaseAnalyticsFactory implements Provider<FirebaseAnalytics> {
  private final AppContextModule module;

  public AppContextModule_ProvideFirebaseAnalyticsFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public FirebaseAnalytics get() {
    // get, provideInstance and proxyProvideFirebaseAnalytics form one chain; the static methods
    // let code that already holds a module skip creating the factory.
    return provideInstance(module);
  }

  public static FirebaseAnalytics provideInstance(AppContextModule module) {
    return proxyProvideFirebaseAnalytics(module);
  }

  public static AppContextModule_ProvideFirebaseAnalyticsFactory create(AppContextModule module) {
    return new AppContextModule_ProvideFirebaseAnalyticsFactory(module);
  }

  public static FirebaseAnalytics proxyProvideFirebaseAnalytics(AppContextModule instance) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFirebaseAnalytics(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
