/*
 * Bridges the app's own model events to crush data objects on an Otto bus. It registers itself on
 * construction, and each @Subscribe handler converts an incoming object and posts the crush
 * counterpart on the same bus. Targets become TargetInfo, TargetName and TargetPosition posts.
 * Position, COG, SOG, heading and variation updates merge into one cached VesselPositionUnderway
 * that is reposted after each change. Anchor-watch state becomes an AnchorWatch plus an
 * AnchorWatchControl, and a rising out-of-bounds edge raises a VesselAlarm. Capabilities with
 * v3AnchorWatch set turn off the position and anchor-watch translation.
 */
package com.beltanex.watchmate.model;

import android.location.Location;
import android.text.TextUtils;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.alarms.VesselAlarm;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.model.data.device.Device;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.target.TargetDimension;
import crush.model.data.target.TargetInfo;
import crush.model.data.target.TargetName;
import crush.model.data.target.TargetPosition;
import crush.util.Clock;
import crush.util.MmsiUtil;
import crush.util.Version;

import java.util.concurrent.TimeUnit;

public class V3Compatibility {
    private final Bus mBus;
    private final Clock mClock;

    /**
     * Both translations start enabled. They stay enabled until capabilities advertise
     * v3AnchorWatch, and a later capabilities object without that flag enables them again.
     */
    private boolean mVesselPositionCompat = true;
    private boolean mAnchorWatchCompat = true;

    /**
     * Last out-of-bounds state seen and the next alarm event id. Both are read and changed only
     * inside the mAnchorWatchAlarmLock block, so concurrent posts cannot raise two alarms for one
     * transition.
     */
    private boolean mAnchorWatchAlarm = false;
    private int mAnchorWatchAlarmIDs = 0;
    private final Object mAnchorWatchAlarmLock = new Object();

    /**
     * Latest own-vessel position. COG, SOG, heading and variation updates are written into it, and
     * they are dropped while it is null, which holds before the first Position or
     * VesselPositionUnderway arrives and after compatibility is turned off.
     */
    private VesselPositionUnderway mVesselPositionUnderway;

    public V3Compatibility(Bus bus, Clock clock) {
        mBus = bus;
        mClock = clock;
        mBus.register(this);
    }

    @Subscribe
    public void onDeviceModel(DeviceModel model) {
        // Repost the device model as crush device data
        Device device = new Device();
        device.aisVersionString = model.txVersion;
        // A Version is parsed only from a non-null string; a null txVersion or uiVersion copies
        // the string field as null and leaves the parsed field unset.
        if (model.txVersion != null) device.aisVersion = new Version(model.txVersion);
        device.serial = model.serialNumber;
        device.appVersionString = model.uiVersion;
        if (model.uiVersion != null) device.appVersion = new Version(model.uiVersion);
        device.model = model.type;
        mBus.post(device);
    }

    @Subscribe
    public void on(TransponderCapabilities transponderCapabilities) {
        // One flag drives both modes. The cached position is cleared so that, if compatibility is
        // turned back on, the next Position does not carry over old course data.
        mAnchorWatchCompat = mVesselPositionCompat = !transponderCapabilities.v3AnchorWatch;

        if (!mVesselPositionCompat) {
            mVesselPositionUnderway = null;
        }
    }

    /**
     * Also receives the crush AnchorWatch posted by on(AnchorWatch) below, so the transponder's
     * alarm flag reaches this handler through the bus.
     */
    @Subscribe
    public void on(crush.model.data.anchorwatch.AnchorWatch watch) {
        if (!mAnchorWatchCompat) { return; }

        synchronized (mAnchorWatchAlarmLock) {
            // Edge-triggered: an alarm is posted only when the state changes from in bounds to out
            // of bounds, and the stored state follows every change. For example, outOfBounds true,
            // true, false, true posts two alarms, with eventIds 0 and 1.
            if (watch.outOfBounds != mAnchorWatchAlarm) {
                if (watch.outOfBounds) {
                    VesselAlarm alarm = new VesselAlarm();
                    alarm.type = VesselAlarm.TYPE_ANCHOR_DRAG;
                    // Device time is converted to whole seconds and narrowed to int.
                    alarm.time = (int) TimeUnit.MILLISECONDS.toSeconds(mClock.getDeviceTimeMillis());
                    alarm.eventId = mAnchorWatchAlarmIDs++;
                    mBus.post(alarm);
                }

                mAnchorWatchAlarm = watch.outOfBounds;
            }
        }
    }

