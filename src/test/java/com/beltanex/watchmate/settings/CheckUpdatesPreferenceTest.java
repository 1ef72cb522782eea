/*
 * Runs a firmware update check from the settings tab of the running app against the firmware
 * rule's server. The test waits until the anchor watch tab shows that the device is connected,
 * selects the last tab, and uses check() to open the check dialog and press its button. It then
 * starts the download, waits until FileDownloader reports a last download, and checks the unpacked
 * segment list against a CRC-32 of the segment file and the completion notification. A second
 * check must then find the firmware already downloaded. The activity is destroyed after the test
 * so that it stops receiving app events.
 */
package com.beltanex.watchmate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.io.UpgradeStorage;
import com.beltanex.watchmate.model.upgrade.UpgradeBinaryInfo;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.testing.StandInFirmwareServer;
import com.beltanex.watchmate.ui.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdatesPreferenceTest {

    @Rule
    public StandInDevice device = new StandInDevice();
    @Rule
    public StandInFirmwareServer firmware = new StandInFirmwareServer();

    private ActivityController<TopActivity> mTop;

    @After
    public void closeTheApp() {
        // An activity left open goes on taking the events of the app of a finished test.
        mTop.destroy();
    }

    @Test
    public void aCheckFromTheSettingsTabDownloadsAndUnpacksTheFirmwareThenFindsItDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the external-storage write permission before launch, so that the download can
        // store its files.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mTop = TestApp.launch();
        TopActivity top = mTop.get();
        // Once connected, the device is stored and the anchor watch tab is in, so the tabs stay.
        assertTrue(StandInDevice.await(top::hasAnchorWatch, 10000));
        TabLayout tabs = top.findViewById(R.id.tabs);
        // Settings is the last tab, so it is reached by index whatever the tab count is.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // Polls because settingsOf returns null until the settings page and its preference
        // fragment exist.
        SettingsFragment settings = StandInDevice.await(() -> settingsOf(top), 5000);

        Dialog dialog = check(settings);
        // The dialog shows the server's version as v3.03.12.
        assertEquals("Firmware Update (v3.03.12) is available\nDo you want to download?", text(dialog, R.id.upgradeCheckDescription));
        // The second press of the same button, now labelled Download, starts the download.
        dialog.findViewById(R.id.upgradeActionBtn).performClick();
        // getLastDownloadInfo stays null until a download has finished, so the wait ends on
        // completion.
        assertNotNull(StandInDevice.await(FileDownloader::getLastDownloadInfo, 10000));

        // Reads the segment list stored beside the segment file; it holds exactly one NEMOSHORT
        // segment.
        List<UpgradeBinaryInfo> segments = UpgradeStorage.getUpgradeFileList(new FileDownloader().getSegmentFileName());
        assertEquals(1, segments.size());
        assertEquals("NEMOSHORT", segments.get(0).upgradeType);
        CRC32 crc = new CRC32();
        // The segment's checkSum string is also its file name in the folder of the segment file.
        // That file is read whole into the CRC.
        crc.update(Files.readAllBytes(new File(new File(new FileDownloader().getSegmentFileName()).getParent(), segments.get(0).checkSum).toPath()));
        // "%08x" prints the CRC as 8 lower-case hex digits with leading zeros, for example
        // 0x1a2b3c becomes "001a2b3c", so it must equal the stored checkSum exactly.
        assertEquals(segments.get(0).checkSum, String.format("%08x", crc.getValue()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's progress notification has id 1001, and its text must become "Download
        // complete".
        assertTrue(StandInDevice.await(() -> "Download complete".equals(
                shadowOf(notifications).getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT)), 5000));

        dialog = check(settings);
        // The same check now finds the file already stored and offers to download it again.
        assertEquals(app.getString(R.string.download_alert_messages_download_again), text(dialog, R.id.upgradeCheckDescription));
    }

    /**
     * Opens the check dialog, presses Check and waits until it offers the download.
     */
    private static Dialog check(SettingsFragment settings) throws InterruptedException {
        // Tapping the Check Updates preference opens the dialog; the latest dialog is then polled
        // for up to a second.
        settings.findPreference(SettingsFragment.KEY_CHECK_UPDATES).performClick();
        Dialog dialog = StandInDevice.await(ShadowDialog::getLatestDialog, 1000);
        dialog.findViewById(R.id.upgradeActionBtn).performClick();
        // The button label turns to "Download" only once the server's answer has arrived. The
        // dialog stays open and is returned for further presses and reads.
        assertTrue(StandInDevice.await(() -> "Download".equals(text(dialog, R.id.upgradeActionText)), 10000));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns the preference fragment found by tag in the first SettingsContainerFragment, or null
     * while none is attached, so that the await can keep polling.
     */
    private static SettingsFragment settingsOf(TopActivity top) {
        for (Fragment page : top.getSupportFragmentManager().getFragments()) {
            if (page instanceof SettingsContainerFragment) {
                return (SettingsFragment) page.getChildFragmentManager().findFragmentByTag(SettingsContainerFragment.SETTINGS_PREFERENCE_TAG);
            }
        }
        return null;
    }
}
