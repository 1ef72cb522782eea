/*
 * Fills the five injected fields of VesselDimensionSetting from one provider each. injectMembers
 * asks each provider for a value at injection time and assigns it straight to the package-visible
 * field, in the order bus, transponder client, shared preferences, settings, formatter. The static
 * inject methods each set a single field and are also what injectMembers calls, so the target
 * fields must stay non-private and in this package.
 */
package com.beltanex.watchmate.settings;

import android.content.SharedPreferences;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VesselDimensionSetting_MembersInjector implements MembersInjector<VesselDimensionSetting> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  private final Provider<Formatter> mFormatterProvider;

  /**
   * Providers are stored instead of values, so get is called on them again for every injection.
   */
  public VesselDimensionSetting_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mFormatterProvider = mFormatterProvider;
  }

  /**
   * Same result as the constructor, returned as a MembersInjector.
   */
  public static MembersInjector<VesselDimensionSetting> create(
      Provider<Bus> mBusProvider,
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
    return new VesselDimensionSetting_MembersInjector(
        mBusProvider,
        mTransponderClientProvider,
        mSharedPreferencesProvider,
        mSettingsProvider,
        mFormatterProvider);
  }

  @Override
  public void injectMembers(VesselDimensionSetting instance) {
    // The preference's constructor reads these fields, so injection has to finish before it builds
    // its settings task.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMFormatter(instance, mFormatterProvider.get());
  }

  /**
   * Each static method assigns one field with no null check, so a null argument leaves that field
   * null.
   */
  public static void injectMBus(VesselDimensionSetting instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(VesselDimensionSetting instance,
      TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }

  public static void injectMSharedPreferences(VesselDimensionSetting instance,
      SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMSettings(VesselDimensionSetting instance,
      WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMFormatter(VesselDimensionSetting instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
