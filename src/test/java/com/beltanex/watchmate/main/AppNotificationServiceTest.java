/*
 * Drives the notifications that device alarms post, and checks what the app and the device do when
 * the user taps or swipes them. The single test adds a connected Wi-Fi network so the anchor watch
 * screen appears, launches TopActivity, and collects the collision, MOB and anchor-drag
 * notifications through TestApp. It swipes the MOB notification away by cancelling it and sending
 * its deleteIntent, then checks that the transponder receives the mute request and that the MOB
 * notification does not come back when the collision notification is refreshed. Finally it sends
 * the content intents of the collision and anchor notifications and checks which pager page
 * TopActivity shows and which MMSI is selected on the bus.
 */
package com.beltanex.watchmate.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.service.notification.StatusBarNotification;

import androidx.viewpager2.widget.ViewPager2;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.SelectedTarget;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationServiceTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    @Test
    public void aTapOpensTheAlarmsScreenAndADismissalIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // On the boat's Wi-Fi, so the anchor watch screen is there
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(ShadowNetwork.newInstance(7),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<TopActivity> top = TestApp.launch();
        // The content intent is kept now and sent later, after the MOB swipe, to check where a tap
        // leads.
        PendingIntent collisionTap = TestApp.notification("collision", null).getNotification().contentIntent;
        StatusBarNotification mob = TestApp.notification("mob", null);
        // The anchor-drag notification, tag "vessel" with id 1, is read only after this call has
        // dropped the anchor and let the boat drift.
        TestApp.dropAnchorAndDrift();
        PendingIntent anchorTap = TestApp.notification("vessel", 1).getNotification().contentIntent;
        assertTrue(StandInDevice.await(() -> top.get().hasAnchorWatch(), 10000));

        // The user swipes the MOB alarm away: the device is told, and the MOB stays away when the others are refreshed
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(mob.getTag(), mob.getId());
        // Cancelling through NotificationManager does not fire the delete intent, so the test
        // sends it by hand, as the shade would after a swipe.
        TestApp.send(mob.getNotification().deleteIntent);
        assertTrue(StandInDevice.await(() -> device.transponder.requests().contains("GET /v3/control?muteAlarms"), 5000));
        // The current collision Notification object is kept, so a refresh can be recognised as a
        // different object.
        StatusBarNotification collision = TestApp.posted("collision", null);
        // Moves the shadow clock on 4 seconds so that the refresh of the remaining notifications
        // comes due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        // The result of this wait is not asserted here; assertNotSame below fails if the refresh
        // never happened.
        StandInDevice.await(() -> TestApp.posted("collision", null).getNotification() != collision.getNotification(), 5000);
        assertNotSame(collision.getNotification(), TestApp.posted("collision", null).getNotification());
        assertNull(TestApp.posted("mob", null));

        // A collision opens the plotter on the ferry
        AtomicInteger selected = new AtomicInteger();
        // An anonymous bus subscriber that stores the MMSI of the last SelectedTarget it receives.
        Object selection = new Object() {
            @Subscribe
            public void on(SelectedTarget target) {
                selected.set(target.mmsi);
            }
        };
        TestApp.send(collisionTap);
        // nextTopActivity returns the intent the tap started, and newIntent hands it to the
        // running activity instead of creating a second one.
        top.newIntent(TestApp.nextTopActivity());
        Injector.INSTANCE.getApplicationComponent().bus().register(selection);
        assertEquals(0, page(top));
        // The collision tap must select this MMSI on the bus and leave the pager on page 0.
        assertEquals(367000201, selected.get());

        // An anchor drag opens the anchor watch
        TestApp.send(anchorTap);
        top.newIntent(TestApp.nextTopActivity());
        // The anchor-drag tap moves the pager to page 3.
        assertEquals(3, page(top));
    }

    /**
     * Reads the current item of the ViewPager2 with id R.id.pager in the activity's view tree; 0
     * is the first page.
     */
    private static int page(ActivityController<TopActivity> top) {
        return ((ViewPager2) top.get().findViewById(R.id.pager)).getCurrentItem();
    }
}
