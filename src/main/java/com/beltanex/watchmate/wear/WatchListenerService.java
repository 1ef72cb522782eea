/*
 * A Wear listener service whose private helpers forward mute, drop-anchor and raise-anchor
 * requests to the transponder client and parse JSON with LoganSquare. Both collaborator fields are
 * filled during onCreate, so they are null before it runs.
 */
package com.beltanex.watchmate.wear;

import android.util.Log;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens for messages from the Android Wear device.
 */
public class WatchListenerService extends WearableListenerService {

    private static final String TAG = "WatchListener";

    private static final AtomicInteger sWakeLockNumber = new AtomicInteger();
    private static final long sActiveKeepAliceWakeLockDurationMillis =
            TimeUnit.SECONDS.toMillis(45);

    TransponderClient mTransponderClient;
    WearDispatcher mWearDispatcher;

    @Override public void onCreate() {
        super.onCreate();
        // Injection has to happen here, before any helper runs, because this call is the only
        // place that sets mTransponderClient and mWearDispatcher.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    private void handleMute() {
        try {
            // An IOException is only logged, so the caller gets no failure signal from this
            // helper.
            mTransponderClient.acknowledgeAlarms();
        } catch (IOException e) {
            Log.e(TAG, "Failed to mute alarm");
        }
    }

    private void handleDropAnchor() {
        try {
            mTransponderClient.dropAnchor();
        } catch (IOException e) {
            Log.e(TAG, "Failed to drop anchor from Wear device");
        }
    }

    private void handleRaiseAnchor() {
        try {
            mTransponderClient.raiseAnchor();
        } catch (IOException e) {
            Log.e(TAG, "Failed to raise anchor from Wear device");
        }
    }

    /**
     * LoganSquare's IOException is passed on to the caller instead of being caught, so each caller
     * decides how to handle bad input.
     */
    private <T> T parseJson(String rawJson, Class<T> cls) throws IOException {
        return LoganSquare.parse(rawJson, cls);
    }

}
