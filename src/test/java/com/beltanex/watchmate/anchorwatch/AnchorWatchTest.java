package com.beltanex.watchmate.anchorwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;
import com.google.android.material.tabs.TabLayout;

import crush.android.util.VectorGraphicsCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The anchor watch tab of the app launched against the stand-in transponder.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorWatchTest {

    @Rule
    public StandInDevice device = new StandInDevice();

    /** The device's own anchor watch state, as its HTTP API reports it. */
    private String deviceAnchorWatch() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + device.transponder.httpPort()
                + "/datamodel/getModel?AnchorWatch").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    private boolean deviceSays(String element) {
        try {
            return deviceAnchorWatch().contains(element);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drags the picker's wheel up by half its height, holds, then lets go. */
    private static void dragUp(NumberPicker picker) {
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, row = picker.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // It holds still at the end, so the wheel settles rather than flings.
        for (int step = 1; step <= 16; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            picker.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - row * Math.min(step, 10) / 10, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - row, 0));
    }

    @Test
    public void anchorIsDropped_itsRadiusPicked_andRaisedUnlessUndone_andAFailedDropSaysSo() throws Exception {
        TopActivity activity = TestApp.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertTrue(StandInDevice.await(() -> tabs.getTabCount() == 5, 20000));
        tabs.getTabAt(3).select();
        idle(1000);
        View drop = activity.findViewById(R.id.drop);
        TextView distance = activity.findViewById(R.id.distance);
        NumberPicker radius = activity.findViewById(R.id.guard_distance);
        TextView depth = activity.findViewById(R.id.depth);
        assertTrue(StandInDevice.await(() -> drop.isEnabled() && depth.getText().toString().equals("41'"), 20000));

        // Dropped at 12.4 m of depth: 7.5 times that, 93 m, is the alarm radius, shown as 300 ft.
        drop.performClick();
        assertTrue(StandInDevice.await(() -> "Anchor set".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(deviceSays("<setAnchor>1</setAnchor>"));
        assertTrue(StandInDevice.await(() -> !distance.getText().toString().startsWith("---"), 10000));
        assertEquals("300'", radius.getDisplayedValues()[radius.getValue()]);

        // A larger radius is sent, in metres, once the wheel has come to rest and stayed 2 s.
        dragUp(radius);
        String picked = radius.getDisplayedValues()[radius.getValue()];
        assertTrue(picked, Integer.parseInt(picked.replace("'", "")) > 300);
        idle(5000);
        long metres = Math.round(Integer.parseInt(picked.replace("'", "")) / 3.28084);
        assertTrue(StandInDevice.await(() -> "Alarm radius change sent".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(deviceSays("<alarmRadius>" + metres + "</alarmRadius>"));

        // Raising warns with an undo: undone, the anchor stays; let be, it is raised.
        drop.performClick();
        idle(500);
        View coordinator = activity.findViewById(R.id.anchor_coordinator);
        assertEquals("Raising the anchor turns the anchor watch off",
                ((TextView) coordinator.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        coordinator.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(5000);
        StandInDevice.await(() -> false, 1000);
        assertTrue(deviceSays("<setAnchor>1</setAnchor>"));
        drop.performClick();
        idle(5000);
        assertTrue(StandInDevice.await(() -> "Anchor raised".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(deviceSays("<setAnchor>0</setAnchor>"));
        assertTrue(StandInDevice.await(() -> distance.getText().toString().startsWith("---"), 10000));

        // With the device gone, a drop fails and says so.
        device.transponder.stop();
        drop.performClick();
        assertTrue(StandInDevice.await(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void theBoatDrawnOffScreenTakesTheSizeOfItsBounds() {
        // The off-screen path that API 23 takes renders the boat into a bitmap, placed at its bounds.
        Drawable boat = ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), R.drawable.anchor_vessel);
        boat.setBounds(-22, -10, 22, 86);
        Bitmap bitmap = new VectorGraphicsCompat(R.drawable.anchor_vessel, boat, true).getBitmap();
        assertEquals(44, bitmap.getWidth());
        assertEquals(96, bitmap.getHeight());
    }
}
