/*
 * Builds the app-wide objects from a stored Context: analytics and crash reporting, the NMEA and
 * transponder models, the event bus with its caching model, notification sound setup, settings
 * backed by shared preferences, executors and system services. Each provide method only constructs
 * or passes through an object, and the factories call them and supply the arguments. Several
 * methods return an argument unchanged so that one object serves under a wider type, as
 * AppPlatform does for Platform and Clock. The caching model is the only shared state:
 * provideBlackoutBus creates it and provideCachingModel only hands it back, so the bus must be
 * built first.
 */
package com.beltanex.watchmate.main;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.analytics.crash.DeviceCapture;
import com.beltanex.watchmate.analytics.event.TabCapture;
import com.beltanex.watchmate.model.DeviceChangeDetector;
import com.beltanex.watchmate.model.NMEAModel;
import com.beltanex.watchmate.model.V3Compatibility;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.platform.AppPlatform;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Bus;

import crush.alarm.CrushNotificationManager;
import crush.alarm.NotificationPlatform;
import crush.android.alarm.AndroidNotificationPlatform;
import crush.android.format.Formatter;
import crush.client.BlackoutBus;
import crush.client.Platform;
import crush.model.AbstractCachingModel;
import crush.model.CachingModel;
import crush.util.Clock;
import crush.util.Settings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class AppContextModule {

    /**
     * Assigned only inside provideBlackoutBus and read by provideCachingModel. It is null until
     * the bus has been built, and each new bus replaces it.
     */
    private CachingModel mCachingModel;
    /**
     * The context passed at construction. provideContext hands out its application context rather
     * than this object.
     */
    private final Context mApplication;

    AppContextModule(Context context) {
        mApplication = context;
    }

    Tracker provideTracker(GoogleAnalytics analytics) {
        // Makes a new tracker from the given analytics instance on every call. provideBlackoutBus
        // passes this tracker on to DeviceCapture.
        return analytics.newTracker("UA-00000000-0");
    }

    FirebaseAnalytics provideFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(mApplication);
    }

    FirebaseCrashlytics provideFirebaseCrahlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    NMEAModel provideNMEAModel(Bus bus, Clock clock, ScheduledExecutorService service, ConnectivityManager connecitivtyManager) {
        return new NMEAModel(bus, clock, service, connecitivtyManager);
    }

    TransponderTargetWatcher provideTransponderTargetWatcher(NMEAModel model, TransponderClient c, Bus b) {
        return new TransponderTargetWatcher(model, c, b);
    }

    GoogleAnalytics provideGoogleAnalytics(Context c) {
        // Uses the application context, so the analytics instance is tied to the application
        // rather than to whatever context was passed in.
        return GoogleAnalytics.getInstance(c.getApplicationContext());
    }

    DeviceChangeDetector provideDeviceChangeDetector(Bus bus) {
        return new DeviceChangeDetector(bus);
    }

    V3Compatibility provideV3CompatibilityModel(Bus bus, Clock clock) {
        return new V3Compatibility(bus, clock);
    }

    ScheduledExecutorService provideClientScheduledExecutorService() {
        // Has one worker thread, so tasks scheduled on this executor run one at a time, in order.
        return Executors.newSingleThreadScheduledExecutor();
    }

    Platform providePlatform(AppPlatform p) {
        // AppPlatform implements Platform, so the same object is returned under the wider type.
        // provideClock does the same for Clock.
        return p;
    }

    Clock provideClock(AppPlatform p) {
        return p;
    }

    BlackoutBus provideBlackoutBus(AppPlatform s, AbstractCachingModel.Tickler ticker, Tracker tracker) {
        // The bus wraps the platform. The caching model, the two capture subscribers and the
        // platform registration below all use this one instance.
        MainThreadBus b = new MainThreadBus(s);
        // Stored as a side effect so that provideCachingModel can return it. The model is built on
        // this bus and uses the tickler given here.
        mCachingModel = new CachingModel(b, s, ticker);
        b.register(new DeviceCapture(mApplication, tracker));
        b.register(new TabCapture());
        // Hands the finished bus to the platform after both capture subscribers are already
        // registered on it.
        s.register(b);
        return b;
    }

    Bus provideBus(BlackoutBus b) {
        return b;
    }

    CachingModel provideCachingModel(Bus b) {
        // The Bus argument is not used in the body, but requesting it makes the bus factory run
        // first, and that run assigns mCachingModel. Without that order the field would still be
        // null, and the factory's null check would throw.
        return mCachingModel;
    }

    AbstractCachingModel.Tickler provideCachingModelTickler(SubscriptionAwareTickler t) {
        // Binds SubscriptionAwareTickler as the caching model's Tickler by returning the same
        // object.
        return t;
    }

    Settings provideSettings(WatchmateSettings ws) {
        return ws;
    }

    SubscriptionAwareTickler provideSubscriptionAwareTickler(TransponderClient t, ScheduledExecutorService p) {
        return new SubscriptionAwareTickler(t, p);
    }

    Context provideContext() {
        return mApplication.getApplicationContext();
    }

    AndroidNotificationPlatform provideAndroidNotificationPlatform(final Context c, Clock clock, Formatter formatter) {
        // An anonymous subclass that overrides only the two sound hooks. The context, clock,
        // notification service class and formatter go straight to the base class.
        return new AndroidNotificationPlatform(c, clock, AppNotificationService.class, formatter) {
            @Override
            protected void addSoundToNotification(NotificationCompat.Builder b) {
                // Android reads this pattern as wait, vibrate, wait, vibrate and so on. Here it
                // waits 800 ms and buzzes 200 ms, three times over, for 3000 ms in all.
                b.setVibrate(new long[]{800, 200, 800, 200, 800, 200});
                // Points at the bundled alert sound through an android.resource URI built from the
                // package name and the raw resource id.
                b.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.alert));
            }
            @Override
            protected void addSoundToChannel(NotificationChannel channel) {
                // The NotificationChannel setters exist only from API 26. Below that level, this
                // method does nothing.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    channel.enableVibration(true);
                    // Uses the same pattern and sound as addSoundToNotification, so channel-based
                    // and builder-based alerts vibrate and sound alike.
                    channel.setVibrationPattern(new long[]{800, 200, 800, 200, 800, 200});
                    // Tags the sound with notification usage and sonification content type, so the
                    // system treats it as a notification alert.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

                    channel.setSound(Uri.parse("android.resource://" + c.getPackageName() + "/" + R.raw.alert), audioAttributes);
                }
            }
        };
    }


    CrushNotificationManager provideAlarmManager(Platform platform, Bus bus, TransponderClient client, NotificationPlatform alarmPlatform) {
        return new CrushNotificationManager(platform, bus, client, alarmPlatform);
    }

    NotificationPlatform provideAlarmPlatform(AndroidNotificationPlatform androidNotificationPlatform) {
        return androidNotificationPlatform;
    }

    ScheduledExecutorService provideScheduledExecutorService() {
        // Has two core threads, so unlike provideClientScheduledExecutorService this pool can run
        // two scheduled tasks at once.
        return new ScheduledThreadPoolExecutor(2);
    }

    SharedPreferences provideSharedPreferences(Context c) {
        // Opens the app-private preference file named settings. Every call opens that same file.
        return c.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    WatchmateSettings provideWatchmateSettings(SharedPreferences sp) {
        // Settings reads and writes go through these preferences. provideSettings exposes the same
        // object under the Settings type.
        return new PreferenceSettings(sp);
    }

    Formatter provideFormatter(Context c, WatchmateSettings s, Clock clock, Bus bus) {
        return new Formatter(c, bus, clock, s);
    }

    ConnectivityManager provideConnectivityManager(Context c) {
        // Looks up a system service. The cast holds because CONNECTIVITY_SERVICE returns a
        // ConnectivityManager.
        return (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    Handler provideUIHandler() {
        // Bound to the main looper, so work posted to this handler runs on the UI thread.
        return new Handler(Looper.getMainLooper());
    }

}
