/*
 * Stores a downloaded firmware package for an XB8000 at 3.3.12 before launch, then checks that the
 * app offers the update in a MaterialDialog with the model and version spelled out. Accepting the
 * dialog must start UpgradeActivity. The StandInDevice rule supplies the connected transponder
 * whose version is compared with the download.
 */
package com.beltanex.watchmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewFirmwarePromptTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    private ActivityController<TopActivity> mTop;

    @After
    public void closeTheApp() {
        // An activity left open goes on taking the events of the app of a finished test.
        mTop.destroy();
    }

    @Test
    public void aDeviceOlderThanTheDownloadIsOfferedTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 3, 3, 12 are shown as V3.03.12 in the prompt, with the minor number padded to two
        // digits, and XB8000 is shown as XB-8000.
        UpdateInfoPackage download = new UpdateInfoPackage();
        download.deviceTag = "XB8000";
        download.versionMajor = 3;
        download.versionMinor = 3;
        download.versionBuild = 12;
        // Set as the last download, so the app finds a package to offer without fetching one.
        FileDownloader.setLastDownloadInfo(download);

        mTop = TestApp.launch();
        // Only the latest dialog is checked, and the supplier yields null until that dialog is a
        // MaterialDialog.
        MaterialDialog prompt = StandInDevice.await(
                () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog ? (MaterialDialog) ShadowDialog.getLatestDialog() : null,
                10000);
        assertNotNull(prompt);
        assertEquals("Your XB-8000 can be updated to V3.03.12. The update will take about 10 minutes. Would you like to perform this now?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work posted by the click has started its activity before the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
