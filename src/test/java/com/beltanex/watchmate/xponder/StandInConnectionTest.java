package com.beltanex.watchmate.xponder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beltanex.watchmate.main.ApplicationComponent;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.PositionReport;
import com.beltanex.watchmate.model.Preferences;
import com.beltanex.watchmate.model.SubscriptionChannelStatus;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.testing.StandInDevice;
import com.squareup.otto.Subscribe;

import crush.model.data.Heading;
import crush.model.data.alarms.CollisionAlarm;
import crush.model.data.position.VesselPositionUnderway;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's readers against the stand-in transponder, each resumed as the app resumes them when
 * it comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInConnectionTest {

    @Rule public StandInDevice device = new StandInDevice();

    /**
     * Subscribers may run on the readers' threads while the test thread polls, hence the
     * concurrent map; it holds only the latest event per class.
     */
    private final Map<Class<?>, Object> mLast = new ConcurrentHashMap<>();
    private ApplicationComponent mApp;

    /**
     * Registered before any reader resumes, so the first events are not missed.
     */
    @Before
    public void listen() {
        mApp = Injector.INSTANCE.getApplicationComponent();
        mApp.bus().register(new Object() {
            @Subscribe public void on(Targets e) { if (e.size() > 0) mLast.put(Targets.class, e); }
            @Subscribe public void on(TransponderCapabilities e) { mLast.put(TransponderCapabilities.class, e); }
            @Subscribe public void on(Position e) { mLast.put(Position.class, e); }
            @Subscribe public void on(Heading e) { mLast.put(Heading.class, e); }
            @Subscribe public void on(PositionReport e) { mLast.put(PositionReport.class, e); }
            @Subscribe public void on(VesselPositionUnderway e) { mLast.put(VesselPositionUnderway.class, e); }
            @Subscribe public void on(CollisionAlarm e) { mLast.put(CollisionAlarm.class, e); }
            @Subscribe public void on(Preferences e) { mLast.put(Preferences.class, e); }
            // Only read errors are kept, so a healthy status arriving after the failure cannot
            // hide it.
            @Subscribe public void on(SubscriptionChannelStatus e) {
                if (e.status == SubscriptionChannelStatus.READ_ERROR) mLast.put(SubscriptionChannelStatus.class, e);
            }
        });
    }

    /**
     * Polls for up to twenty seconds; the failure message names the event type that never came.
     */
    private <T> T await(Class<T> type) throws InterruptedException {
        T value = StandInDevice.await(() -> type.cast(mLast.get(type)), 20000);
        assertNotNull(type.getSimpleName() + " never arrived", value);
        return value;
    }

    @Test
    public void pollingFillsTheTargetsAndTheDevicesCapabilities() throws Exception {
        mApp.transponderTargetWatcher().resume();
        assertTrue(await(TransponderCapabilities.class).v3AnchorWatch);
        assertNotNull(await(Targets.class).getTargetByMMSI("367000201"));
    }

    @Test
    public void theNmeaStreamGivesPositionHeadingAndAisReports() throws Exception {
        mApp.transponderNMEAWatcher().resume();
        assertEquals(47.6, await(Position.class).lat.degrees, 0.1);
        assertNotNull(await(Heading.class));
        assertNotNull(await(PositionReport.class).mmsi);

        // The device ends the stream and comes back, on other ports here: the reader connects again.
        device.transponder.stop();
        // Cleared between stop and start, so the position awaited below can only come from the
        // restarted stream.
        mLast.remove(Position.class);
        device.transponder.start();
        // commit writes synchronously, so the new port is in the settings before the wait begins.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("xponder_nmea_port", device.transponder.nmeaPort()).commit();
        assertEquals(47.6, await(Position.class).lat.degrees, 0.1);
    }

    @Test
    public void theChannelDeliversAPositionAndAnAlarm() throws Exception {
        mApp.subscriptionChannel().resume();
        assertEquals(47.6, await(VesselPositionUnderway.class).latitude, 0.1);
        assertNotNull(await(CollisionAlarm.class).mmsi);

        // The device goes away mid-stream: the failed read is not taken for a healthy reader.
        device.transponder.stop();
        // isReaderOK must be false for the READ_ERROR status kept by the subscriber.
        assertFalse(await(SubscriptionChannelStatus.class).isReaderOK());
    }

    @Test
    public void aPreferenceWrittenFromTheAppReadsBack() throws Exception {
        // A client of its own, on its own single-thread scheduler, writes directly to the device.
        TransponderClient client = new TransponderClient(mApp.settings(), Executors.newSingleThreadScheduledExecutor());
        // setPreference returns the value the device reports back, here "harbor".
        assertEquals("harbor", client.setPreference("profile.current", "harbor"));
        // The target watcher is resumed only after the write, so the Preferences it publishes
        // already hold the new value.
        mApp.transponderTargetWatcher().resume();
        assertEquals("harbor", await(Preferences.class).preferences.get("profile.current"));
    }
}
