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

import java.util.function.Supplier;

import stubs.transponder.TransponderStandIn;

/**
 * Starts the stand-in transponder on free ports of 127.0.0.1 and points the app's own settings
 * at it, before any reader of the app connects; stops it after the test.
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
        // The phone is on the transponder's Wi-Fi, which the app's Health (and so its anchor watch
        // tab) asks for.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);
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
     * Runs the main looper, where the app's bus delivers, until the value is there.
     */
    public static <T> T await(Supplier<T> value, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if ((result != null && !Boolean.FALSE.equals(result)) || System.currentTimeMillis() > end) {
                return result;
            }
            Thread.sleep(50);
        }
    }
}
