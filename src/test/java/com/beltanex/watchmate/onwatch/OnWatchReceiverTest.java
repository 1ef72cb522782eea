/*
 * Checks how the OnWatch service comes back after a reboot. The boot broadcast makes the receiver
 * request a start of OnWatchService. When the on-watch setting is true, the service shows the
 * "watching" foreground notification and device alarms are still posted. When the setting is
 * false, it shows no foreground notification and stops itself. boot() sends the broadcast, idles
 * the main looper, and runs the requested start with Robolectric.
 */
package com.beltanex.watchmate.onwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;

import crush.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class OnWatchReceiverTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    @Test
    public void afterBootOnWatchComesBackOnlyWhenItWasOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Injector.INSTANCE.getApplicationComponent().settings().setOnWatch(true);
        // The setting is written before the broadcast, so the receiver and the service read true.
        ShadowService on = boot(app);
        assertEquals(app.getString(R.string.on_watch_watching),
                on.getLastForegroundNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // With the app never opened, the device's alarms still reach the shade
        TestApp.notification("collision", null);

        Injector.INSTANCE.getApplicationComponent().settings().setOnWatch(false);
        ShadowService off = boot(app);
        // With the setting off, the service started after this second boot posts no foreground
        // notification.
        assertNull(off.getLastForegroundNotification());
        assertTrue(off.isStoppedBySelf());
    }

    /** Sends BOOT_COMPLETED and runs the service start that the receiver asks for. */
    private static ShadowService boot(Application app) {
        // Cleared so that getNextStartedService returns the start from this boot rather than one
        // left from an earlier boot in the same test.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the broadcast on the main looper, so that the receiver has requested its start
        // before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reboot = shadowOf(app).getNextStartedService();
        // Robolectric only records a service start; the service is built from the recorded intent
        // and put through create and a start command with flags 0 and start id 1.
        return shadowOf(Robolectric.buildService(OnWatchService.class, reboot).create().startCommand(0, 1).get());
    }
}
