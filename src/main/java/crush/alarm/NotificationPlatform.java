/*
 * Defines the callbacks the notification manager drives. Through them the manager registers
 * itself, assigns ids to and adds each alarm kind, cancels one or all notifications, and signals
 * navigation updates.
 */
package crush.alarm;

import crush.model.data.alarms.CollisionAlarm;
import crush.model.data.alarms.MobAlarm;
import crush.model.data.alarms.VesselAlarm;

public interface NotificationPlatform {

   void cancelAllNotifications();
   void cancelAlarm(int notificationId);
   /**
    * Called from the manager's constructor with the manager itself.
    */
   void setAlarmManager(CrushNotificationManager notificationManager);

   void assignNotificationId(MobAlarm alarm);
   void assignNotificationId(VesselAlarm alarm);
   void assignNotificationId(CollisionAlarm alarm);

   void addAlarm(MobAlarm alarm);
   void addAlarm(VesselAlarm alarm);
   void addAlarm(CollisionAlarm alarm);

   void updateNavCalcs();
}
