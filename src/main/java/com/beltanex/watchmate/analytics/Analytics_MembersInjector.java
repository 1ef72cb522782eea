/*
 * Assigns Analytics' three package-private fields directly, one static method per field; no
 * argument is checked, so a null leaves that field null.
 */
package com.beltanex.watchmate.analytics;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The component sets Analytics' fields through these static methods only.
 */
public final class Analytics_MembersInjector {

  private Analytics_MembersInjector() {
  }

  public static void injectMCrashlytics(Analytics instance, FirebaseCrashlytics mCrashlytics) {
    instance.mCrashlytics = mCrashlytics;
  }

  /**
   * Analytics.logEvent forwards every event through this field, so it must be set before the first
   * event.
   */
  public static void injectMAnalytics(Analytics instance, FirebaseAnalytics mAnalytics) {
    instance.mAnalytics = mAnalytics;
  }

  public static void injectMPreferences(Analytics instance, SharedPreferences mPreferences) {
    instance.mPreferences = mPreferences;
  }
}
