/*
 * Runs the app under Robolectric against the StandInDevice rule and checks that alarms it raises
 * are posted as notifications on the "WatchMate" channel with the expected title, text and large
 * icon. The test first launches the app through TestApp, then triggers the alarms and reads the
 * posted notifications. The collision notification is awaited a second time once the clock has
 * moved, because its title only gains the target name later. At the end, the test checks that the
 * rule's transponder saw one receipt request per alarm kind.
 */
package crush.android.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;

import crush.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationPlatformTest {

    /**
     * The last loop of the test searches this device's transponder.requests() for the app's
     * receipt requests.
     */
    @Rule
    public StandInDevice device = new StandInDevice();

    @Test
    public void alarmsFromTheDeviceBecomeNotificationsAndAreReportedReceived() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestApp.launch();
        Notification mob = TestApp.notification("mob", null).getNotification();
        TestApp.notification("collision", null);
        TestApp.dropAnchorAndDrift();
        Notification anchor = TestApp.notification("vessel", 1).getNotification();

        // The actual title is passed as the message, so a failure shows it. Only the prefix is
        // fixed, because the MOB title carries more after it.
        assertTrue(title(mob), title(mob).startsWith("MOB ACTIVE"));
        assertEquals(app.getString(R.string.anchor_drag), title(anchor));
        assertEquals(app.getString(R.string.anchor_drag_detail), text(anchor));
        assertEquals("WatchMate", anchor.getChannelId());
        assertNotNull(anchor.getLargeIcon());
        // The channel is looked up by the same id the anchor notification carries. Its importance
        // and sound are checked there, not on the notification.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("WatchMate");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The sound is the raw "alert" resource, addressed by an android.resource URI built from
        // the package name and the resource id.
        assertEquals(Uri.parse("android.resource://com.beltanex.watchmate/" + com.beltanex.watchmate.R.raw.alert), channel.getSound());

        // Once the own position and the targets are in, the collision names the ferry and gives CPA/TCPA
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        // The lambda yields null while no collision notification is posted or while its title
        // still lacks " (HARBOR FERRY)". It yields the notification once it has that suffix.
        Notification collision = StandInDevice.await(() -> {
            StatusBarNotification posted = TestApp.posted("collision", null);
            Notification n = posted == null ? null : posted.getNotification();
            return n != null && title(n).equals(app.getString(R.string.collision_alarm) + " (HARBOR FERRY)") ? n : null;
        }, 10000);
        assertNotNull(collision);
        // The pattern accepts text such as "0.3nm in 7:42, 213°M at 2.1nm". The bearing must have
        // three digits, and each range one decimal.
        assertTrue(text(collision), text(collision).matches("\\d+\\.\\dnm in \\d+:\\d\\d, \\d{3}°M at \\d+\\.\\dnm"));

        // Here assertTrue takes the value await gives for a boolean lambda. That lambda becomes
        // true once a request begins with "GET /v3/received?<kind>=".
        for (String kind : new String[] {"MobAlarm", "CollisionAlarm", "VesselAlarm"}) {
            assertTrue(kind, StandInDevice.await(() -> device.transponder.requests().stream()
                    .anyMatch(r -> r.startsWith("GET /v3/received?" + kind + "=")), 5000));
        }
    }

    /**
     * String.valueOf turns a missing extra into the text "null" instead of a null. The asserts
     * then fail with a message rather than a NullPointerException.
     */
    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