    @Subscribe
    public void on(Targets targets) {
        // Each target yields an info post and a name post, plus a position post only when
        // targetPositionFrom finds usable coordinates. A single Target update posts only the
        // position.
        for (Target target : targets) {
            mBus.post(targetInfoFrom(target));
            mBus.post(targetNameFrom(target));

            final TargetPosition targetPosition = targetPositionFrom(target);

            if (targetPosition != null) {
                mBus.post(targetPosition);
            }
        }
    }

    @Subscribe
    public void on(Target target) {
        final TargetPosition targetPosition = targetPositionFrom(target);

        if (targetPosition != null) {
            mBus.post(targetPosition);
        }
    }

    private TargetInfo targetInfoFrom(Target target) {
        final TargetInfo info = new TargetInfo();
        // parseInt on the MMSI text throws NumberFormatException for non-numeric text, which ends
        // the loop in on(Targets) before the remaining targets are posted.
        info.mmsi = Integer.parseInt(target.mmsi);
        info.positioningDevice = TargetInfo.POSITIONING_DEVICE_GPS;

        // The MMSI decides between the AtoN and vessel extensions. Both map the size as a=0,
        // b=major, c=0, d=minor; for example, a 12 by 4 m target gives b=12 and d=4.
        if (MmsiUtil.is(info.mmsi) == MmsiUtil.IS_ATON) {
            info.aToN = new TargetInfo.AtoNExtension();

            if (target.targetSize != null) {
                info.aToN.dimension = new TargetDimension();
                info.aToN.dimension.a = 0;
                info.aToN.dimension.b = target.targetSize.majorDimensionMeters;
                info.aToN.dimension.c = 0;
                info.aToN.dimension.d = target.targetSize.minorDimensionMeters;
            }

            info.aToN.virtual = target.virtual;
            info.aToN.type = TargetInfo.AtoNExtension.TYPE_UNSPECIFIED;
        } else {
            info.vessel = new TargetInfo.VesselExtension();

            if (target.targetSize != null) {
                info.vessel.dimension = new TargetDimension();
                info.vessel.dimension.a = 0;
                info.vessel.dimension.b = target.targetSize.majorDimensionMeters;
                info.vessel.dimension.c = 0;
                info.vessel.dimension.d = target.targetSize.minorDimensionMeters;
            }

            info.vessel.type = target.vesselType;
            info.vessel.typeMeaning = target.vesselTypeString;
        }

        // Voyage destination is the only Class A data carried, and the extension exists only when
        // a destination is known.
        if (target.destination != null) {
            info.classA = new TargetInfo.ClassAExtension();
            info.classA.voyageDestination = target.destination;
        }

        return info;
    }

    private TargetName targetNameFrom(Target target) {
        final TargetName name = new TargetName();
        name.mmsi = Integer.parseInt(target.mmsi);
        name.callSign = target.callSign;
        name.name = target.name;

        // A null or empty name falls back to the MMSI text, so every posted TargetName has a
        // non-empty name.
        if (TextUtils.isEmpty(name.name)) name.name = target.mmsi;

        name.targetType = target.targetType;

        return name;
    }

    private TargetPosition targetPositionFrom(Target target) {
        // An exact zero in either coordinate counts as no fix, so a target at latitude 0.0,
        // longitude 10.0 gets no position post.
        if (target.position == null || target.position.getLatitude() == 0 || target.position.getLongitude() == 0) {
            return null;
        }

        final TargetPosition position = new TargetPosition();
        position.mmsi = Integer.parseInt(target.mmsi);

        if (target.position != null) {
            position.latitude = target.position.getLatitude();
            position.longitude = target.position.getLongitude();
        }

        // lastUpdateMillis is truncated to whole seconds; for example, 1500 ms becomes 1.
        position.time = TimeUnit.MILLISECONDS.toSeconds(target.lastUpdateMillis);

        // Underway data needs both course and speed, and heading is added only alongside them.
        if (target.cog != null && target.sog != null) {
            position.underway = new TargetPosition.UnderwayExtension();

            position.underway.cog = new crush.model.data.COG(target.cog.direction);
            position.underway.sog = new crush.model.data.SOG(target.sog.floatValue());

            if (target.hdg != null) position.underway.hdg = new Heading(target.hdg.direction);
        }

        if (MmsiUtil.is(position.mmsi) == MmsiUtil.IS_ATON) {
            position.aton = new TargetPosition.AtoNExtension();
            // A null offPosition is reported as false.
            position.aton.offPosition = target.offPosition != null ? target.offPosition : false;
        }

        // A navigationStatus of -1 leaves out the Class A extension; any other value is copied
        // into it.
        if (target.navigationStatus != -1) {
            position.classA = new TargetPosition.ClassAExtension();
            position.classA.navStatus = target.navigationStatus;
        }

        return position;
    }

