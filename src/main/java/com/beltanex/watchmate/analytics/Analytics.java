package com.beltanex.watchmate.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.beltanex.watchmate.main.Injector;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends the app's events to Firebase Analytics. The single instance is made, and injected, on the
 * first event.
 */
public class Analytics {

    private static Analytics sInstance;

    FirebaseCrashlytics mCrashlytics;
    FirebaseAnalytics mAnalytics;
    SharedPreferences mPreferences;

    private Analytics() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    private static synchronized Analytics getInstance() {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public static void logEvent(String name, Bundle params) {
        getInstance().mAnalytics.logEvent(name, params);
    }
}
