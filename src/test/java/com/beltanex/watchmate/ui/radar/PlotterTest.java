package com.beltanex.watchmate.ui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.SelectedTarget;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The plotter tab of the app launched against the stand-in transponder.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotterTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    /** The texts a view draws. */
    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void plotterShowsTheTargetsAndTheAlarmCount_filtersAndControlsARunningSimulation() throws Exception {
        TopActivity activity = TestApp.launch().get();
        RadarView radar = activity.findViewById(R.id.radar_view);
        // The tabs are made again when the anchor watch tab comes in, so the count is looked up each time.
        TabLayout tabs = activity.findViewById(R.id.tabs);
        Supplier<TextView> alarmCount = () -> tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title);

        // The stand-in's ferry on a collision course and its MOB beacon are both dangers.
        assertTrue(StandInDevice.await(() -> alarmCount.get().length() > 0 && radar.getVisibility() == View.VISIBLE, 20000));
        assertEquals("2", alarmCount.get().getText().toString());
        List<String> labels = drawnTexts(radar);
        assertTrue(labels.toString(), labels.containsAll(List.of("HARBOR FERRY", "MOB BEACON")));

        // The ferry selected, as a tap on it does (the test's graphics draw no target at a point), shows its
        // type and AIS class in the details.
        Injector.INSTANCE.getApplicationComponent().bus().post(new SelectedTarget(367000201));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Passenger [A]", ((TextView) activity.findViewById(R.id.vessel_type)).getText().toString());
        // A class B boat selected after the MOB beacon shows the heading that the beacon has not.
        Injector.INSTANCE.getApplicationComponent().bus().post(new SelectedTarget(972000105));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.vessel_heading).getVisibility());
        Injector.INSTANCE.getApplicationComponent().bus().post(new SelectedTarget(367000403));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vessel_heading).getVisibility());

        // Each tap moves to the next filter, and the count of that filter is underlined.
        View filter = activity.findViewById(R.id.filter);
        TextView counts = activity.findViewById(R.id.counts);
        SharedPreferences settings = activity.getSharedPreferences("settings", 0);
        for (int expected : new int[] {1, 2, 3, 0}) {
            filter.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, settings.getInt("target_filter", -1));
            Spanned text = (Spanned) counts.getText();
            UnderlineSpan underline = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
            assertEquals(expected, text.subSequence(0, text.getSpanStart(underline)).toString().split("\n", -1).length - 1);
        }

        // A simulation started on the device shows the button, whose dialog stops it.
        new URL("http://127.0.0.1:" + device.transponder.httpPort() + "/test/run_simulator?simfile=harbor.sim").openStream().close();
        View simulation = activity.findViewById(R.id.simulation);
        assertTrue(StandInDevice.await(() -> simulation.getVisibility() == View.VISIBLE, 20000));
        simulation.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Simulation \"harbor\" is running.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandInDevice.await(() -> simulation.getVisibility() == View.INVISIBLE, 20000));
    }
}
