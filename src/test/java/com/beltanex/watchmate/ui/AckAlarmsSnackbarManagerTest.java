package com.beltanex.watchmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AckAlarmsSnackbarManagerTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    @Test
    public void acknowledgingFromTheSnackbarMutesTheDeviceAndAFailureBringsItBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<TopActivity> top = TestApp.launch();
        // Waits up to 20 s for a notification tagged collision with any id, so an alarm exists
        // before the snackbar is looked for.
        TestApp.notification("collision", null);

        tap(snackbar(top));
        assertTrue(StandInDevice.await(() -> device.transponder.requests().contains("GET /v3/control?muteAlarms"), 5000));
        assertEquals(0, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
        assertTrue(StandInDevice.await(() -> snackbar(top) == null, 5000));

        // After the blackout a new alarm shows the snackbar again; with the device gone the acknowledgement fails
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        TestApp.dropAnchorAndDrift();
        TestApp.notification("vessel", 1);
        // Held as again so that the snackbar shown after the failure can be told apart from this
        // one by identity.
        TextView again = StandInDevice.await(() -> snackbar(top), 5000);
        device.transponder.stop();
        tap(again);
        assertTrue(StandInDevice.await(() -> app.getString(R.string.failed_acknowledge).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The supplier returns null while the same TextView is still found, so await keeps polling
        // until a different snackbar view appears.
        TextView reshown = StandInDevice.await(() -> snackbar(top) != again ? snackbar(top) : null, 5000);
        assertEquals(app.getString(R.string.ack_all_alarms), reshown.getText().toString());
    }

    /**
     * Returns null while no snackbar is shown, which await treats as not there yet.
     */
    private static TextView snackbar(ActivityController<TopActivity> top) {
        return top.get().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    /** Taps the whole snackbar, as the text tells the user to. */
    private static void tap(TextView snackbarText) {
        ((View) snackbarText.getParent().getParent()).performClick();
    }
}
