/*
 * Sets the single SharedPreferences field of a SettingsRepository from a provider, calling get
 * once per injectMembers call.
 */
package com.beltanex.watchmate.settings;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsRepository_MembersInjector implements MembersInjector<SettingsRepository> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public SettingsRepository_MembersInjector(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  @Override
  public void injectMembers(SettingsRepository instance) {
    // Whatever the provider returns, null included, is stored; the repository's null checks cover
    // that case.
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
  }

  public static MembersInjector<SettingsRepository> create(
      Provider<SharedPreferences> mSharedPreferencesProvider) {
    return new SettingsRepository_MembersInjector(mSharedPreferencesProvider);
  }

  /**
   * Direct field write, which works because the field is package-private and in the same package.
   */
  public static void injectMSharedPreferences(
      SettingsRepository instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }
}
