/*
 * Turns every broadcast it receives into a start of OnWatchService while a wake lock is held; the
 * service releases the lock when it is done. Boot completion becomes the service's reboot action,
 * and any other broadcast is forwarded with its own contents.
 */
package com.beltanex.watchmate.onwatch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This broadcast receiver handles on-watch related tasks from both the app
 * and system including start, stop, and reboot.
 */
public class OnWatchReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, OnWatchService.class);
            serviceIntent.setAction(OnWatchService.ACTION_REBOOT);
            try {
                startWakefulService(context, serviceIntent);
            } catch(Exception e) {
                Log.e("OnWatchReceiver", "Could not start service after boot", e);
            }
        } else {
            Intent serviceIntent = new Intent(context, OnWatchService.class);
            // The new intent has no action, data or extras yet, so fillIn with no flags copies
            // them from the broadcast and keeps the explicit service target.
            serviceIntent.fillIn(intent, 0);
            try {
                startWakefulService(context, serviceIntent);
            } catch (Exception e) {
                Log.e("OnWatchReceiver", "Could not start service for " + intent.getAction(), e);
            }
        }
    }

}
