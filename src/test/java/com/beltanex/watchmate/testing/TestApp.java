package com.beltanex.watchmate.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.ui.TopActivity;
import com.beltanex.watchmate.xponder.TransponderClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Objects;

/**
 * Does what the user and the system do to the app: launch it, drop the anchor, tap notifications.
 * Used with a {@link StandInDevice} rule.
 */
public final class TestApp {

    private TestApp() {
    }

    public static ActivityController<TopActivity> launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(TopActivity.class, launcher).setup();
    }

    /** Waits for the notification with this tag and id (null: any id); fails when none comes. */
    public static StatusBarNotification notification(String tag, Integer id) throws InterruptedException {
        StatusBarNotification posted = StandInDevice.await(() -> posted(tag, id), 20000);
        if (posted == null) throw new AssertionError("no notification " + tag + " " + id);
        return posted;
    }

    /** The notification with this tag and id (null: any id) that is showing now, or null. */
    public static StatusBarNotification posted(String tag, Integer id) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return Arrays.stream(manager.getActiveNotifications())
                .filter(n -> Objects.equals(tag, n.getTag()) && (id == null || id == n.getId()))
                .findFirst().orElse(null);
    }

    /** Drops the anchor with a 1 m radius on the device, which the moving own ship soon leaves. */
    public static void dropAnchorAndDrift() throws InterruptedException {
        Thread request = new Thread(() -> {
            try {
                new TransponderClient(Injector.INSTANCE.getApplicationComponent().settings(), null)
                        .put("v3/anchorwatch/AnchorWatchControl", "{\"alarmRadius\":1.0,\"alarmsEnabled\":true,\"setAnchor\":true}");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        request.start();
        request.join();
    }

    /** Sends a notification's intent as the system does, runs the service it starts. */
    public static void send(PendingIntent pendingIntent) throws Exception {
        shadowOf(app()).clearStartedServices();
        pendingIntent.send();
        Intent intent = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent)
                .create().startCommand(0, 1);
    }

    /** Waits for the next TopActivity the app starts, passing over other activities (permission requests). */
    public static Intent nextTopActivity() throws InterruptedException {
        return StandInDevice.await(() -> {
            Intent started;
            do {
                started = shadowOf(app()).getNextStartedActivity();
            } while (started != null && (started.getComponent() == null
                    || !TopActivity.class.getName().equals(started.getComponent().getClassName())));
            return started;
        }, 5000);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