    @Subscribe
    public void on(VesselPositionUnderway position) {
        if (!mVesselPositionCompat) { return; }

        // Replaces the cache. This also runs when this class's own repost comes back from the bus,
        // in which case the same instance is stored again.
        synchronized (this) {
            mVesselPositionUnderway = position;
        }
    }

    @Subscribe
    public void on(COG cog) {
        if (!mVesselPositionCompat) { return; }

        // The cached object is changed in place and the same instance is reposted, so a subscriber
        // that kept an earlier post also sees the new COG.
        VesselPositionUnderway position = mVesselPositionUnderway;

        if (position != null) {
            position.cog = cog;

            mBus.post(position);
        }
    }

    @Subscribe
    public void on(SOG sog) {
        if (!mVesselPositionCompat) { return; }

        VesselPositionUnderway position = mVesselPositionUnderway;

        if (position != null) {
            // The app's SOG and Variation types are converted to crush types here, while COG and
            // Heading already arrive as crush types and are stored as they are.
            position.sog = new crush.model.data.SOG(sog.speed);

            mBus.post(mVesselPositionUnderway);
        }
    }

    @Subscribe
    public void on(Heading heading) {
        if (!mVesselPositionCompat) { return; }

        VesselPositionUnderway position = mVesselPositionUnderway;

        if (position != null) {
            position.hdg = heading;

            mBus.post(position);
        }
    }

    @Subscribe
    public void on(Variation variation) {
        if (!mVesselPositionCompat) { return; }

        VesselPositionUnderway position = mVesselPositionUnderway;

        if (position != null) {
            position.var = new crush.model.data.Variation(variation.variation);

            mBus.post(mVesselPositionUnderway);
        }
    }

    @Subscribe
    public void on(Position position) {
        if (!mVesselPositionCompat) { return; }

        // A new object is built for every fix and takes variation, course, heading and speed from
        // the previous one, so earlier posts are not changed by this update.
        VesselPositionUnderway vesselPosition = new VesselPositionUnderway();
        vesselPosition.latitude = position.lat.degrees;
        vesselPosition.longitude = position.lng.degrees;

        VesselPositionUnderway positionUnderway = mVesselPositionUnderway;

        if (positionUnderway != null) {
            vesselPosition.var = positionUnderway.var;
            vesselPosition.cog = positionUnderway.cog;
            vesselPosition.hdg = positionUnderway.hdg;
            vesselPosition.sog = positionUnderway.sog;
        }

        mVesselPositionUnderway = vesselPosition;

        mBus.post(vesselPosition);
    }

    @Subscribe
    public void on(AnchorWatch anchorWatch) {
        if (!mAnchorWatchCompat) { return; }

        // The app's anchor-watch state is split into two crush posts: the watch, which loops back
        // into the alarm handler above, and the control settings.
        crush.model.data.anchorwatch.AnchorWatch watch = new crush.model.data.anchorwatch.AnchorWatch();

        AnchorWatchControl control = new AnchorWatchControl();

        watch.outOfBounds = anchorWatch.alarmTriggered;
        watch.anchorPreviousPositions = null;

        mBus.post(watch);

        control.alarmRadius = anchorWatch.alarmRadiusMeters;
        control.alarmsEnabled = anchorWatch.alarmsEnabled;

        // The anchor position is set only when a location is known; otherwise the control is
        // posted without one.
        if (anchorWatch.anchorLocation != null) {
            control.anchorPosition = new VesselPosition();

            control.anchorPosition.latitude = anchorWatch.anchorLocation.lat.degrees;
            control.anchorPosition.longitude = anchorWatch.anchorLocation.lng.degrees;
        }

        control.setAnchor = anchorWatch.setAnchor;

        mBus.post(control);
    }
}
