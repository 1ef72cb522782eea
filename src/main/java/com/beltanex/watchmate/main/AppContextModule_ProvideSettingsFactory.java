/*
 * Implements Provider<Settings> with a value derived from WatchmateSettings: get() resolves
 * watchmateSettingsProvider and passes the result to AppContextModule.provideSettings.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.model.WatchmateSettings;

import crush.util.Settings;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideSettingsFactory implements Provider<Settings> {
  private final AppContextModule module;

  private final Provider<WatchmateSettings> watchmateSettingsProvider;

  public AppContextModule_ProvideSettingsFactory(
      AppContextModule module, Provider<WatchmateSettings> watchmateSettingsProvider) {
    this.module = module;
    this.watchmateSettingsProvider = watchmateSettingsProvider;
  }

  @Override
  public Settings get() {
    return provideInstance(module, watchmateSettingsProvider);
  }

  public static Settings provideInstance(
      AppContextModule module, Provider<WatchmateSettings> watchmateSettingsProvider) {
    // The WatchmateSettings is fetched on every call; this factory caches neither it nor the
    // Settings it yields.
    return proxyProvideSettings(module, watchmateSettingsProvider.get());
  }

  public static AppContextModule_ProvideSettingsFactory create(
      AppContextModule module, Provider<WatchmateSettings> watchmateSettingsProvider) {
    return new AppContextModule_ProvideSettingsFactory(module, watchmateSettingsProvider);
  }

  /**
   * Static, so a caller holding a module and a WatchmateSettings can skip the Provider layer
   * entirely.
   */
  public static Settings proxyProvideSettings(
      AppContextModule instance, WatchmateSettings watchmateSettings) {
    // A null from provideSettings raises NullPointerException with this message rather than
    // flowing into code that expects a Settings.
    return Preconditions.checkNotNull(instance.provideSettings(watchmateSettings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
