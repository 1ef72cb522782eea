package com.beltanex.watchmate.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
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

    private static final Network WIFI = ShadowNetwork.newInstance(100);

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
        setWifi(true);
    }

    /**
     * Connects the phone to the transponder's Wi-Fi, or drops it.
     */
    public static void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).addNetwork(WIFI, wifi);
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
