package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.model.WatchmateSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IPAddressPreference_MembersInjector implements MembersInjector<IPAddressPreference> {
  private final Provider<WatchmateSettings> mSettingsProvider;

  public IPAddressPreference_MembersInjector(Provider<WatchmateSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<IPAddressPreference> create(Provider<WatchmateSettings> mSettingsProvider) { 
      return new IPAddressPreference_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(IPAddressPreference instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Writes the package-private field directly, so it cannot be made private.
   */
  public static void injectMSettings(IPAddressPreference instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
