/*
 * Posts and keeps up to date the Android notifications for three alarm kinds: MOB, collision and
 * vessel alarms. Each addAlarm stores the alarm in a NotificationRepository and posts it under a
 * per-kind tag. On API 23+ it also keeps a per-kind group summary at id 0, which is rebuilt or
 * removed as the repository changes. Titles and subtitles pull target names, positions and
 * navigation calculations from the alarm manager, so setAlarmManager must come before any alarm is
 * added or refreshed. updateNavCalcs reposts MOB and collision notifications so their bearing,
 * range and CPA text stays current, gated by two 3-second timers. Taps and dismissals become
 * immutable service PendingIntents aimed at the supplied component, whose extras the static
 * getters decode.
 */
package crush.android.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import crush.alarm.CrushNotificationManager;
import crush.alarm.NotificationPlatform;
import crush.android.R;
import crush.android.format.FormatString;
import crush.android.format.Formatter;
import crush.android.util.VectorGraphicsCompat;
import crush.model.data.alarms.CollisionAlarm;
import crush.model.data.alarms.MobAlarm;
import crush.model.data.alarms.VesselAlarm;
import crush.model.data.target.Target;
import crush.model.data.target.TargetName;
import crush.model.data.target.TargetPosition;
import crush.util.Clock;
import crush.util.MmsiUtil;
import crush.util.NavigationCalculations;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An alarm's notificationId must be set through assignNotificationId before addAlarm, because
 * posting, PendingIntent request codes and dismissal extras all read it.
 */
public class AndroidNotificationPlatform implements NotificationPlatform {

    /**
     * Notification tags; a tag and an id together identify a posted notification, so all three
     * summaries can use id 0 and different kinds can reuse the same ids without replacing each
     * other.
     */
    private static final String COLLISION_GROUP = "collision";
    private static final String MOB_GROUP = "mob";
    private static final String VESSEL_ALARM_GROUP = "vessel";

    /**
     * High-importance channel used by every single alarm and every summary; the on-watch channel
     * below is low importance and is used only by buildOnWatchNotification.
     */
    private static final String CHANNEL_ID = "WatchMate";
    private static final String CHANNEL_DESCRIPTION = "WatchMate alarms";
    private static final String ON_WATCH_CHANNEL_ID = "OnWatch";
    private static final String ON_WATCH_CHANNEL_DESCRIPTION = ON_WATCH_CHANNEL_ID;

    /**
     * After any addAlarm, updateNavCalcs does nothing until this much uptime has passed.
     */
    private static final long SOUND_TIME_MILLIS = TimeUnit.SECONDS.toMillis(3);
    /**
     * Minimum uptime spacing between two refreshes that get past the gates in updateNavCalcs.
     */
    private static final long NAV_CALCS_THROTTLE_MILLIS = TimeUnit.SECONDS.toMillis(3);

    /**
     * With summaries on, collision ids fall in 100..104, which keeps them clear of the summary id
     * 0.
     */
    private static final int COLLISION_ALARM_ID_BASE = 100;
    private static final int MAX_CONCURRENT_COLLISION_ALARMS = 5; // the max number of notifications shown for collisions
    private static final int MAX_SUMMARY_LINES = 5; // the max number of lines shown in the summary group notification


    /**
     * Intent extra keys; the static getters read each one back with -1 as the marker for a missing
     * value.
     */
    private static final String ACTION_ID_EXTRA = "watchmate.alarms.dismissed_extra";
    private static final String ACTION_MMSI_EXTRA = "watchmate.alarms.show_target_extra";
    private static final String ACTION_VESSEL_ALARM_TYPE_EXTRA = "watchmate.alarms.alarm_type";

    /**
     * Package-visible action strings. Singular actions come from one alarm and carry extras.
     * Plural actions come from a summary or the on-watch notification and carry none. The
     * dismissed action comes from every delete intent.
     */
    static final String ACTION_COLLISION = "watchmate.alarms.collision";
    static final String ACTION_COLLISIONS = "watchmate.alarms.collisions";
    static final String ACTION_MOB = "watchmate.alarms.mob";
    static final String ACTION_MOBS = "watchmate.alarms.mobs";
    static final String ACTION_VESSEL = "watchmate.alarms.vessel";
    static final String ACTION_VESSELS = "watchmate.alarms.vessels";
    static final String ACTION_DISMISSED = "watchmate.alarms.dismissed";

