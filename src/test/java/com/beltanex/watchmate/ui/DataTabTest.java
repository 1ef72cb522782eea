package com.beltanex.watchmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data tab, and the time spent on a tab going to Analytics, with the app launched against the
 * stand-in transponder.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTabTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    private static long timeOnTabEvents(String tab) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.equals("event TimeOnTab Bundle[{tab=" + tab + "}]")).count();
    }

    @Test
    public void dataTabShowsTheNmeaCards_andAStalePositionAndDepth_andTheTimeOnThePlotterReachesAnalytics() throws Exception {
        TopActivity activity = TestApp.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);

        // 25 s on the plotter make three 10 s quanta (rounded), logged when another tab is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(0, timeOnTabEvents("Plotter"));
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, timeOnTabEvents("Plotter"));

        // The stand-in's own ship: 4 kn on 090°T, heading 092°T with 15.5°E variation, 12.4 m deep,
        // wind from 200°T at 11 kn.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("SOG", "4.0Kts");
        expected.put("COG", "090°T");
        expected.put("HDG", "077°M");
        expected.put("Depth", "41'");
        expected.put("AWA", "087°S");
        expected.put("AWS", "10Kts");
        Map<String, String> shown = new LinkedHashMap<>();
        assertTrue(StandInDevice.await(() -> {
            shown.clear();
            collectCards(activity.findViewById(R.id.pager), shown);
            return shown.entrySet().containsAll(expected.entrySet());
        }, 20000));
        assertTrue(shown.toString(), shown.get("Position").startsWith("47°"));

        // Without a fix the position goes stale: the card shows it missing, and so does the
        // plotter when it is shown again.
        device.transponder.setPositionsEnabled(false);
        assertTrue(StandInDevice.await(() -> {
            collectCards(activity.findViewById(R.id.pager), shown);
            return shown.get("Position").equals("---");
        }, 30000));
        // Depth still comes; once the device is gone it goes stale too.
        assertEquals("41'", shown.get("Depth"));
        device.transponder.stop();
        assertTrue(StandInDevice.await(() -> {
            collectCards(activity.findViewById(R.id.pager), shown);
            return shown.get("Depth").equals("---");
        }, 30000));
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.radar_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radar_empty).getVisibility());
    }

    /** Each card's title and first value. */
    private static void collectCards(View view, Map<String, String> shown) {
        if (view instanceof NMEAView) {
            shown.put(((TextView) view.findViewById(R.id.title)).getText().toString(),
                    ((TextView) view.findViewById(R.id.valueOne)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCards(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
