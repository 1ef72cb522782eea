/*
 * Starts the app's long-lived transponder plumbing when the process launches, and pauses or
 * resumes it as the user leaves or returns. onCreate takes the subscription channel, the NMEA and
 * target watchers, the tickler and the settings from the injection graph and starts them.
 * BackgroundDetector counts resumed activities and calls onInactive or onActive on each
 * transition. Those methods also tell OnWatchService to reboot or stop and post an
 * ApplicationActive event.
 */
package com.beltanex.watchmate.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.onwatch.OnWatchService;
import com.beltanex.watchmate.xponder.SubscriptionChannel;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import crush.android.model.app.ApplicationActive;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class WatchMateApplication extends Application {

  private TransponderNMEAWatcher mTransponderNMEAWatcher;
  private TransponderTargetWatcher mTransponderTargetWatcher;
  private WatchmateSettings mWatchmateSettings;
  private SubscriptionChannel mSubscriptionChannel = null;
  private SubscriptionAwareTickler mSubscriptionAwareTickler = null;

  public WatchMateApplication() {
    // The component is built in the constructor so it exists before onCreate and before any
    // service, such as AppNotificationService, reads it.
    Injector.INSTANCE.initializeApplicationComponent(this);
  }


  @Override
  public void onCreate() {
    super.onCreate();
    Injector injector = Injector.INSTANCE;
    // The return value is discarded; the call only obtains the notification manager before the
    // other objects are fetched.
    injector.getApplicationComponent().notificationManager();

    WatchmateSettings settings = injector.applicationComponent.settings();

    mSubscriptionChannel = injector.applicationComponent.subscriptionChannel();
    mTransponderNMEAWatcher = injector.applicationComponent.transponderNMEAWatcher();
    mTransponderTargetWatcher = injector.applicationComponent.transponderTargetWatcher();
    mWatchmateSettings = injector.applicationComponent.settings();
    mSubscriptionAwareTickler = injector.applicationComponent.subscriptionAwareTickler();
    injector.applicationComponent.notificationManager().onAppOpen();
    mSubscriptionChannel.start(settings);
    mTransponderNMEAWatcher.start(settings);
    mTransponderTargetWatcher.start(this);
    // These results are discarded too; the calls only make the component provide those models at
    // launch.
    injector.applicationComponent.targetsModel();
    injector.applicationComponent.v3CompatibilityModel();
    injector.applicationComponent.deviceChangeDetector();
    registerActivityLifecycleCallbacks(new BackgroundDetector());

    FirebaseCrashlytics.getInstance().setUserId("uuid1234567");

  }

  // Tracks resumed activities; the app counts as inactive once none is resumed after a short grace period
  final class BackgroundDetector implements ActivityLifecycleCallbacks {
    /**
     * For example, a pause at 0 ms and the next activity's resume at 300 ms take the count from 1
     * to 2, and the timer at 2000 ms brings it back to 1, so there is no inactive event. With no
     * resume, the count reaches 0 and onInactive runs.
     */
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
    private final Timer mActivityTransitionTimer = new Timer("BackgroundDetector");
    /**
     * Atomic because resumes increment on the main thread while the delayed decrements run on the
     * timer thread.
     */
    private final AtomicInteger mActives = new AtomicInteger(0);

    @Override
    public void onActivityPaused(Activity activity) {
      mActivityTransitionTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          if (mActives.decrementAndGet() == 0) {
            onInactive();
          }
        }
      }, MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Only the step from 0 to 1 triggers onActive, so switching between activities does not
      // resume everything twice.
      if (mActives.incrementAndGet() == 1) {
        onActive();
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
  }

  /**
   * Runs on the BackgroundDetector timer thread, not on the main thread.
   */
  private void onInactive() {
    mTransponderNMEAWatcher.pause();
    // While on watch, the subscription channel and tickler keep running in the background; the
    // watchers are paused either way.
    if (mSubscriptionChannel != null && !mWatchmateSettings.getOnWatch()) {
      mSubscriptionChannel.pause();
      mSubscriptionAwareTickler.onPause();
    }
    mTransponderTargetWatcher.pause();
    Intent intent = new Intent(this, OnWatchService.class);
    intent.setAction("com.beltanex.watchmate.onwatch.Reboot");
    this.startService(intent);
    Injector.INSTANCE.applicationComponent.bus().post(new ApplicationActive(ApplicationActive.INACTIVE));
  }

  private void onActive() {
    mTransponderNMEAWatcher.resume();
    if (mSubscriptionChannel != null) {
      mSubscriptionChannel.resume();
      mSubscriptionAwareTickler.onResume();
    }
    mTransponderTargetWatcher.resume();
    Intent intent = new Intent(this, OnWatchService.class);
    intent.setAction("com.beltanex.watchmate.onwatch.Stop");
    try {
      // A failed start is swallowed, so the watchers stay resumed and the ACTIVE event is still
      // posted.
      this.startService(intent);
    } catch (Exception e) {
    }
    Injector.INSTANCE.applicationComponent.bus().post(new ApplicationActive(ApplicationActive.ACTIVE));
  }
}