    /**
     * Holds the currently posted alarms; every summary is built from its lists, never from the
     * system's set of active notifications.
     */
    private final NotificationRepository mNotificationRepository;
    private final Context mApplicationContext;
    private final NotificationManager mNotificationManager;
    /**
     * True on API 23 and later. When false, no summary is posted or cancelled, and collision and
     * vessel alarms all collapse onto id 2.
     */
    private final boolean mAddSummaries;
    private final Formatter mFormatter;
    /**
     * Component that every PendingIntent built here starts as a service.
     */
    private final Class<?> mComponent;
    private final Clock mClock;

    /**
     * Source of targets and navigation calculations; it must be set before any alarm notification
     * is built, since the builders call it directly.
     */
    private CrushNotificationManager mAlarmManager;

    /**
     * Uptime of the last addAlarm. At 0 (none yet), the first gate in updateNavCalcs blocks only
     * while uptime is below 3 s.
     */
    private long mLastNotificationPostTimeMillis = 0;
    /**
     * Uptime of the last refresh that passed both gates in updateNavCalcs; at 0 the throttle
     * likewise blocks only while uptime is below 3 s.
     */
    private long mNavCalcsUpdateTimeMillis = 0;

    public AndroidNotificationPlatform(Context context,
                                       Clock clock,
                                       Class<?> pendingIntentComponent,
                                       Formatter formatter) {
        this.mApplicationContext = context;
        this.mClock = clock;
        this.mFormatter = formatter;
        this.mNotificationManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.mNotificationRepository = new NotificationRepository(context);
        this.mAddSummaries = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        this.mComponent = pendingIntentComponent;
        // This calls the overridable addSoundToChannel from inside the constructor, so an override
        // runs before any subclass constructor body and must not depend on subclass fields.
        createNotificationChannel();
    }

    /**
     * Hook for subclasses to give the high-importance channel a sound; empty here and only reached
     * on API 26+.
     */
    protected void addSoundToChannel(NotificationChannel channel) {
    }

