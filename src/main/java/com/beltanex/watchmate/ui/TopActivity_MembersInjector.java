/*
 * Fills the dependency fields of a TopActivity for Dagger. It holds seven providers, one per
 * field, and injectMembers asks each provider for a value and writes it straight into the matching
 * activity field. The static create factory builds the same object as the public constructor. Each
 * static inject method sets a single field on its own, without going through the providers. The
 * activity fields are assigned directly, so they must stay visible to this package with these
 * exact names and types.
 */
package com.beltanex.watchmate.ui;

import android.content.SharedPreferences;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.otto.Bus;

import crush.alarm.CrushNotificationManager;
import crush.util.Clock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopActivity_MembersInjector implements MembersInjector<TopActivity> {
  /**
   * Each provider is kept rather than its value, so every injectMembers call fetches a value
   * afresh; whether two activities get the same object depends on the provider's own scoping.
   */
  private final Provider<Bus> mBusProvider;

  private final Provider<Clock> mClockProvider;

  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  private final Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider;

  private final Provider<CrushNotificationManager> mNotificationManagerProvider;

  private final Provider<GoogleAnalytics> mGoogleAnalyticsProvider;

  /**
   * All seven providers are stored as given; none of them is called until injectMembers runs.
   */
  public TopActivity_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<Clock> mClockProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider,
      Provider<CrushNotificationManager> mNotificationManagerProvider,
      Provider<GoogleAnalytics> mGoogleAnalyticsProvider) {
    this.mBusProvider = mBusProvider;
    this.mClockProvider = mClockProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mTransponderTargetWatcherProvider = mTransponderTargetWatcherProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mGoogleAnalyticsProvider = mGoogleAnalyticsProvider;
  }

  /**
   * Same as calling the constructor, but returns the object typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<TopActivity> create(
      Provider<Bus> mBusProvider,
      Provider<Clock> mClockProvider,
      Provider<SharedPreferences> mSharedPreferencesProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider,
      Provider<CrushNotificationManager> mNotificationManagerProvider,
      Provider<GoogleAnalytics> mGoogleAnalyticsProvider) {
    return new TopActivity_MembersInjector(
        mBusProvider,
        mClockProvider,
        mSharedPreferencesProvider,
        mSettingsProvider,
        mTransponderTargetWatcherProvider,
        mNotificationManagerProvider,
        mGoogleAnalyticsProvider);
  }

  @Override
  public void injectMembers(TopActivity instance) {
    injectMBus(instance, mBusProvider.get());
    injectMClock(instance, mClockProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMTransponderTargetWatcher(instance, mTransponderTargetWatcherProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectMGoogleAnalytics(instance, mGoogleAnalyticsProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument leaves the activity field null.
   */
  public static void injectMBus(TopActivity instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMClock(TopActivity instance, Clock mClock) {
    instance.mClock = mClock;
  }

  public static void injectMSharedPreferences(
      TopActivity instance, SharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMSettings(
      TopActivity instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMTransponderTargetWatcher(
      TopActivity instance, TransponderTargetWatcher mTransponderTargetWatcher) {
    instance.mTransponderTargetWatcher = mTransponderTargetWatcher;
  }

  public static void injectMNotificationManager(
      TopActivity instance,
      CrushNotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectMGoogleAnalytics(
      TopActivity instance, GoogleAnalytics mGoogleAnalytics) {
    instance.mGoogleAnalytics = mGoogleAnalytics;
  }
}
