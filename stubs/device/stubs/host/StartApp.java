// Stand-in for the Android device that hosts the app, for the start command: Robolectric runs the
// app as Android would. The stand-in transponder starts on 127.0.0.1, the app's own settings point
// at it and the phone is on Wi-Fi (StandInDevice); the manifest's Application is created;
// TopActivity is launched from the launcher intent with the main looper running; it then steps
// through the tabs for a set time (system property start.seconds, 60 by default), printing the
// texts each screen shows and the app's connection, own position and anchor state, and writing a
// PNG of each screen under target/screens. The PNGs show the screens where Robolectric has native
// graphics (Linux x86-64, macOS; the start profile turns it on there); elsewhere they are blank.
//
//   mvn -q test -Pstart [-Dstart.seconds=60]
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.ApplicationComponent;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.testing.StandInDevice;
import com.beltanex.watchmate.testing.TestApp;
import com.beltanex.watchmate.ui.TopActivity;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.model.data.position.VesselPositionUnderway;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Rule public StandInDevice device = new StandInDevice();

    private static final List<String> TAB_NAMES = List.of("Plotter", "Targets", "Data", "Anchor watch", "Settings");

    private Health mHealth;
    private VesselPositionUnderway mPosition;
    private AnchorWatch mAnchorWatch;
    private AnchorWatchControl mAnchorWatchControl;

    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("start.seconds", 60);
        ApplicationComponent app = Injector.INSTANCE.getApplicationComponent();
        app.bus().register(this);

        ActivityController<TopActivity> controller = TestApp.launch();
        TopActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }

        long end = System.currentTimeMillis() + seconds * 1000;
        int step = 0;
        while (System.currentTimeMillis() < end) {
            int index = step % tabs.getTabCount();
            tabs.getTabAt(index).select();
            runLooper(Math.min(Math.max(seconds * 1000 / 10, 3000), end - System.currentTimeMillis()));
            String name = TAB_NAMES.get(tabs.getTabCount() == 5 || index < 3 ? index : 4);
            System.out.println("=== " + name + " ===");
            System.out.println("connected: " + (mHealth == null ? "no" : (mHealth.isConnected ? "yes" : "no")
                    + (mHealth.hasPosition ? ", position" : ", no position")
                    + (mHealth.isTransmitting ? ", transmitting" : "")));
            System.out.println("own position: " + (mPosition == null ? "none" : mPosition));
            System.out.println("anchor: " + (mAnchorWatchControl == null ? "unknown"
                    : (mAnchorWatchControl.setAnchor ? "set, radius " + mAnchorWatchControl.alarmRadius + " m" : "not set"))
                    + (mAnchorWatch != null && mAnchorWatch.outOfBounds ? ", OUT OF BOUNDS" : ""));
            List<String> texts = new ArrayList<>();
            shownTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + String.join(" | ", texts));
            save(activity.getWindow().getDecorView(), new File(screens, step + "-" + name.replace(' ', '_') + ".png"));
            step++;
        }
        controller.pause().stop().destroy();
    }

    @Subscribe public void on(Health health) { mHealth = health; }
    @Subscribe public void on(VesselPositionUnderway position) { mPosition = position; }
    @Subscribe public void on(AnchorWatch anchorWatch) { mAnchorWatch = anchorWatch; }
    @Subscribe public void on(AnchorWatchControl control) { mAnchorWatchControl = control; }

    /** Runs the main looper with its clock (SystemClock) keeping pace with the real one. */
    private static void runLooper(long millis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (last < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    private static void shownTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