    /**
     * Channels exist only from API 26; on older versions NotificationCompat.Builder ignores the
     * channel id passed to it.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_DESCRIPTION, importance);
            addSoundToChannel(channel);
            mNotificationManager.createNotificationChannel(channel);

            final int lowImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel onWatchChannel = new NotificationChannel(ON_WATCH_CHANNEL_ID, ON_WATCH_CHANNEL_DESCRIPTION, lowImportance);
            mNotificationManager.createNotificationChannel(onWatchChannel);
        }
    }

    @Override
    public void setAlarmManager(CrushNotificationManager alarmManager) {
        this.mAlarmManager = alarmManager;
    }

    @Override
    public void assignNotificationId(MobAlarm alarm) {
        // MOB alarms reuse their assigned id unchanged, whether or not summaries are on.
        alarm.notificationId = alarm.assignedId;
    }

    @Override
    public void assignNotificationId(CollisionAlarm alarm) {
        if (mAddSummaries) {
            // Masking with 0xFFFF keeps the value non-negative before the modulo, so the result
            // stays in 100..104. For example, assignedId 0x12345 masks to 9029, and 9029 % 5 = 4,
            // giving 104. Alarms whose masked ids match modulo 5 share a slot, and the later post
            // replaces the earlier notification.
            alarm.notificationId = COLLISION_ALARM_ID_BASE + ((alarm.assignedId & 0xFFFF) % MAX_CONCURRENT_COLLISION_ALARMS);
        } else {
            // without summaries, all collision alarms share a single notification id
            alarm.notificationId = 2;
        }
    }

    @Override
    public void assignNotificationId(VesselAlarm alarm) {
        // With summaries on, each vessel alarm type has its own slot, so a new alarm of the same
        // type replaces the older notification; without summaries every vessel alarm uses id 2.
        alarm.notificationId = mAddSummaries ? alarm.type : 2;
    }

    @Override
    public void addAlarm(MobAlarm alarm) {
        // The alarm is stored before posting, so the list read back for the summary already
        // includes it; a summary appears only once a second MOB alarm exists.
        mNotificationRepository.put(alarm);
        mNotificationManager.notify(MOB_GROUP, alarm.notificationId, notificationFor(alarm));
        List<MobAlarm> alarms = mNotificationRepository.getAllOf(MobAlarm.class);
        if (alarms.size() > 1) {
            buildSummaryForMob(alarms);
        }
        // Starts the quiet window checked at the top of updateNavCalcs.
        mLastNotificationPostTimeMillis = mClock.getUptimeMillis();
    }

    @Override
    public void addAlarm(CollisionAlarm alarm) {
        mNotificationRepository.put(alarm);
        mNotificationManager.notify(COLLISION_GROUP, alarm.notificationId, notificationFor(alarm));
        // This summary lists collisions in repository order; only updateNavCalcs sorts them newest
        // first.
        List<CollisionAlarm> alarms = mNotificationRepository.getAllOf(CollisionAlarm.class);
        if (alarms.size() > 1) {
            buildSummaryForCollision(alarms);
        }
        mLastNotificationPostTimeMillis = mClock.getUptimeMillis();
    }

    @Override
    public void addAlarm(VesselAlarm alarm) {
        // Vessel alarms are posted here and summarised here and on cancel, but updateNavCalcs
        // never reposts them.
        mNotificationRepository.put(alarm);
        mNotificationManager.notify(VESSEL_ALARM_GROUP, alarm.notificationId, notificationFor(alarm));
        List<VesselAlarm> alarms = mNotificationRepository.getAllOf(VesselAlarm.class);
        if (alarms.size() > 1) {
            buildSummaryForVessel(alarms);
        }
        mLastNotificationPostTimeMillis = mClock.getUptimeMillis();
    }

    /**
     * Reposts every MOB and collision notification with fresh subtitle text and rebuilds a kind's
     * summary when that kind has more than one alarm. For example, with an alarm posted at uptime
     * 10,000, a call at 12,000 returns because 10,000 + 3,000 > 12,000. With the last refresh at
     * 20,000, a call at 22,500 returns because 2,500 < 3,000.
     */
    @Override
    public void updateNavCalcs() {
        // skip updates shortly after a notification was posted
        if (mLastNotificationPostTimeMillis + SOUND_TIME_MILLIS > mClock.getUptimeMillis()) {
            return;
        }

        // require a minimum interval between navigation calculations
        if (mClock.getUptimeMillis() - mNavCalcsUpdateTimeMillis < NAV_CALCS_THROTTLE_MILLIS) {
            return;
        }

        // Stamped before reposting, so the throttle counts from the start of this refresh.
        mNavCalcsUpdateTimeMillis = mClock.getUptimeMillis();

        List<MobAlarm> mobAlarms = mNotificationRepository.getAllOf(MobAlarm.class);
        for (MobAlarm alarm : mobAlarms) {
            mNotificationManager.notify(MOB_GROUP, alarm.notificationId, notificationFor(alarm));
        }
        if (mobAlarms.size() > 1) {
            buildSummaryForMob(mobAlarms);
        }
        List<CollisionAlarm> collisionAlarms = mNotificationRepository.getAllOf(CollisionAlarm.class);

        // sort collisions by descending time
        Collections.sort(collisionAlarms, new Comparator<CollisionAlarm>() {
            @Override
            public int compare(CollisionAlarm crushNotification, CollisionAlarm t1) {
                // Explicit comparison puts larger times first; equal times return 0 and keep their
                // relative order, since Collections.sort is stable.
                if (crushNotification.time == t1.time) return 0;
                return crushNotification.time > t1.time ? -1 : 1;
            }
        });
        // Passing the sorted list on to the summary makes its inbox lines the five most recent
        // collisions.
        for (CollisionAlarm alarm : collisionAlarms) {
            mNotificationManager.notify(COLLISION_GROUP, alarm.notificationId, notificationFor(alarm));
        }
        if (collisionAlarms.size() > 1) {
            buildSummaryForCollision(collisionAlarms);
        }
    }

