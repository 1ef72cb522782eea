/*
 * Receives alarm events from the Otto bus and gives each one a category-tagged id. It drops
 * repeats and any alarm arriving during a blackout, and forwards new alarms to the notification
 * platform. Tapping or dismissing notifications can start a five-second blackout. It then posts
 * NOT_ACTIVE and acknowledges on a background thread, and if acknowledging fails it clears the
 * blackout and posts REACTIVATE. Received event ids are stored with their uptime and pruned after
 * an hour, and notification times are nudged apart. It also keeps the latest navigation
 * calculations and target collector for the platform to query.
 */
package crush.alarm;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.client.ClientAcknowledgeAlarms;
import crush.client.Platform;
import crush.model.app.AlarmsActive;
import crush.model.app.DeviceReset;
import crush.model.data.alarms.CollisionAlarm;
import crush.model.data.alarms.MobAlarm;
import crush.model.data.alarms.Notification;
import crush.model.data.alarms.VesselAlarm;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.target.Target;
import crush.model.data.target.TargetCollector;
import crush.util.NavigationCalculations;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Tracks alarms that the user hasn't yet dismissed and hands {@link MobAlarm}, {@link VesselAlarm} and
 * {@link CollisionAlarm} messages to the {@link NotificationPlatform} when they arrive.
 * <p/>
 * A {@link DeviceReset} wipes all received alarms.
 */
public class CrushNotificationManager {

   private static final String TAG = "NotificationMgr";
   /**
    * Category values go into the top four bits of each hashed id, so alarm kinds stay apart even
    * when they hash the same source value.
    */
   private static final int COLLISION_CATEGORY = 0;
   private static final int MOB_CATEGORY = 1;
   private static final int VESSEL_CATEGORY = 2;

   /** Received event ids older than this are forgotten */
   static final long OLDEST_NOTIFICATION_MILLIS = TimeUnit.HOURS.toMillis(1);

   /** After alarms are acknowledged or dismissed, don't accept new alarms for this period of time */
   static final long BLACKOUT_PERIOD_MILLIS = TimeUnit.SECONDS.toMillis(5);


   /**
    * Created on the first vessel position, so it is null until then and getNavigationCalculations
    * can return null.
    */
   private NavigationCalculations mNavigationCalculations;

   /** datastructures for verifying received data is unique */
   private final ConcurrentHashMap<Integer, Long> mReceivedEventIds = new ConcurrentHashMap<Integer, Long>();
   /**
    * Notification times already handed out, which uniqueTime uses to keep times distinct.
    */
   private final Set<Integer> mKnownTimes = new HashSet<Integer>();


   /** Uptime in millis at which the current blackout ends */
   private volatile long mEndOfBlackoutMillis = 0L;

   /** DI */
   private final Platform mSystemPlatform;
   private final Bus mBus;
   private final ClientAcknowledgeAlarms mClient;
   private final NotificationPlatform mAlarmPlatform;
   /**
    * Set from the bus, and getTarget returns null until one arrives.
    */
   private TargetCollector mTargetCollector;

   public CrushNotificationManager(final Platform systemPlatform,
                                   final Bus bus,
                                   final ClientAcknowledgeAlarms acknowledgeClient,
                                   final NotificationPlatform alarmPlatform)
   {
      mSystemPlatform = systemPlatform;
      mBus = bus;
      mClient = acknowledgeClient;
      mAlarmPlatform = alarmPlatform;
      alarmPlatform.setAlarmManager(this);
      // Bus registration comes last, so any event delivered to the handlers finds every injected
      // field set.
      bus.register(this);
   }


   @Subscribe
   @SuppressWarnings("unused")
   public void on(final DeviceReset msg)
   {
      // A reset clears duplicate tracking and any blackout, so the same event ids are accepted
      // again at once.
      mReceivedEventIds.clear();
      mKnownTimes.clear();
      mEndOfBlackoutMillis = 0L;
      mAlarmPlatform.cancelAllNotifications();
   }

