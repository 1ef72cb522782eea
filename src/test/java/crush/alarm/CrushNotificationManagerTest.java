/*
 * Posts the same man-overboard alarm twice on the application bus and checks the result. One
 * Android notification must be shown, tagged "mob" on the "WatchMate" channel with the alarm's
 * safety message as its title, and a single AlarmsActive event must be posted. A tap reported
 * through the app's notification manager must then clear the notification. The assertions follow
 * the posts with no waiting.
 */
package crush.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.beltanex.watchmate.main.ApplicationComponent;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.testing.StandInDevice;
import com.squareup.otto.Subscribe;

import crush.model.app.AlarmsActive;
import crush.model.data.alarms.MobAlarm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrushNotificationManagerTest {

    // A new alarm is reported to the device as received
    @Rule public StandInDevice device = new StandInDevice();

    /**
     * Alarms built here differ only in eventId, so two calls with the same id stand for the same
     * event.
     */
    private static MobAlarm mob(int eventId) {
        MobAlarm alarm = new MobAlarm();
        alarm.eventId = eventId;
        alarm.mmsi = 972000105;
        alarm.safetyMsg = "MOB ACTIVE";
        alarm.time = 1797400000;
        return alarm;
    }

    @Test
    public void anAlarmBecomesAnAndroidNotificationOnceForItsEvent() {
        ApplicationComponent app = Injector.INSTANCE.getApplicationComponent();
        List<AlarmsActive> active = new ArrayList<>();
        app.bus().register(new Object() {
            @Subscribe public void on(AlarmsActive event) { active.add(event); }
        });
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        app.bus().post(mob(41));
        // The second post repeats event 41 and must not add a notification or another AlarmsActive
        // event.
        app.bus().post(mob(41));

        StatusBarNotification[] posted = manager.getActiveNotifications();
        assertEquals(1, posted.length);
        assertEquals("mob", posted[0].getTag());
        Notification notification = posted[0].getNotification();
        assertEquals("WatchMate", notification.getChannelId());
        assertEquals("MOB ACTIVE", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The list holds exactly one ACTIVE, which shows the repeated alarm did not post again.
        assertEquals(List.of(AlarmsActive.ACTIVE), active);

        // The tap is reported by the notification's id, and it leaves no active notifications.
        app.notificationManager().notificationTapped(posted[0].getId());
        assertEquals(0, manager.getActiveNotifications().length);
    }
}