    @Override
    public void cancelAlarm(int alarmId) {
        // Looked up before removal so the kind of the cancelled alarm is still known.
        Class<?> alarmClass = mNotificationRepository.getClass(alarmId);
        mNotificationRepository.remove(alarmId);
        // Only the summary is touched here: it is rebuilt from the remaining alarms of that kind,
        // or cancelled when none remain. An unknown id (null class), or an API level below 23,
        // changes only the repository.
        if (mAddSummaries && alarmClass != null) {
            if (alarmClass.equals(MobAlarm.class)) {
                List<MobAlarm> alarms = mNotificationRepository.getAllOf(MobAlarm.class);
                if (alarms.size() > 0) {
                    buildSummaryForMob(alarms);
                } else {
                    removeSummaryForMob();
                }
            } else if (alarmClass.equals(CollisionAlarm.class)) {
                List<CollisionAlarm> alarms = mNotificationRepository.getAllOf(CollisionAlarm.class);
                if (alarms.size() > 0) {
                    buildSummaryForCollision(alarms);
                } else {
                    removeSummaryForCollision();
                }
            } else if (alarmClass.equals(VesselAlarm.class)) {
                List<VesselAlarm> alarms = mNotificationRepository.getAllOf(VesselAlarm.class);
                if (alarms.size() > 0) {
                    buildSummaryForVessel(alarms);
                } else {
                    removeSummaryForVessel();
                }
            }
        }
    }

    @Override
    public void cancelAllNotifications() {
        // Clearing the repository too means later summaries start from an empty list; cancelAll
        // removes every notification this app has posted, on any tag.
        mNotificationRepository.removeAll();
        mNotificationManager.cancelAll();
    }

    /**
     * Hook for subclasses to add sound to a builder; empty here. It is applied to every
     * single-alarm notification, and to the on-watch notification only on failure.
     */
    protected void addSoundToNotification(NotificationCompat.Builder builder) {
    }

