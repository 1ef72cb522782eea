/*
 * Fills the eight dependency fields of a RadarFragment from javax.inject Providers, as Dagger's
 * MembersInjector contract expects. The constructor or the static create factory captures the
 * providers, and injectMembers later asks each one for a value and hands it to a static setter
 * that assigns the matching field directly. The providers are held rather than their values, so
 * every injectMembers call fetches afresh, and whether it gets a shared or a new object depends on
 * how each binding is scoped.
 */
package com.beltanex.watchmate.ui.radar;

import android.content.SharedPreferences;

import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;
import crush.util.Clock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadarFragment_MembersInjector implements MembersInjector<RadarFragment> {
  private final Provider<Bus> mBusProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<ApplicationModel> mApplicationModelProvider;

  private final Provider<TargetsModel> mTargetsModelProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  /**
   * Supplies the Formatter that the fragment receives in its mBearingUtil field.
   */
  private final Provider<Formatter> mBearingUtilProvider;

  private final Provider<Clock> mClockProvider;

  public RadarFragment_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<ApplicationModel> mApplicationModelProvider,
      Provider<TargetsModel> mTargetsModelProvider,
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<Formatter> mBearingUtilProvider,
      Provider<Clock> mClockProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mApplicationModelProvider = mApplicationModelProvider;
    this.mTargetsModelProvider = mTargetsModelProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
    this.mBearingUtilProvider = mBearingUtilProvider;
    this.mClockProvider = mClockProvider;
  }

  /**
   * Static factory that returns the same object the constructor builds, typed as the
   * MembersInjector interface so callers see only injectMembers.
   */
  public static MembersInjector<RadarFragment> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<ApplicationModel> mApplicationModelProvider,
      Provider<TargetsModel> mTargetsModelProvider,
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<Formatter> mBearingUtilProvider,
      Provider<Clock> mClockProvider) {
    return new RadarFragment_MembersInjector(
        mBusProvider,
        mSettingsProvider,
        mSharedPreferencesProvider,
        mApplicationModelProvider,
        mTargetsModelProvider,
        mTransponderClientProvider,
        mBearingUtilProvider,
        mClockProvider);
  }

  /**
   * Assigns the fields one after another in a fixed order, Bus first and Clock last; if a
   * provider's get throws, every field after it stays unassigned. The fragment must already exist,
   * so its constructor runs before any of these values arrive.
   */
  @Override
  public void injectMembers(RadarFragment instance) {
    injectMBus(instance, mBusProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMApplicationModel(instance, mApplicationModelProvider.get());
    injectMTargetsModel(instance, mTargetsModelProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
    injectMBearingUtil(instance, mBearingUtilProvider.get());
    injectMClock(instance, mClockProvider.get());
  }

  /**
   * These static setters let a caller assign one field with a value it already holds, without a
   * provider. They write the field directly, so the fragment's fields cannot be private.
   */
  public static void injectMBus(RadarFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMSettings(RadarFragment instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMSharedPreferences(RadarFragment instance,
      SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMApplicationModel(RadarFragment instance,
      ApplicationModel mApplicationModel) {
    instance.mApplicationModel = mApplicationModel;
  }

  public static void injectMTargetsModel(RadarFragment instance, TargetsModel mTargetsModel) {
    instance.mTargetsModel = mTargetsModel;
  }

  public static void injectMTransponderClient(RadarFragment instance,
      TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }

  public static void injectMBearingUtil(RadarFragment instance, Formatter mBearingUtil) {
    instance.mBearingUtil = mBearingUtil;
  }

  public static void injectMClock(RadarFragment instance, Clock mClock) {
    instance.mClock = mClock;
  }
}
