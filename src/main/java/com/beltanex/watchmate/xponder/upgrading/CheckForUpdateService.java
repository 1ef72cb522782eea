/*
 * Foreground job, restarted every two days, that downloads transponder firmware for the last
 * connected device. runTask shows a low-importance notification, then stops early unless the phone
 * is online, auto download is allowed and the Wi-Fi-only setting is met. After those checks it
 * registers on the event bus and passes the stored device info to TransponderUpgradeRequester.
 * Download progress then comes back as DownloadFileEvent posts. These drive a separate download
 * notification until the download completes or fails, and then the service leaves the bus.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltanex.watchmate.android.NetworkState;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.events.DownloadFileEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class CheckForUpdateService extends AbstractRecurringService {

    private final String TAG = "CheckForUpdate";

    @Inject
    Bus mBus;


    /**
     * The constructor injects through the application component, so mBus is set before any
     * lifecycle callback uses it.
     */
    public CheckForUpdateService() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * Builds the channel "Update" at minimum importance and registers it on each run; creating a
     * channel that already exists is allowed. startForeground with id 10 then keeps the service in
     * the foreground while runTask works.
     */
    private void createNotification() {
        NotificationChannelCompat notificationChannel = new NotificationChannelCompat.Builder("Update", NotificationManagerCompat.IMPORTANCE_MIN)
                .setName("Update")
                .build();

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, notificationChannel.getId());
        notificationBuilder.setContentTitle("Watchmate")
                .setContentText("Checking for update");


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.createNotificationChannel(notificationChannel);

        startForeground(10, notificationBuilder.build());
    }

    public void runTask(Context context) {
        // The foreground notification is posted before any check, so it appears even when a check
        // ends the run.
        createNotification();

        // Check connection
        NetworkState state = new NetworkState(this);
        if (!state.isConnectedToInternet()) {
            Log.d(TAG, "runTask: Not connected to internet");
            return;
        }

        // Check settings
        if (!UpgradeManagerSettings.allowsAutoDownload()) {
            Log.d(TAG, "runTask: auto download is disabled");
            return;
        }

        // Wi-Fi-only applies only when the setting is on. For example, with the setting on and a
        // mobile connection, the run ends here.
        if (UpgradeManagerSettings.onlyWifiDownload() && !state.areWeOnWifi()) {
            Log.d(TAG, "runTask: only wifi allowed");
            return;
        }

        UpdateInfoPackage lastUpdateInfoPackage = UpgradeManagerSettings.getLastConnectedDevice();
        TransponderUpgradeRequester requester = new TransponderUpgradeRequester();
        // The service registers before the request starts, so every event from this download
        // reaches onDownloadFileEvent.
        mBus.register(this);
        requester.downloadIfNewVersionThere(this, lastUpdateInfoPackage);
    }

    @Override
    public Class getServiceClass() {
        return CheckForUpdateService.class;
    }

    @Override
    public long getRecurringPeriod() {
        // 2 × 86,400,000 = 172,800,000 ms between runs.
        return 2 * TIME_DAY;
    }

    @Subscribe
    public void onDownloadFileEvent(DownloadFileEvent downloadFileEvent) {
        // A new notification manager is made for each event. Statuses other than the four handled
        // ones do nothing.
        TransponderUpgradeNotificationManager notificationManager = new TransponderUpgradeNotificationManager();

        // status: 0 started, 1 progress, 3 complete, -1 error. The service is stopped as soon as
        // the download starts, so it leaves the bus only when the download has ended.
        switch (downloadFileEvent.getStatus()) {
            case DownloadFileEvent.STATUS_DOWNLOAD_START:
                notificationManager.startDownloadNotification();
                break;
            case DownloadFileEvent.STATUS_DOWNLOAD_PROGRESS_MADE:
                notificationManager.updatePercentage(downloadFileEvent.getPercentage());
                break;
            case DownloadFileEvent.STATUS_DOWNLOAD_COMPLETED:
                notificationManager.downloadComplete();
                mBus.unregister(this);
                break;
            case DownloadFileEvent.STATUS_DOWNLOAD_ERROR:
                notificationManager.error();
                mBus.unregister(this);
                break;
        }

    }

}