    /**
     * Builds but does not post the ongoing on-watch notification on the low-importance channel,
     * with red text on failure. Its tap sends the collisions action with request code 0, which
     * matches the collision summary's content PendingIntent.
     */
    public NotificationCompat.Builder buildOnWatchNotification(Context context, boolean isFailure) {
        Intent intent = collisionsIntent();
        final CharSequence text;
        if (isFailure) {
            CharSequence fail = context.getString(R.string.on_watch_fail);
            text = FormatString.color(Color.RED, fail);
        } else {
            text = context.getString(R.string.on_watch_watching);
        }
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, ON_WATCH_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.on_watch))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_app_alarm)
                .setContentIntent(forService(intent))
                .setOngoing(true);
        if (isFailure) {
            addSoundToNotification(notifBuilder);
        }
        return notifBuilder;
    }

    /**
     * Pass-throughs that let callers post, for example, the on-watch builder's result through the
     * same NotificationManager.
     */
    public void notify(String tag, int id, android.app.Notification notification) {
        mNotificationManager.notify(tag, id, notification);
    }

    public void notify(int id, android.app.Notification notification) {
        mNotificationManager.notify(id, notification);
    }

    static Integer getNotificationId(Intent intent) {
        // Returns null when the extra is absent; because -1 is the marker, a stored -1 also reads
        // as absent.
        int id = intent.getIntExtra(ACTION_ID_EXTRA, -1);
        return id == -1 ? null : id;
    }

    static Integer getMmsi(Intent intent) {
        // The MMSI extra exists only on single MOB and collision intents, so other actions yield
        // null.
        int mmsi = intent.getIntExtra(ACTION_MMSI_EXTRA, -1);
        return mmsi == -1 ? null : mmsi;
    }

    static Integer getAlarmType(Intent intent) {
        // The alarm type extra exists only on single vessel intents.
        int type = intent.getIntExtra(ACTION_VESSEL_ALARM_TYPE_EXTRA, -1);
        return type == -1 ? null : type;
    }

    private void buildSummaryForMob(List<MobAlarm> alarms) {
        // the summary_group notification only applies to api level >= 23
        if (!mAddSummaries) return;
        // The summary always uses id 0 within the MOB tag, so each call replaces the previous
        // summary.
        mNotificationManager.notify(MOB_GROUP, 0, notificationForMobAlarm(alarms).build());
    }

    private void removeSummaryForMob() {
        // the summary_group notification only applies to api level >= 23
        if (!mAddSummaries) return;
        mNotificationManager.cancel(MOB_GROUP, 0);
    }

    private Notification notificationFor(MobAlarm alarm) {
        Target target = mAlarmManager.getTarget(alarm.mmsi);
        // A non-empty safety message replaces the default title; a known target name is then
        // appended in parentheses.
        CharSequence contentTitle = TextUtils.isEmpty(alarm.safetyMsg) ? mApplicationContext.getString(R.string.man_overboard) : alarm.safetyMsg;
        if (target != null) {
            TargetName name = target.name;
            if (name != null && name.name != null) {
                contentTitle = FormatString.concat(contentTitle, " (", name.name, ")");
            }
        }

        final NotificationCompat.Builder b = notificationBuilderFor(alarm)
                .setContentTitle(FormatString.color(Color.RED, contentTitle))
                .setContentText(FormatString.color(Color.RED, mobSubTitle(alarm)))
                .setLargeIcon(getBitmapFromDrawable(R.drawable.ic_mob_alarm))
                .setGroup(MOB_GROUP);

        // The request code is the notification id, so each MOB alarm keeps its own content
        // PendingIntent. A shared code would let FLAG_UPDATE_CURRENT overwrite one alarm's extras
        // with another's, since extras play no part in matching.
        PendingIntent contentIntent = forService(mobIntent(alarm.notificationId, alarm.mmsi), alarm);
        b.setContentIntent(contentIntent);
        return b.build();
    }

    private NotificationCompat.Builder notificationForMobAlarm(List<MobAlarm> alarms) {
        CharSequence contentTitle = FormatString.color(Color.RED, mApplicationContext.getString(R.string.man_overboard));
        // The timestamp comes from the last list element, so it is the newest only if the
        // repository returns MOB alarms in arrival order.
        crush.model.data.alarms.Notification mostRecentNotification = alarms.get(alarms.size() - 1);
        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // At most five lines are shown, while setNumber reports the full count; with seven alarms
        // the inbox shows the first five and the number is 7.
        for (int i = 0; i < alarms.size() && i < MAX_SUMMARY_LINES; i++) {
            MobAlarm t = alarms.get(i);
            CharSequence subTitle = FormatString.color(Color.RED, mobSubTitle(t));
            inboxStyle.addLine(subTitle);
        }
        inboxStyle.setBigContentTitle(contentTitle);

        // The delete intent uses id 0 with request code 0, so it is one PendingIntent shared by
        // all three summaries; content intents stay distinct because their actions differ.
        return new NotificationCompat.Builder(mApplicationContext, CHANNEL_ID)
                .setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.ic_app_alarm)
                .setLargeIcon(getBitmapFromDrawable(R.drawable.ic_mob_alarm))
                .setWhen(TimeUnit.SECONDS.toMillis(mostRecentNotification.time))
                .setStyle(inboxStyle)
                .setNumber(alarms.size())
                .setGroup(MOB_GROUP)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .setContentIntent(forService(mobsIntent()))
                .setDeleteIntent(forService(dismissedNotificationIntent(0)));
    }

    private void buildSummaryForCollision(List<CollisionAlarm> alarms) {
        // the summary_group notification only applies to api level >= 23
        if (!mAddSummaries) return;
        mNotificationManager.notify(COLLISION_GROUP, 0, notificationForCollisionAlarm(alarms).build());
    }

    private void removeSummaryForCollision() {
        // the summary_group notification only applies to api level >= 23
        if (!mAddSummaries) return;
        mNotificationManager.cancel(COLLISION_GROUP, 0);
    }

    private Notification notificationFor(CollisionAlarm alarm) {
        Target target = mAlarmManager.getTarget(alarm.mmsi);
        // Aids to navigation get their own title; every other MMSI kind uses the collision title.
        boolean navigationAid = MmsiUtil.is(alarm.mmsi) == MmsiUtil.IS_ATON;
        CharSequence contentTitle = mApplicationContext.getString(navigationAid ? R.string.navigation_aid_alarm : R.string.collision_alarm);
        if (target != null) {
            TargetName name = target.name;
            if (name != null && name.name != null) {
                contentTitle = FormatString.concat(contentTitle, " (", name.name, ")");
            }
        }

        final NotificationCompat.Builder b = notificationBuilderFor(alarm)
                .setContentTitle(FormatString.color(Color.RED, contentTitle))
                .setContentText(FormatString.color(Color.RED, collisionSubTitle(alarm)))
                .setLargeIcon(getBitmapFromDrawable(R.drawable.ic_collision_alarm))
                .setGroup(COLLISION_GROUP);

        PendingIntent contentIntent = forService(collisionIntent(alarm.notificationId, alarm.mmsi), alarm);
        b.setContentIntent(contentIntent);
        return b.build();
    }

    private NotificationCompat.Builder notificationForCollisionAlarm(List<CollisionAlarm> alarms) {
        CharSequence contentTitle = FormatString.color(Color.RED, mApplicationContext.getString(R.string.collision_alarm));
        // Unlike the MOB and vessel summaries, this one finds the newest time by scanning, so list
        // order doesn't affect the timestamp.
        crush.model.data.alarms.Notification mostRecentNotification = alarms.get(0);
        for (CollisionAlarm a : alarms) {
            if (a.time > mostRecentNotification.time) mostRecentNotification = a;
        }
        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (int i = 0; i < alarms.size() && i < MAX_SUMMARY_LINES; i++) {
            CollisionAlarm t = alarms.get(i);
            CharSequence title = FormatString.color(Color.RED, collisionSubTitle(t));
            inboxStyle.addLine(title);
        }
        inboxStyle.setBigContentTitle(contentTitle);

        return new NotificationCompat.Builder(mApplicationContext, CHANNEL_ID)
                .setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.ic_app_alarm)
                .setWhen(TimeUnit.SECONDS.toMillis(mostRecentNotification.time))
                .setStyle(inboxStyle)
                .setNumber(alarms.size())
                .setGroup(COLLISION_GROUP)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .setContentIntent(forService(collisionsIntent()))
                .setDeleteIntent(forService(dismissedNotificationIntent(0)));
    }

    private void buildSummaryForVessel(List<VesselAlarm> alarms) {
        if (!mAddSummaries) return;
        mNotificationManager.notify(VESSEL_ALARM_GROUP, 0, notificationForVesselAlarm(alarms).build());
    }

    private void removeSummaryForVessel() {
        if (!mAddSummaries) return;
        mNotificationManager.cancel(VESSEL_ALARM_GROUP, 0);
    }

    private Notification notificationFor(VesselAlarm alarm) {
        // Title, subtitle and icon are all chosen by alarm type; an unrecognised type gets empty
        // texts.
        final NotificationCompat.Builder b = notificationBuilderFor(alarm)
                .setContentTitle(FormatString.color(Color.RED, vesselTitle(alarm)))
                .setContentText(FormatString.color(Color.RED, vesselSubTitle(alarm)))
                .setLargeIcon(getBitmapFromDrawable(getIconResourceIdFor(alarm)))
                .setGroup(VESSEL_ALARM_GROUP);

        // Carries the alarm type where the MOB and collision intents carry an MMSI.
        PendingIntent contentIntent = forService(vesselIntent(alarm.notificationId, alarm.type), alarm);
        b.setContentIntent(contentIntent);
        return b.build();
    }

    private NotificationCompat.Builder notificationForVesselAlarm(List<VesselAlarm> alarms) {
        CharSequence contentTitle = FormatString.color(Color.RED, mApplicationContext.getString(R.string.vessel_alarm));
        // As with MOB, the last list element supplies the timestamp; the inbox lines show the type
        // title rather than the detail text.
        crush.model.data.alarms.Notification mostRecentNotification = alarms.get(alarms.size() - 1);
        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (int i = 0; i < alarms.size() && i < MAX_SUMMARY_LINES; i++) {
            VesselAlarm t = alarms.get(i);
            CharSequence title = FormatString.color(Color.RED, vesselTitle(t));
            inboxStyle.addLine(title);
        }
        inboxStyle.setBigContentTitle(contentTitle);

        return new NotificationCompat.Builder(mApplicationContext, CHANNEL_ID)
                .setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.ic_app_alarm)
                .setWhen(TimeUnit.SECONDS.toMillis(mostRecentNotification.time))
                .setStyle(inboxStyle)
                .setNumber(alarms.size())
                .setGroup(VESSEL_ALARM_GROUP)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .setContentIntent(forService(vesselsIntent()))
                .setDeleteIntent(forService(dismissedNotificationIntent(0)));
    }

    private Intent collisionsIntent() {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_COLLISIONS);
    }

    private PendingIntent forService(Intent intent) {
        // Request code 0: PendingIntents built here are told apart only by their action.
        return PendingIntent.getService(mApplicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private NotificationCompat.Builder notificationBuilderFor(crush.model.data.alarms.Notification notification) {
        // Alarm times are in seconds, so time 90 becomes a when of 90,000 ms.
        NotificationCompat.Builder b = new NotificationCompat.Builder(mApplicationContext, CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(TimeUnit.SECONDS.toMillis(notification.time))
                .setSmallIcon(R.drawable.ic_app_alarm)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_ALARM);

        // The delete intent reports this alarm's id under its own request code. Two alarms of
        // different kinds with equal ids produce the same PendingIntent, which then carries
        // identical extras.
        PendingIntent deleteIntent = forService(dismissedNotificationIntent(notification.notificationId), notification);
        b.setDeleteIntent(deleteIntent);
        // The sound hook runs last, so an override sees every setting made above.
        addSoundToNotification(b);
        return b;
    }

    private PendingIntent forService(Intent intent, crush.model.data.alarms.Notification notification) {
        // Same matching rule as the request-code-0 variant, but keyed by notification id, so each
        // alarm keeps separate extras.
        return PendingIntent.getService(mApplicationContext, notification.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent collisionIntent(int notificationId, int mmsi) {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_COLLISION)
                .putExtra(ACTION_ID_EXTRA, notificationId)
                .putExtra(ACTION_MMSI_EXTRA, mmsi);
    }

    private Intent mobIntent(int notificationId, int mmsi) {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_MOB)
                .putExtra(ACTION_ID_EXTRA, notificationId)
                .putExtra(ACTION_MMSI_EXTRA, mmsi);
    }

    private Intent mobsIntent() {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_MOBS);
    }

    private Intent vesselIntent(int notificationId, int alarmType) {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_VESSEL)
                .putExtra(ACTION_ID_EXTRA, notificationId)
                .putExtra(ACTION_VESSEL_ALARM_TYPE_EXTRA, alarmType);
    }

    private Intent vesselsIntent() {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_VESSELS);
    }

    private Intent dismissedNotificationIntent(int notificationId) {
        return new Intent(mApplicationContext, mComponent).setAction(ACTION_DISMISSED)
                .putExtra(ACTION_ID_EXTRA, notificationId);
    }

    private Bitmap getBitmapFromDrawable(int resId) {
        Drawable anyDrawable = ContextCompat.getDrawable(mApplicationContext, resId);
        return (anyDrawable instanceof BitmapDrawable) ?
                ((BitmapDrawable) anyDrawable).getBitmap() :
                // non-bitmap drawables are rendered to a bitmap through VectorGraphicsCompat
                new VectorGraphicsCompat(resId, anyDrawable, true).getBitmap();
    }

    @SuppressLint("DefaultLocale")
    private CharSequence mobSubTitle(MobAlarm alarm) {
        Target target = mAlarmManager.getTarget(alarm.mmsi);
        NavigationCalculations nav = mAlarmManager.getNavigationCalculations();

        CharSequence type = "";
        String atAt = mApplicationContext.getString(R.string.space_at_space);
        switch (alarm.type) {
            case MobAlarm.TYPE_MOB:
                type = FormatString.concat(mApplicationContext.getString(R.string.mob), atAt);
                break;
            case MobAlarm.TYPE_EPIRB:
                type = FormatString.concat(mApplicationContext.getString(R.string.epirb), atAt);
                break;
            case MobAlarm.TYPE_SART:
                type = FormatString.concat(mApplicationContext.getString(R.string.sart), atAt);
                break;
        }

        boolean canCalc = target != null && target.position != null && nav != null;
        return canCalc ?
                FormatString.concat(type, mFormatter.bearingRange(nav.calculateBearingRange(null, target.position)))
                : FormatString.concat(type, mApplicationContext.getString(R.string.unknown_position));
    }

    @SuppressLint("DefaultLocale")
    private CharSequence collisionSubTitle(CollisionAlarm alarm) {
        Target target = mAlarmManager.getTarget(alarm.mmsi);
        NavigationCalculations nav = mAlarmManager.getNavigationCalculations();

        // Three outcomes: with course and speed known, CPA/TCPA plus bearing and range; with only
        // a position, bearing and range; otherwise the unknown-position text.
        boolean canCalc = target != null && target.position != null && nav != null;
        if (canCalc) {
            boolean canCalcCpaTcpa = target.position.underway != null &&
                    target.position.underway.cog != null &&
                    target.position.underway.sog != null;
            return canCalcCpaTcpa ?
                    calculateCpaTcpa(alarm, target.position, nav)
                    : mFormatter.bearingRange(nav.calculateBearingRange(null, target.position));
        } else {
            return mApplicationContext.getString(R.string.unknown_position);
        }
    }

    private int getIconResourceIdFor(VesselAlarm alarm) {
        switch (alarm.type) {
            case VesselAlarm.TYPE_ANCHOR_DRAG:
                return R.drawable.ic_anchor_alarm;
            case VesselAlarm.TYPE_WIND_SPEED:
                return R.drawable.ic_wind_speed_alarm;
            case VesselAlarm.TYPE_WIND_SHIFT:
                return R.drawable.ic_wind_shift_alarm;
            case VesselAlarm.TYPE_DEPTH:
                return R.drawable.ic_depth_alarm;
        }
        return 0;
    }

    private CharSequence vesselTitle(VesselAlarm alarm) {
        switch (alarm.type) {
            case VesselAlarm.TYPE_ANCHOR_DRAG:
                return mApplicationContext.getString(R.string.anchor_drag);
            case VesselAlarm.TYPE_WIND_SPEED:
                return mApplicationContext.getString(R.string.high_wind);
            case VesselAlarm.TYPE_WIND_SHIFT:
                return mApplicationContext.getString(R.string.wind_shift);
            case VesselAlarm.TYPE_DEPTH:
                return mApplicationContext.getString(R.string.water_depth);
        }
        return "";
    }

    private CharSequence vesselSubTitle(VesselAlarm alarm) {
        switch (alarm.type) {
            case VesselAlarm.TYPE_ANCHOR_DRAG:
                return mApplicationContext.getString(R.string.anchor_drag_detail);
            case VesselAlarm.TYPE_WIND_SPEED:
                return mApplicationContext.getString(R.string.high_wind_detail);
            case VesselAlarm.TYPE_WIND_SHIFT:
                return mApplicationContext.getString(R.string.wind_shift_detail);
            case VesselAlarm.TYPE_DEPTH:
                return mApplicationContext.getString(R.string.water_depth_detail);
        }
        return "";
    }

    /**
     * Uses the target's course and speed and the device clock cut to whole seconds, so 12,345 ms
     * becomes 12 s. The text reads as the CPA/TCPA part, a comma, then bearing and range.
     */
    private CharSequence calculateCpaTcpa(CollisionAlarm alarm, TargetPosition targetPosition, NavigationCalculations nav) {
        NavigationCalculations.Calculations calculations = nav.calculate(
                null,
                targetPosition,
                targetPosition.underway.cog.direction,
                targetPosition.underway.sog.speedKts,
                TimeUnit.MILLISECONDS.toSeconds(mClock.getDeviceTimeMillis())
        );
        CharSequence bearingRange = mFormatter.bearingRange(calculations);
        return FormatString.concat(mFormatter.formatCpaTcpa(calculations), ", ", bearingRange);
    }
}
