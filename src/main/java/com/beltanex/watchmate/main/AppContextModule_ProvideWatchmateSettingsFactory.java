/*
 * Supplies WatchmateSettings to the injection graph. get fetches a SharedPreferences from the
 * injected provider and passes it to AppContextModule.provideWatchmateSettings, which must not
 * return null. The static create, provideInstance and proxy methods let a component build or call
 * this factory without holding an instance.
 */
package com.beltanex.watchmate.main;

import android.content.SharedPreferences;

import com.beltanex.watchmate.model.WatchmateSettings;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideWatchmateSettingsFactory implements Provider<WatchmateSettings> {
  private final AppContextModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppContextModule_ProvideWatchmateSettingsFactory(AppContextModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public WatchmateSettings get() {
    // Nothing is cached here: every call asks the provider again and calls the module again, so
    // any sharing of one settings object has to come from outside this factory.
    return provideInstance(module, sharedPreferencesProvider);
  }

  public static WatchmateSettings provideInstance(AppContextModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return proxyProvideWatchmateSettings(module, sharedPreferencesProvider.get());
  }

  public static AppContextModule_ProvideWatchmateSettingsFactory create(
      AppContextModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppContextModule_ProvideWatchmateSettingsFactory(module, sharedPreferencesProvider);
  }

  public static WatchmateSettings proxyProvideWatchmateSettings(AppContextModule instance,
      SharedPreferences sharedPreferences) {
    // A null from the module makes checkNotNull throw a NullPointerException with this message, so
    // null never enters the graph.
    return Preconditions.checkNotNull(instance.provideWatchmateSettings(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
