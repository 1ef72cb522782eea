package com.beltanex.watchmate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckAndPromptTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    private ActivityController<TopActivity> mTop;

    @After
    public void closeTheApp() {
        // An activity left open goes on taking the events of the app of a finished test.
        mTop.destroy();
    }

    @Test
    public void aDeviceWithAnOldUiVersionIsSentToTheUpdateSettings() throws Exception {
        // The permission is granted before launch so the app finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before launch so the first status the app reads carries the old version.
        device.transponder.setUiVersion("2.3.0");
        mTop = TestApp.launch();

        // The dialog comes only after the app has heard from the device, so it is polled for up to
        // ten seconds; a timeout gives null and fails the next assert.
        AlertDialog prompt = StandInDevice.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), 10000);
        assertNotNull(prompt);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_teaser, "AIS-STANDIN"),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click starts an activity, and Robolectric does not deliver it, so the recorded
        // intent is handed back to the same activity as a new intent.
        mTop.newIntent(shadowOf(mTop.get()).getNextStartedActivity());
        ViewPager2 pager = mTop.get().findViewById(R.id.pager);
        // With five pages the pager must stand at index 4.
        assertEquals(pager.getAdapter().getItemCount() - 1, pager.getCurrentItem());
    }
}