   @Subscribe
   @SuppressWarnings("unused")
   public void on(final MobAlarm alarm) {
      // Id assignment, assignNotificationId and invalidate run even for alarms that onAnyAlarm
      // then rejects. Only accepted alarms are added to the platform.
      alarm.assignedId = hashId(MOB_CATEGORY, alarm.mmsi);
      mAlarmPlatform.assignNotificationId(alarm);
      alarm.invalidate();
      if (onAnyAlarm(alarm, "MobAlarm")) {
         mAlarmPlatform.addAlarm(alarm);
      }
   }

   @Subscribe
   @SuppressWarnings("unused")
   public void on(final VesselAlarm alarm) {
      // Vessel alarms are keyed by type rather than mmsi, so two vessel alarms of the same type
      // get the same assignedId.
      alarm.assignedId = hashId(VESSEL_CATEGORY, alarm.type);
      mAlarmPlatform.assignNotificationId(alarm);
      alarm.invalidate();
      if (onAnyAlarm(alarm, "VesselAlarm")) {
         mAlarmPlatform.addAlarm(alarm);
      }
   }

   @Subscribe
   @SuppressWarnings("unused")
   public void on(final CollisionAlarm alarm) {
      alarm.assignedId = hashId(COLLISION_CATEGORY, alarm.mmsi);
      mAlarmPlatform.assignNotificationId(alarm);
      alarm.invalidate();
      if (onAnyAlarm(alarm, "CollisionAlarm")) {
         mAlarmPlatform.addAlarm(alarm);
      }
   }

   private final Random mIdGenerator = new Random();

   /**
    * Seeding Random with the value makes the result repeatable, so the same category and value
    * always give the same id. The first nextInt is masked to 28 bits and the category is ORed into
    * bits 28-31, so category 2 sets 0x20000000. The lock keeps the seed and the draw together
    * across threads.
    */
   private int hashId(final int category, final int val) {
      int hashed;
      synchronized(mIdGenerator) {
         mIdGenerator.setSeed(val);
         hashed = (mIdGenerator.nextInt() & 0x0fffffff);
      }
      return hashed | (category<<28);
   }

   @SuppressWarnings("ConstantConditions")
   private boolean onAnyAlarm(final Notification notification, final String sourceType) {
      // The blackout check comes first, so an alarm arriving during a blackout is not recorded at
      // all and is accepted as new once the blackout ends. Stale ids are pruned before the lookup.
      if (mSystemPlatform.getUptimeMillis() < mEndOfBlackoutMillis) {
         return false;
      }
      service();
      // put returns the previous timestamp, so a non-null result means the id was seen within the
      // hour. The timestamp is refreshed either way, so a repeating alarm keeps its id alive.
      final boolean duplicate = null != mReceivedEventIds.put(notification.eventId, mSystemPlatform.getUptimeMillis());
      // The time is adjusted for duplicates too, and only new alarms post ACTIVE and are reported
      // to the master.
      notification.time = uniqueTime(notification.time);
      if (!duplicate) {
         mBus.post(AlarmsActive.ACTIVE);
         reportReceived(notification.eventId, sourceType);
      }
      return !duplicate;
   }

   @Subscribe
   @SuppressWarnings("unused")
   public void on(final TargetCollector c) {
      mTargetCollector = c;
   }

   @Subscribe
   @SuppressWarnings("unused")
   public void on(final VesselPositionUnderway vesselPositionUnderway) {
      if (mNavigationCalculations == null) {
         mNavigationCalculations = new NavigationCalculations();
      }
      mNavigationCalculations.updateVessel(vesselPositionUnderway);
      // The platform is told to refresh after every position update.
      mAlarmPlatform.updateNavCalcs();
   }

   public NavigationCalculations getNavigationCalculations() {
      return mNavigationCalculations;
   }

   public Target getTarget(final Integer targetId) {
      return (mTargetCollector == null) ? null : mTargetCollector.get(targetId);
   }

