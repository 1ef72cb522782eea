/*
 * Dagger MembersInjector that sets the settings field of UnitsPreference. create wraps the
 * provider. injectMembers takes one WatchmateSettings per call and assigns it through the static
 * injectMSettings, which callers can also use directly on an instance.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.model.WatchmateSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnitsPreference_MembersInjector implements MembersInjector<UnitsPreference> {
  private final Provider<WatchmateSettings> mSettingsProvider;

  public UnitsPreference_MembersInjector(final Provider<WatchmateSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<UnitsPreference> create(final Provider<WatchmateSettings> mSettingsProvider) {
    return new UnitsPreference_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(final UnitsPreference instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMSettings(final UnitsPreference instance, final WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
