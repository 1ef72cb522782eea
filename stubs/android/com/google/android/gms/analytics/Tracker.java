/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics), which is not served whole
 * here and whose service can't be reached: it logs each value it would send. Only the members the
 * app calls.
 */
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void set(String key, String value) {
        Log.i("GoogleAnalytics", mTrackingId + " set " + key + "=" + value);
    }
}
