/*
 * Base for services that do one job per start and then schedule their own next start.
 * onStartCommand runs runTask and stops the service right away. onDestroy then sets an RTC_WAKEUP
 * alarm whose PendingIntent starts the class from getServiceClass again after getRecurringPeriod
 * milliseconds. Subclasses supply the task, the class to restart and the period. The defaults here
 * are an empty task, a null class and twelve hours.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public abstract class AbstractRecurringService extends Service implements IRecuringServiceDefinition {
    /**
     * Durations in milliseconds: one minute is 60,000, one hour is 3,600,000 and one day is
     * 86,400,000. Subclasses build their periods from these.
     */
    protected long TIME_MINUTE = 1000 * 60;
    protected long TIME_HOUR = 60 * TIME_MINUTE;
    protected long TIME_DAY = 24 * TIME_HOUR;

    /**
     * The default period is 12 × 3,600,000 = 43,200,000 ms.
     */
    public long getRecurringPeriod() {
        return 12 * TIME_HOUR;
    }

    public void runTask(Context context) {
    }

    private final String TAG = "RecurringService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Class getServiceClass() {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Class serviceClass = this.getServiceClass();
        final String serviceName = serviceClass.getCanonicalName();
        Log.d(TAG, serviceName + ".onStartCommand");

        // runTask runs to completion before stopSelf, so any work it starts in the background
        // outlives the service.
        runTask(this);
        // stopSelf leads to onDestroy, which books the next run. Every start therefore
        // reschedules, even when runTask returned early.
        this.stopSelf();

        // START_NOT_STICKY means the system does not recreate the service if it is killed, so the
        // next run depends on the alarm booked in onDestroy.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        final Class serviceClass = this.getServiceClass();
        final String serviceName = serviceClass.getCanonicalName();
        Log.d(TAG, serviceName + ".onDestroy");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set replaces an earlier alarm whose PendingIntent is equal, meaning the
        // same service class and request code 0. At most one next run is queued per class.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getRecurringPeriod(),
                PendingIntent.getService(this, 0, new Intent(this, serviceClass), PendingIntent.FLAG_IMMUTABLE));
        super.onDestroy();
    }
}
