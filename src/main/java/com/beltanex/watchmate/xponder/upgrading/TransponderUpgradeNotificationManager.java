/*
 * Shows one progress notification for a firmware download and keeps it up to date.
 * startDownloadNotification creates the "Update" channel, builds the notification and stores the
 * builder and the system NotificationManager in static fields, so every instance of this class
 * shares them. updatePercentage, error and downloadComplete change that builder and post it again
 * under the same id, which replaces the notification in place. updatePercentage does nothing until
 * startDownloadNotification has run once.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.ui.TopActivity;

import javax.inject.Inject;

public class TransponderUpgradeNotificationManager {
    /**
     * Set only by startDownloadNotification, after the builder, and then reused by every instance.
     */
    private static NotificationManager notifyMgr;
    private static NotificationCompat.Builder builder;
    /**
     * Every notify call passes this id, so each call replaces the current notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Inject
    Context _context;

    public TransponderUpgradeNotificationManager() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * The bar's maximum is 100, so a percentage of 40 fills it to 40%; the value is passed through
     * unclamped.
     */
    public void updatePercentage(int percentage) {
        if(builder != null && notifyMgr != null) {
            // Put up the notification:
            builder.setProgress(100, percentage, false);
            notifyMgr.notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void error() {
        builder.setContentText("Unable to download firmware")
                .setProgress(0,0,false);
        notifyMgr.notify(NOTIFICATION_ID, builder.build());
    }

    public void downloadComplete() {
        builder.setContentText("Download complete")
                .setProgress(0,0,false);
        notifyMgr.notify(NOTIFICATION_ID, builder.build());
    }

    public void startDownloadNotification() {
        // The same channel as CheckForUpdateService's; from API 26 a notification needs one.
        NotificationChannelCompat channel = new NotificationChannelCompat.Builder("Update", NotificationManagerCompat.IMPORTANCE_MIN)
                .setName("Update")
                .build();
        // Below API 26 this call does nothing; on later versions, creating a channel whose id
        // already exists keeps that channel's importance.
        NotificationManagerCompat.from(_context).createNotificationChannel(channel);
        // A new builder on each start drops any text or progress left from an earlier download.
        builder = new NotificationCompat.Builder(_context, channel.getId())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Firmware Update")
                .setContentText("Download in progress");
        setClickToApp();
        builder.setProgress(100, 0, false);
        // Assigned after the builder is ready; updatePercentage checks both fields, so it stays
        // inactive until this point.
        notifyMgr = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(NOTIFICATION_ID, builder.build());
    }

    private void setClickToApp() {
        // Request code 9 together with this intent identifies the PendingIntent;
        // FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras, and FLAG_IMMUTABLE
        // stops the sender from changing the intent.
        Intent intent = new Intent(_context, TopActivity.class);

        // Tapping the notification opens the app
        PendingIntent contentIntent = PendingIntent.getActivity(_context, 9,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
    }
}
