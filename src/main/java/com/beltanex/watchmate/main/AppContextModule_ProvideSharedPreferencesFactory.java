/*
 * Supplies SharedPreferences to Dagger: a Context taken from contextProvider goes to
 * AppContextModule.provideSharedPreferences, and a null result is rejected.
 */
package com.beltanex.watchmate.main;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppContextModule module;

  private final Provider<Context> contextProvider;

  /**
   * Only stores its arguments; the Context is not resolved until get() runs, and a null provider
   * fails only at that point.
   */
  public AppContextModule_ProvideSharedPreferencesFactory(
      AppContextModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static SharedPreferences provideInstance(
      AppContextModule module, Provider<Context> contextProvider) {
    // A fresh contextProvider.get() and module call happen on each invocation; no
    // SharedPreferences is kept here.
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  public static AppContextModule_ProvideSharedPreferencesFactory create(
      AppContextModule module, Provider<Context> contextProvider) {
    return new AppContextModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxyProvideSharedPreferences(
      AppContextModule instance, Context context) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