   /**
    * Tapping any notification acknowledges all alarms, whatever its id.
    */
   public void notificationTapped(final int thisNotificationId) {
      acknowledgeAlarms();
   }
   public void notificationDismissed(final int notificationId) {
      // An id of 0 is handled like acknowledging everything. Any other id cancels just that alarm,
      // and acknowledges only if no blackout was already running.
      if (notificationId == 0) {
         acknowledgeAlarms();
      } else {
         mAlarmPlatform.cancelAlarm(notificationId);
         if (startBlackout()) {
            acknowledgeAlarmsMaybeAsync();
         }
      }
   }
   /**
    * Notifications and known times are cleared right away. The NOT_ACTIVE post and the master
    * acknowledgement happen only when a new blackout starts, so repeat calls within five seconds
    * only clear local state.
    */
   public void acknowledgeAlarms() {
      mAlarmPlatform.cancelAllNotifications();
      mKnownTimes.clear();
      if (startBlackout()) {
         acknowledgeAlarmsMaybeAsync();
      }
   }

   public void onAppOpen() {
      // Only hides notifications, with no acknowledgement and no blackout.
      mAlarmPlatform.cancelAllNotifications();
   }
   /** Bumps the time by up to 10 steps until it is not already in use. */
   private int uniqueTime(final int proposed) {
      // If 100 and 101 are taken, a proposed 100 returns 102. After ten taken values in a row it
      // returns the proposed value plus 10 without recording it.
      int unique = proposed;
      synchronized(mKnownTimes) {
         int i = 0;
         while(i < 10 && !mKnownTimes.add(unique)) {
            ++unique;
            ++i;
         }
         // Clearing once past 100 entries bounds the set, after which earlier times can be handed
         // out again.
         if (mKnownTimes.size() > 100) {
            mKnownTimes.clear();
         }
      }
      return unique;
   }

   /**
    * Starts a blackout period unless one is already running.
    * @return boolean True if a new blackout was started.
    */
   boolean startBlackout() {
      final long now = mSystemPlatform.getUptimeMillis();
      if (now < mEndOfBlackoutMillis) {
         return false;
      } else {
         // For example, at uptime 10,000 ms the end becomes 15,000, and calls before then return
         // false.
         mEndOfBlackoutMillis = now + BLACKOUT_PERIOD_MILLIS;
         return true;
      }
   }

   /**
    * NOT_ACTIVE is posted on the caller's thread before the network call, which runs on the urgent
    * background queue.
    */
   private void acknowledgeAlarmsMaybeAsync() {
      // let the rest of the app know there aren't any more alarms active
      mBus.post(AlarmsActive.NOT_ACTIVE);
      // Then, acknowledge to master
      mSystemPlatform.postUrgentToBackgroundThread(new Runnable() {
         @Override
         public void run() {
            // On failure, the blackout is cleared so incoming alarms are accepted again and a
            // later acknowledgement is not suppressed. REACTIVATE goes out on the bus.
            try {
                  mClient.acknowledgeAlarms();
            } catch (IOException e) {
               // reset blackout, post a REACTIVATE event
               mEndOfBlackoutMillis = 0L;
               mSystemPlatform.logWarning(TAG, "Error acknowledging alarms", e);
               mBus.post(AlarmsActive.REACTIVATE);
            }
         }
      });
   }
   /**
    * Tells the master that the alarm arrived, e.g. "v3/received?CollisionAlarm=17".
    */
   private void reportReceived(final int eventId, final String sourceType) {
      // Uses the ordinary background queue, unlike acknowledgements, and a failed report is only
      // logged, not retried.
      mSystemPlatform.postToBackgroundThread(new Runnable() {
         @Override
         public void run() {
            try {
               mClient.received(eventId, sourceType);
            } catch (IOException e) {
               mSystemPlatform.logWarning(TAG, "Error reporting received alarm", e);
            }
         }
      });
   }
   /**
    * Forgets received event ids that are older than {@link #OLDEST_NOTIFICATION_MILLIS}.
    */
   private void service() {
      // At uptime 4,000,000 ms the cutoff is 400,000, and ids recorded at or before it are
      // removed. Removing through the values iterator deletes the whole mapping, and
      // ConcurrentHashMap allows this while other threads use the map.
      final long oldestAllowed = mSystemPlatform.getUptimeMillis() - OLDEST_NOTIFICATION_MILLIS;
      for(final Iterator<Long> ages = mReceivedEventIds.values().iterator(); ages.hasNext(); ) {
         final Long age = ages.next();
         if (age <= oldestAllowed) {
            ages.remove();
         }
      }
   }

}
