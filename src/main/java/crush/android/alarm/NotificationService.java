/*
 * Handles notification actions on the IntentService worker thread. It reads the notification id,
 * mmsi and alarm type from the intent and reports a tap or a dismissal to the
 * CrushNotificationManager. For a tap it then calls one of six abstract hooks that the subclass
 * supplies. A subclass passes the service name and the manager to the constructor.
 */
package crush.android.alarm;

import android.app.IntentService;
import android.content.Intent;

import crush.alarm.CrushNotificationManager;

public abstract class NotificationService extends IntentService {

    private final CrushNotificationManager mNotificationManager;

    protected NotificationService(String name, CrushNotificationManager notificationManager) {
        super(name);
        mNotificationManager = notificationManager;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent that is null or has no action is ignored, and nothing is reported.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // All three extras are nullable Integers, and each case checks only the ones it uses.
        Integer notificationId = AndroidNotificationPlatform.getNotificationId(intent);
        Integer mmsi = AndroidNotificationPlatform.getMmsi(intent);
        Integer alarmType = AndroidNotificationPlatform.getAlarmType(intent);

        // An action not listed here matches no case and is ignored.
        switch (intent.getAction()) {
            case "watchmate.alarms.mobs":
                // The grouped actions refer to no single notification, so the tap is reported with
                // id 0.
                mNotificationManager.notificationTapped(0);
                onMobAlarms();
                break;
            case "watchmate.alarms.mob":
                // When an extra it needs is missing, the case returns without reporting the tap or
                // calling the hook.
                if (mmsi == null || notificationId == null) {
                    return;
                }
                mNotificationManager.notificationTapped(notificationId);
                onMobAlarm(notificationId, mmsi);
                break;
            case "watchmate.alarms.collisions":
                mNotificationManager.notificationTapped(0);
                onTargetAlarms();
                break;
            case "watchmate.alarms.collision":
                if (mmsi == null || notificationId == null) {
                    return;
                }
                mNotificationManager.notificationTapped(notificationId);
                onTargetAlarm(notificationId, mmsi);
                break;
            case "watchmate.alarms.vessels":
                mNotificationManager.notificationTapped(0);
                onVesselAlarms();
                break;
            case "watchmate.alarms.vessel":
                // Vessel alarms need the alarm type in place of the mmsi.
                if (notificationId == null || alarmType == null) {
                    return;
                }
                mNotificationManager.notificationTapped(notificationId);
                onVesselAlarm(notificationId, alarmType);
                break;
            case "watchmate.alarms.dismissed":
                // A dismissal only informs the manager, and no subclass hook runs.
                if (notificationId != null) {
                    mNotificationManager.notificationDismissed(notificationId);
                }
                break;
        }
    }

    protected abstract void onMobAlarms();

    protected abstract void onMobAlarm(int notificationId, int mmsi);

    protected abstract void onTargetAlarms();

    protected abstract void onTargetAlarm(int notificationId, int mmsi);

    protected abstract void onVesselAlarms();

    protected abstract void onVesselAlarm(int notificationId, int alarmType);
}
