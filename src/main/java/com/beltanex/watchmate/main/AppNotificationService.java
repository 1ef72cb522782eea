/*
 * Turns each alarm callback from NotificationService into an activity launch. Vessel alarms open
 * the anchor watch, a single target or man-overboard alarm opens that target, and the plural
 * callbacks open the targets list.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.ui.TopActivityIntents;

import crush.android.alarm.NotificationService;

public class AppNotificationService extends NotificationService {

  public AppNotificationService() {
    // Reads the application component in the constructor, so Injector must already be initialized;
    // WatchMateApplication does that in its own constructor.
    super("notification-service", Injector.INSTANCE.getApplicationComponent().notificationManager());
  }

  @Override
  protected void onVesselAlarm(int id, int alarmType) {
    // The id and alarm type are not used. Every vessel alarm lands on the same screen.
    startActivity(TopActivityIntents.showAnchorWatch(this));
  }

  @Override
  protected void onVesselAlarms() {
    startActivity(TopActivityIntents.showAnchorWatch(this));
  }

  @Override
  protected void onTargetAlarm(int alarmId, int targetId) {
    // Only targetId picks the screen; alarmId is ignored.
    startActivity(TopActivityIntents.showTarget(this, targetId));
  }

  @Override
  protected void onTargetAlarms() {
    startActivity(TopActivityIntents.showTargets(this));
  }

  @Override
  protected void onMobAlarm(int alarmId, int targetId) {
    startActivity(TopActivityIntents.showTarget(this, targetId));
  }

  @Override
  protected void onMobAlarms() {
    startActivity(TopActivityIntents.showTargets(this));
  }
}
