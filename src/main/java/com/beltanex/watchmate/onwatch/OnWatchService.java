/*
 * Keeps on-watch mode running as a foreground service and updates its notification as vessel
 * position data goes stale or fresh. Start, stop and reboot commands arrive as intents; a reboot,
 * and a sticky restart with no intent, choose start or stop from the saved on-watch setting. While
 * started, the service listens on the bus: an expiry of position data switches the notification to
 * its flagged form once, and the next position switches it back.
 */
package com.beltanex.watchmate.onwatch;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.alarm.AndroidNotificationPlatform;
import crush.model.ExpiredData;
import crush.model.data.position.VesselPositionUnderway;

import javax.inject.Inject;

public class OnWatchService extends Service {

    private static final String TAG = "OnWatchService";

    public static final String ACTION_START = "com.beltanex.watchmate.onwatch.Start";
    public static final String ACTION_STOP = "com.beltanex.watchmate.onwatch.Stop";
    public static final String ACTION_REBOOT = "com.beltanex.watchmate.onwatch.Reboot";

    /**
     * The foreground notification and the later health updates share this id, so each notify
     * replaces the one shown by startForeground.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final Class<VesselPositionUnderway> VPU_CLASS = VesselPositionUnderway.class;

    /**
     * Starts true, so the first position after a start sends no extra notification; only a change
     * between healthy and expired triggers one.
     */
    private boolean wasHealthy = true;

    @Inject
    WatchmateSettings mSettings;

    @Inject
    TransponderClient mTransponderClient;

    @Inject
    Bus mBus;

    @Inject
    AndroidNotificationPlatform mAndroidNotificationPlatform;

    public OnWatchService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onHandleIntent: " + (intent == null ? "(restart)" : intent.getAction()));

        try {
            if (intent == null) {
                onReboot();
            } else {
                // Actions that match no case leave the service as it is, and the wake lock is
                // still released below.
                switch (intent.getAction()) {
                    case ACTION_START:
                        onStart();
                        break;
                    case ACTION_STOP:
                        onStop();
                        break;
                    case ACTION_REBOOT:
                        onReboot();
                        break;
                }
            }
        } finally {
            if (intent != null) {
                // Releases the wake lock taken by startWakefulService in OnWatchReceiver; the null
                // intent of a sticky restart carries none.
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }

        // A sticky restart delivers a null intent, which the code above handles like a reboot.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onReboot() {
        Log.d(TAG, "OnReboot()");
        if (mSettings.getOnWatch()) {
            onStart();
        } else {
            onStop();
        }
    }

    @Subscribe
    public void on(VesselPositionUnderway position) {
        if (!wasHealthy) {
            wasHealthy = true;
            NotificationCompat.Builder builder = mAndroidNotificationPlatform.buildOnWatchNotification(this, false);
            Notification notification = builder.build();
            mAndroidNotificationPlatform.notify(NOTIFICATION_ID, notification);
        }
    }

    @Subscribe
    public void on(ExpiredData<?> data) {
        // isAssignableFrom also matches subclasses of VesselPositionUnderway, and the wasHealthy
        // check lets repeated expiries post only one notification.
        if (VPU_CLASS.isAssignableFrom(data.staleClass) && wasHealthy) {
            wasHealthy = false;
            NotificationCompat.Builder builder = mAndroidNotificationPlatform.buildOnWatchNotification(this, true);
            Notification notification = builder.build();
            mAndroidNotificationPlatform.notify(NOTIFICATION_ID, notification);
        }
    }

    private void onStart() {
        Notification notification = mAndroidNotificationPlatform.buildOnWatchNotification(this, false).build();
        startForeground(NOTIFICATION_ID, notification);
        // The alarm feed runs as after onInactive on watch, also when no activity resumed it (a
        // boot, a sticky restart). The tickler starts unpaused and on watch is never paused.
        Injector.INSTANCE.getApplicationComponent().subscriptionChannel().resume();
        try {
            // Start can run more than once, for example a start followed by a reboot command, and
            // Otto rejects a second registration with IllegalArgumentException.
            mBus.register(this);
        } catch (IllegalArgumentException ignored) {
            Log.w(TAG, "Already registered");
        }
    }

    private void onStop() {
        try {
            mBus.unregister(this);
        } catch (IllegalArgumentException ignored) {
            Log.w(TAG, "Not registered");
        }
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
