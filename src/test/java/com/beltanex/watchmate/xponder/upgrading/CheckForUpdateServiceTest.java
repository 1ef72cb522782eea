package com.beltanex.watchmate.xponder.upgrading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.model.DeviceModel;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.testing.StandInFirmwareServer;
import com.beltanex.watchmate.ui.TopActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CheckForUpdateServiceTest {

    private static final String LIST = "GET " + StandInFirmwareServer.LIST_PATH + " 200";

    @Rule
    public StandInDevice device = new StandInDevice();
    @Rule
    public StandInFirmwareServer firmware = new StandInFirmwareServer();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Stays null in the test that never launches the app, hence the null check at teardown.
     */
    private ActivityController<TopActivity> mTop;

    @After
    public void closeTheApp() {
        // An activity left open goes on taking the events of the app of a finished test.
        if (mTop != null) {
            mTop.destroy();
        }
    }

    @Test
    public void startedByTheAppItDownloadsNewFirmwareAndComesBackInTwoDays() throws Exception {
        // Allowed before launch so the service the app starts may download.
        UpgradeManagerSettings.setAutoDownloadAllowed(true);
        mTop = TestApp.launch();
        assertNotNull(StandInDevice.await(UpgradeManagerSettings::getLastConnectedDevice, 10000));

        // get throws NoSuchElementException if the app never started the service.
        Intent start = shadowOf(mApp).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(CheckForUpdateService.class.getName()))
                .findFirst().get();
        // The service is built from the app's own intent so that it runs with what the app passed.
        // The arguments are flags 0 and start id 1.
        ServiceController<CheckForUpdateService> service = Robolectric.buildService(CheckForUpdateService.class, start)
                .create().startCommand(0, 1);
        assertNotNull(StandInDevice.await(FileDownloader::getLastDownloadInfo, 10000));
        assertEquals(12, FileDownloader.getLastDownloadInfo().versionBuild);

        service.destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        long inTwoDays = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2);
        // Ten seconds of tolerance covers the time between scheduling and this check.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inTwoDays) < 10000);
        // The alarm's pending intent must start the same service component again.
        assertEquals(start.getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());
    }

    @Test
    public void itDownloadsOnlyWhenAllowedAndOnWifi() throws Exception {
        DeviceModel connected = new DeviceModel();
        connected.uiVersion = "3.2.0";
        new TransponderUpgradeManager().storeConnectedDevice(connected);

        // Across the three runs the list may be fetched only once; the last line checks that
        // count.
        UpgradeManagerSettings.setWifiDownloadOnly(false);
        run();
        UpgradeManagerSettings.setAutoDownloadAllowed(true);
        UpgradeManagerSettings.setWifiDownloadOnly(true);
        StandInDevice.setWifi(false);
        run();
        StandInDevice.setWifi(true);
        run();

        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null until notification 1001 carries the download-complete text, so await keeps
        // polling.
        Notification shown = StandInDevice.await(() -> {
            Notification n = shadowOf(notifications).getNotification(1001);
            return n != null && "Download complete".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT)) ? n : null;
        }, 10000);
        assertNotNull(shown);
        assertEquals(1, firmware.server.requests().stream().filter(LIST::equals).count());
    }

    /**
     * The service is destroyed right after its start command, and the test waits for the result
     * afterwards instead of checking at once.
     */
    private void run() {
        Robolectric.buildService(CheckForUpdateService.class).create().startCommand(0, 1).destroy();
    }
}
