package com.beltanex.watchmate.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.beltanex.watchmate.main.ApplicationComponent;
import com.beltanex.watchmate.main.Injector;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.Supplier;

import stubs.transponder.TransponderStandIn;

/**
 * Starts the stand-in transponder on free ports of 127.0.0.1 and points the app's own settings
 * at it, before any reader of the app connects, with the phone on Wi-Fi; stops the app's readers
 * and the stand-in after the test.
 */
public class StandInDevice extends ExternalResource {

    public TransponderStandIn transponder;

    @Override
    protected void before() throws Throwable {
        transponder = new TransponderStandIn();
        transponder.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("xponder_addr", "127.0.0.1")
                .putInt("xponder_http_port", transponder.httpPort())
                .putInt("xponder_nmea_port", transponder.nmeaPort())
                .commit();
        // The phone is on the transponder's Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(100), wifi);
    }

    /**
     * Stops the app's readers too, so none of them outlives its test.
     */
    @Override
    protected void after() {
        ApplicationComponent app = Injector.INSTANCE.getApplicationComponent();
        app.transponderNMEAWatcher().stop();
        app.transponderTargetWatcher().stop();
        app.subscriptionChannel().stop();
        transponder.stop();
    }

    /**
     * Runs the main looper, where the app's bus delivers, until the value is there. The looper's
     * clock (SystemClock) keeps pace with the real one, as the app's uptime timers need.
     */
    public static <T> T await(Supplier<T> value, long timeoutMillis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + timeoutMillis;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            T result = value.get();
            if ((result != null && !Boolean.FALSE.equals(result)) || System.currentTimeMillis() > end) {
                return result;
            }
            Thread.sleep(50);
        }
    }
}
