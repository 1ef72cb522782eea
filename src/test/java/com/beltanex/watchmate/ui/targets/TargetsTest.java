package com.beltanex.watchmate.ui.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltanex.watchmate.R;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The targets tab of the app launched against the stand-in transponder.
 */
@RunWith(RobolectricTestRunner.class)
public class TargetsTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    /**
     * Selecting a tab posts work to the main looper, so the looper is run one second ahead so that
     * the page switch and anything it schedules have happened before the caller looks at the
     * views.
     */
    private static void select(TabLayout tabs, int position) {
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts a view draws. */
    private static List<String> drawnTexts(View view) {
        // Bitmap.createBitmap throws on a zero width or height, so the view must already be laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow canvas records every drawText call in order, which is how the texts are read
        // back without any pixels.
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void targetListSortsByRange_andATapShowsTheTargetWithItsCpaOnThePlotter() throws Exception {
        TopActivity activity = TestApp.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StandInDevice.await(() -> tabs.getTabCount() == 5, 20000);
        select(tabs, 1);
        ListView list = activity.findViewById(android.R.id.list);
        // The adapter fills from the transponder's polls on another thread, so the count is polled
        // for up to twenty seconds.
        assertTrue(StandInDevice.await(() -> list.getAdapter().getCount() == 5, 20000));
        // Running the looper briefly lets the explainer dialog that the first display of the
        // gauges posts actually open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The first time the list shows its CPA gauges, it explains them, and only once.
        Dialog showcase = ShadowDialog.getLatestDialog();
        assertTrue(showcase instanceof MaterialDialog && showcase.isShowing());
        showcase.dismiss();
        select(tabs, 2);
        select(tabs, 1);
        // Leaving the tab and coming back re-creates the list's display, yet the shadow still
        // records only the one dialog from before.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        activity.findViewById(R.id.sort_range).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting from 0 works because ranges are never negative; a row reading "1.25nm" parses
        // to 1.25 and must be at least the row before.
        float previous = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            float range = Float.parseFloat(text(list.getChildAt(i), R.id.range).replace("nm", ""));
            assertTrue(range + " after " + previous, range >= previous);
            previous = range;
        }

        // After the range sort the last visible row is the farthest target.
        View row = list.getChildAt(list.getChildCount() - 1);
        String name = text(row, R.id.name);
        list.performItemClick(row, list.getChildCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Page 0 is the plotter, so the tap has switched tabs.
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(name, text(activity.findViewById(R.id.vessel_slide_out), R.id.vessel_name));
        assertEquals(text(row, R.id.mmsi), text(activity.findViewById(R.id.vessel_slide_out), R.id.vessel_mmsi));
        List<String> gauge = drawnTexts(activity.findViewById(R.id.cpa_view));
        assertFalse(gauge.toString(), gauge.contains("---"));
        // The pattern accepts a time such as "7:05", so the gauge shows a real CPA time for the
        // selected target.
        assertTrue(gauge.toString(), gauge.stream().anyMatch(t -> t.matches("\\d+:\\d\\d")));
    }
}
