/*
 * Checks that the on-watch mode keeps device alarms reaching the notification shade after
 * TopActivity is stopped. It also checks that the foreground notification switches between
 * "watching" and "fail" as position reports stop and resume. The test turns on-watch on and stops
 * the activity, then finds the ACTION_REBOOT start it causes and runs OnWatchService with that
 * intent. It then drives the transponder: it drops the anchor to raise an alarm, disables
 * positions until the notification shows failure, and re-enables them until it shows watching
 * again.
 */
package com.beltanex.watchmate.onwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;

import crush.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnWatchServiceTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    @Test
    public void inTheBackgroundOnWatchKeepsAlarmsComingAndShowsWhenPositionsStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TopActivity> top = TestApp.launch();
        TestApp.notification("collision", null);
        Injector.INSTANCE.getApplicationComponent().settings().setOnWatch(true);

        top.pause().stop();
        // Drains the recorded service starts, skipping any whose action is not ACTION_REBOOT. The
        // lambda returns null when the queue runs out first, so the wait continues.
        Intent reboot = StandInDevice.await(() -> {
            Intent started;
            do {
                started = shadowOf(app).getNextStartedService();
            } while (started != null && !OnWatchService.ACTION_REBOOT.equals(started.getAction()));
            return started;
        }, 5000);
        // The recorded start is run by hand, because Robolectric does not start services by
        // itself.
        OnWatchService service = Robolectric.buildService(OnWatchService.class, reboot).create().startCommand(0, 1).get();
        Notification onWatch = shadowOf(service).getLastForegroundNotification();
        // The foreground notification must be on the "OnWatch" channel.
        assertEquals("OnWatch", onWatch.getChannelId());
        // The foreground notification has no tag and id 1, so it is found with notification(null,
        // 1).
        assertEquals(app.getString(R.string.on_watch_watching), text(TestApp.notification(null, 1).getNotification()));

        // The channel stays open in the background, so a new alarm still notifies
        TestApp.dropAnchorAndDrift();
        // The anchor-drag notification, tag "vessel" with id 1, must arrive while only the service
        // is running.
        TestApp.notification("vessel", 1);

        // Positions stop: once the last one expires the notification turns to failure, and back when they return
        device.transponder.setPositionsEnabled(false);
        // Allows 25 seconds, because the text turns to failure only after the last received
        // position has expired.
        assertTrue(StandInDevice.await(() -> app.getString(R.string.on_watch_fail).equals(text(TestApp.posted(null, 1).getNotification())), 25000));
        device.transponder.setPositionsEnabled(true);
        // The change back to watching is quicker: the first new position is enough, so 5 seconds
        // are allowed.
        assertTrue(StandInDevice.await(() -> app.getString(R.string.on_watch_watching).equals(text(TestApp.posted(null, 1).getNotification())), 5000));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
