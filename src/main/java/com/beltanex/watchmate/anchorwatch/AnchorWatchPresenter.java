/*
 * Drives the anchor-watch plot. Bus handlers store the latest depth, position, anchor-watch state
 * and control message in fields, then push derived values to an AnchorWatchView: origin, range and
 * bearing to the anchor, the vessel drawable and the alarm circle. User actions (dropping or
 * raising the anchor, dragging the alarm radius, panning the anchor) go out as blackouts from a
 * Blackouts helper; each is added to the bus, then committed or rolled back. setView must run
 * before any handler or action, because both use mView and mBlackouts. onResume and onPause start
 * and stop bus delivery.
 */
package com.beltanex.watchmate.anchorwatch;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderClientBlackout;
import com.squareup.otto.Subscribe;

import crush.client.BlackoutBus;
import crush.model.ExpiredData;
import crush.model.app.TimeTick;
import crush.model.data.Direction;
import crush.model.data.ObservedPosition;
import crush.model.data.anchorwatch.AnchorWatch;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionAccumulator;
import crush.model.data.position.VesselPositionUnderway;
import crush.model.data.sensors.Depth;
import crush.util.Clock;
import crush.util.LengthUnit;
import crush.util.NavigationCalculations;
import crush.util.Settings;

import java.util.concurrent.TimeUnit;

public class AnchorWatchPresenter {

    /**
     * The view range is the alarm radius divided by this, so the alarm circle fills 80% of the
     * plot: a 100 m radius gives a 125 m view range.
     */
    private static final float ALARM_RADIUS_OVER_VIEW_RADIUS = 0.8f;
    /**
     * Multiplied by the greatest depth to give the alarm radius on drop: 6 m of depth gives 45 m.
     */
    private static final float DEFAULT_SCOPE = 7.5f;

    /**
     * Lower and upper clamp applied by boundAlarmRadiusInPlace: 2 m depth gives 15 m, raised to
     * 20; 50 m depth gives 375 m, cut to 300.
     */
    private static final float MIN_RADIUS_ON_SCOPE_METERS = 20;
    private static final float MAX_RADIUS_ON_SET_METERS = 300;

    /**
     * While panning, if the current range exceeds 90% of the alarm radius, the radius becomes 120%
     * of the range: radius 50 and range 48 (over 45) gives 57.6 m.
     */
    private static final double RANGE_INCREASE_THRESHOLD = 0.90;
    private static final double RANGE_INCREASE_MULTIPLE = 1.20;

    private final NavigationCalculations               mNavCalculations = new NavigationCalculations();
    /**
     * Live from the first seek-bar change until commitRadiusBlackout; null otherwise.
     */
    private       Blackouts.AnchorWatchControlBlackout<Float> radiusBlackout;
    /**
     * Vessel-to-anchor distance set by updateBearingAndRange; 0 when no anchor is set. It drives
     * the radius growth during panning.
     */
    private       double                               mCurrentRangeMeters;
    private       boolean                              mUseV3Api        = false;
    /**
     * Live from the first pan update until setAnchorPosition commits it or cancelAnchorPosition
     * rolls it back.
     */
    private       Blackouts.MoveAnchorBlackout         moveAnchorBlackout = null;
    private final Clock                                mClock;
    private final BlackoutBus                          mBus;
    private final TransponderClient                    mTransponderClient;
    private final Settings                             mSettings;

    private Depth                   mLastDepth;
    private VesselPositionUnderway  mVesselPositionUnderway;
    private AnchorWatch             mAnchorWatch;
    private AnchorWatchControl      mAnchorWatchControl;
    private AnchorWatchView         mView;
    private Blackouts               mBlackouts;
    private int                     mUserUnits;

    AnchorWatchPresenter(final Clock clock, final BlackoutBus bus,
                         final TransponderClient client, final Settings settings) {
        mClock = clock;
        mBus = bus;
        mTransponderClient = client;
        mSettings = settings;
        // Units are read once here so the tick handler can detect a change by comparing.
        mUserUnits = settings.getUnits();
    }

    /* ----- plot view lifecycle ----- */

    void setView(final AnchorWatchView view) {
        mView = view;
        mView.clearDepth();
        mView.clearBearingToAnchor();
        mView.clearDistanceToAnchor();
        onUnitsChanged();

        // Radius, anchor and pan actions all call into mBlackouts, so they depend on this line
        // having run. A capability change rebuilds it.
        mBlackouts = new Blackouts(mView, mTransponderClient, mUseV3Api);
    }

    void onResume() {
        mBus.register(this);
    }

    void onPause() {
        mBus.unregister(this);
    }

    /* ----- seek bar user interaction----- */

    // note blackout pattern here is in contrast to the other plots, which
    // maintain blackouts across seek bar interaction and commit on finger up rather
    // than spin a blackout per change.

    void radiusBlackout(final float radius) {
        // Only one radius blackout exists at a time. It is created on the first change, and only
        // once an AnchorWatchControl has arrived; before that, changes are dropped.
        if (radiusBlackout == null && mAnchorWatchControl != null) {
            radiusBlackout = mBlackouts.newGuardRadiusBlackout(radius);
            mBus.addBlackout(radiusBlackout);
        }
        if (radiusBlackout != null) {
            radiusBlackout.onValueChanged(radius);
        }
    }

    void commitRadiusBlackout(final float radius) {
        // With no active blackout, the commit is ignored. Clearing the reference makes the next
        // drag open a new blackout.
        if (radiusBlackout != null) {
            //noinspection unchecked
            radiusBlackout.onValueCommitted(radius);
            radiusBlackout = null;
        }
    }

    /* ----- anchor drop and raise ------ */

    void anchorButtonPressed(final boolean helmInitiated) {
        // Both are needed: the control says whether the anchor is set, and the position supplies
        // the drop location.
        if (mAnchorWatchControl == null || mVesselPositionUnderway == null) {
            return;
        }
        // When the anchor is set, the press raises it; otherwise it drops the anchor at the
        // vessel's bow.
        if (!!mAnchorWatchControl.setAnchor) {
            // raise and ack
            if (helmInitiated) {
                // A helm-initiated raise is sent at once; any other raise only shows the
                // confirmation dialog.
                final TransponderClientBlackout weigh = mBlackouts.newWeighAnchorBlackout();
                mBus.addBlackout(weigh);

                // trigger the clear outside-alarm-radius alert, but only when the
                // anchor watch says it's out of bounds.

                //noinspection unchecked
                weigh.onValueCommitted(false);

                // The local out-of-bounds flag is cleared and the same AnchorWatch is reposted, so
                // bus subscribers see the alarm cleared.
                if (mAnchorWatch != null && mAnchorWatch.outOfBounds) {
                    mAnchorWatch.outOfBounds = false;
                    mBus.post(mAnchorWatch);
                }
            } else {
                mView.showAnchorSetConfirmation();
            }
        } else {
            // set and ack
            final VesselPosition anchorPosition = adjustAnchorPositionForBowOffset(mVesselPositionUnderway);

            // set alarm radius when dropping
            final Float alarmRadius = mLastDepth != null && mLastDepth.greatestDepth() > 0
                    ? boundAlarmRadiusInPlace(mLastDepth.greatestDepth() * DEFAULT_SCOPE)
                    : null;

            // alarmRadius is null when no positive depth is known; a 4 m depth gives 30 m. The
            // anchor position has already been moved to the bow.
            final TransponderClientBlackout setBlackout = mBlackouts.newSetAnchorBlackout(anchorPosition, alarmRadius);
            mBus.addBlackout(setBlackout);

            //noinspection unchecked
            setBlackout.onValueCommitted(anchorPosition);

            mView.dropAnchor();
        }
    }

    /* ----- anchor position adjust ----- */

    void updateAnchorPositionWhilePanning(final VesselPosition anchorPosition) {
        if (moveAnchorBlackout == null) {
            // Only the first pan call opens the blackout; later calls feed changes into it.
            moveAnchorBlackout = mBlackouts.newMoveAnchorBlackout(anchorPosition);
            mBus.addBlackout(moveAnchorBlackout);
        }
        // Stamped in seconds of device time.
        anchorPosition.time = TimeUnit.MILLISECONDS.toSeconds(mClock.getDeviceTimeMillis());

        // sync new alarm radius with new position

        Float newAlarmRadius = null;
        // The radius stays null unless the vessel is near the alarm edge. The check uses the range
        // from the last update, not the panned position.
        if (mAnchorWatchControl != null && (mCurrentRangeMeters > mAnchorWatchControl.alarmRadius * RANGE_INCREASE_THRESHOLD)) {
            newAlarmRadius = boundAlarmRadiusInPlace((float)(mCurrentRangeMeters * RANGE_INCREASE_MULTIPLE));
        }
        //noinspection unchecked
        moveAnchorBlackout.onValueChanged(anchorPosition, newAlarmRadius);
    }

    void endAnchorMovePan(final VesselPosition anchorPosition) {
        mView.showAnchorSetConfirmation(anchorPosition);
    }

    void setAnchorPosition(VesselPosition anchorPosition) {
        // When no pan preceded this call, a pan step runs first so the commit has a blackout to
        // target.
        if (moveAnchorBlackout == null) {
            updateAnchorPositionWhilePanning(anchorPosition);
        }
        anchorPosition.time = TimeUnit.MILLISECONDS.toSeconds(mClock.getDeviceTimeMillis());
        // The timestamp is set before the bow adjustment, which works on a copy.
        anchorPosition = adjustAnchorPositionForBowOffset(anchorPosition);

        //noinspection unchecked
        moveAnchorBlackout.onValueCommitted(anchorPosition);

        mView.cancelAnchorPositioning();
        // Cleared so the next pan opens a new blackout.
        moveAnchorBlackout = null;
    }

    /**
     * Uses copy() and maybeAddBowPosition to find the bow, then moves latitude and longitude there
     * and zeroes the offset. The result is a plain position at the bow with no offset left to
     * apply.
     */
    VesselPosition adjustAnchorPositionForBowOffset(final VesselPosition anchorPosition) {
        final VesselPosition bowed = anchorPosition.copy(VesselPosition.class);
        mNavCalculations.maybeAddBowPosition(bowed);
        bowed.latBowOffsetMeters = bowed.lonBowOffsetMeters = 0;
        bowed.hasBowOffset = false;
        final ObservedPosition bowPosition = bowed.bowPosition;
        bowed.latitude = bowPosition.latitude;
        bowed.longitude = bowPosition.longitude;
        return bowed;
    }

    void cancelAnchorPosition() {
        mView.cancelAnchorPositioning();
        if (moveAnchorBlackout != null) {
            // Rollback undoes the uncommitted pan changes.
            moveAnchorBlackout.rollback();
            moveAnchorBlackout = null;
        }
    }

    /* ----- bus handlers ----- */

    @Subscribe
    public void on(final TransponderCapabilities capabilities) {
        // The v3 API is used only when both capability flags are set.
        final boolean useV3Api = capabilities.anchorWatch && capabilities.v3AnchorWatch;
        if (useV3Api != mUseV3Api) {
            mUseV3Api = useV3Api;
            // The helper is rebuilt with the new API choice. The latest control is replayed so the
            // new helper has state.
            mBlackouts = new Blackouts(mView, mTransponderClient, mUseV3Api);
            if (mAnchorWatchControl != null) {
                mBlackouts.onAnchorWatchControl(mAnchorWatchControl);
            }
        }
    }

    @Subscribe
    public void on(final Depth depth) {
        // A null depth is also stored, which stops a default radius from being computed on drop.
        mLastDepth = depth;
        if (depth != null) {
            mView.setDepth(depth.correctedDepth);
        }
    }

    @Subscribe
    public void on(final TimeTick tick) {
        // show breadcrumbs from 30 minutes before the anchor was set, or before now
        if (mAnchorWatchControl != null && mAnchorWatchControl.setAnchor && mAnchorWatchControl.anchorPosition != null) {
            // With the anchor set, the window starts 30 minutes before the anchor time: an anchor
            // at 10000 s gives 8200 s. Otherwise it starts 30 minutes before the tick.
            mView.setEarliestBreadcrumbTime(mAnchorWatchControl.anchorPosition.time - TimeUnit.MINUTES.toSeconds(30));
        } else {
            mView.setEarliestBreadcrumbTime(TimeUnit.MILLISECONDS.toSeconds(tick.currentMillis) -
                    TimeUnit.MINUTES.toSeconds(30));
        }
        // Units are polled on each tick; the slider labels are rebuilt only on a change.
        if (mSettings.getUnits() != mUserUnits) {
            mUserUnits = mSettings.getUnits();
            onUnitsChanged();
        }
    }

    @Subscribe
    public void on(final ExpiredData expiredData) {
        // Only expired depth affects this view.
        if (expiredData.staleClass == Depth.class) {
            mView.clearDepth();
        }
    }

    @Subscribe
    public void on(final VesselPositionAccumulator breadcrumbs) {
        mView.setBreadcrumbs(breadcrumbs);
        mView.invalidatePlotter();
    }

    @Subscribe
    public void on(final VesselPositionUnderway positionUnderway) {
        // The bow position is computed before storing, so later reads of bowPosition use this fix.
        mNavCalculations.updateVesselWithBowPosition(positionUnderway);
        mVesselPositionUnderway = positionUnderway;

        if (mVesselPositionUnderway.hasBowOffset) {
            mView.setVesselPosition(mVesselPositionUnderway.bowPosition);
        } else {
            mView.setVesselPosition(new ObservedPosition(mVesselPositionUnderway));
        }

        mView.setDrawBreadcrumbsAtBow(mVesselPositionUnderway.hasBowOffset);

        // The origin follows the vessel until the anchor is set; after that, the control handler
        // pins it to the anchor.
        if (mAnchorWatchControl == null || !mAnchorWatchControl.setAnchor) {
            if (mVesselPositionUnderway.hasBowOffset) {
                mView.setOrigin(mVesselPositionUnderway.bowPosition);
            } else {
                mView.setOrigin(mVesselPositionUnderway);
            }
        }

        mView.invalidatePlotter();
        adjustVesselOrientation();
        updateBearingAndRange();
    }

    @Subscribe
    public void on(final AnchorWatch anchorWatch) {
        mAnchorWatch = anchorWatch;
        updateBearingAndRange();
        updateControls();
    }

    @Subscribe
    public void on(final AnchorWatchControl anchorWatchControl) {
        if (anchorWatchControl.anchorPosition != null) {
            mNavCalculations.maybeAddBowPosition(anchorWatchControl.anchorPosition);
        }

        if (mAnchorWatchControl != null && mAnchorWatchControl.alarmRadius != anchorWatchControl.alarmRadius) {
            mAnchorWatchControl.alarmRadius = anchorWatchControl.alarmRadius;
        }

        mAnchorWatchControl = anchorWatchControl;
        // Every control message is handed on, so blackouts are built against the latest state.
        mBlackouts.onAnchorWatchControl(mAnchorWatchControl);
        
        if (mAnchorWatchControl.setAnchor && mAnchorWatchControl.anchorPosition != null) {
            mView.showAnchor(true);
            if (mAnchorWatchControl.anchorPosition.hasBowOffset) {
                mView.setOrigin(mAnchorWatchControl.anchorPosition.bowPosition);
                mView.setAnchorPosition(mAnchorWatchControl.anchorPosition.bowPosition);
            } else {
                mView.setOrigin(mAnchorWatchControl.anchorPosition);
                mView.setAnchorPosition(mAnchorWatchControl.anchorPosition);
            }
        } else {
            mView.showAnchor(false);
        }
        // Panning, which moves the anchor, is only enabled while the anchor is set.
        mView.setEnablePanning(mAnchorWatchControl.setAnchor);

        updateBearingAndRange();
        updateControls();
    }

    /* ----- plot control and legend ----- */

    private void updateControls() {
        // The control is enabled once both messages have arrived; it is never disabled here.
        if (mAnchorWatch != null && mAnchorWatchControl != null) {
            mView.setDropRaiseAnchorControl(true);
        }
        adjustVesselOrientation();
    }

    private void updateBearingAndRange() {
        // Needs all three inputs; without them, the readouts are cleared and drawing is skipped.
        if (mAnchorWatch == null || mAnchorWatchControl == null || mVesselPositionUnderway == null) {
            mView.clearDistanceToAnchor();
            mView.clearBearingToAnchor();
            return;
        }
        if (mAnchorWatchControl.anchorPosition == null || !mAnchorWatchControl.setAnchor) {
            mCurrentRangeMeters = 0;
            mView.clearDistanceToAnchor();
            mView.clearBearingToAnchor();
        } else {
            final ObservedPosition anchorPosition = mAnchorWatchControl.anchorPosition.hasBowOffset
                    ? mAnchorWatchControl.anchorPosition.bowPosition
                    : mAnchorWatchControl.anchorPosition;
            final NavigationCalculations.Calculations calculations =
                    mNavCalculations.calculateBearingRange(null, anchorPosition);
            // The range comes in nautical miles: 0.05 nm becomes about 92.6 m.
            mCurrentRangeMeters = LengthUnit.NMS.toMeters(calculations.rangeNm);
            mView.setDistanceToAnchor((float) mCurrentRangeMeters);
            mView.setBearingToAnchor((float) calculations.bearingTrue);
        }

        // draw vessel with appropriate drawable

        final boolean offset_vessel = mVesselPositionUnderway.hasBowOffset;
        // The drawable is chosen by alarm state and bow offset. The atBow flag is true exactly for
        // the bow variants.
        if (mAnchorWatch.outOfBounds) {
            if (offset_vessel) {
                mView.setVesselDrawable(R.drawable.anchor_vessel_bow_alarm, true);
            } else {
                mView.setVesselDrawable(R.drawable.anchor_vessel_alarm, false);
            }
        } else {
            if (offset_vessel) {
                mView.setVesselDrawable(R.drawable.anchor_vessel_bow, true);
            } else {
                mView.setVesselDrawable(R.drawable.anchor_vessel, false);
            }
        }

        // A 40 m alarm radius gives a 50 m view range.
        mView.setRangeMeters(mAnchorWatchControl.alarmRadius / ALARM_RADIUS_OVER_VIEW_RADIUS);
        mView.setAlarmRadiusMeters(mAnchorWatchControl.alarmRadius);
        mView.setOutsideAlarmRadius(mAnchorWatch.outOfBounds);
    }

    /* ----- utils ----- */

    private float boundAlarmRadiusInPlace(final float defaultRadius) {
        // Clamps to the range 20–300: 15 becomes 20, 375 becomes 300, and 45 is unchanged.
        return Math.min(Math.max(defaultRadius, MIN_RADIUS_ON_SCOPE_METERS), MAX_RADIUS_ON_SET_METERS);
    }

    private void onUnitsChanged() {
        // Builds 29 slider steps. Metric gives 20–300 m in steps of 10. Otherwise labels read
        // 50–750 ft in steps of 25, and values are converted to meters (750 ft is about 228.6 m).
        // Values are always in meters.
        final int count = 29;
        final String[] labels = new String[count];
        final float[] values = new float[count];
        for (int ndx = 0; ndx < count; ndx++) {
            // units setting 1 is metric
            if (mUserUnits == Settings.Units.METRIC) {
                values[ndx] = indexToValueMeters(ndx);
                labels[ndx] = Integer.toString(indexToValueMeters(ndx)) + "m";
            } else {
                values[ndx] = indexToValueFeet(ndx) / 3.28084f;
                labels[ndx] = Integer.toString(indexToValueFeet(ndx)) + "'";
            }
        }
        mView.setAllowableAlarmRadii(labels, values);
    }

    private void adjustVesselOrientation() {
        float orientationDegrees = 0;

        if (mVesselPositionUnderway != null) {
            // Heading is used only with variation present and a conversion status of 0. Otherwise
            // course over ground is used when known, and otherwise 0.
            if (mVesselPositionUnderway.hdg != null && mVesselPositionUnderway.var != null) {
                final Direction.ConversionContext context =
                        new Direction.ConversionContext(mVesselPositionUnderway);
                final Direction result = mVesselPositionUnderway.hdg.makeRelativeTo(context, new Direction(), 1);
                if (context.status == 0 && result != null) {
                    orientationDegrees = result.direction;
                }
            } else if (mVesselPositionUnderway.cog != null) {
                orientationDegrees = mVesselPositionUnderway.cog.direction;
            }
        }

        mView.setVesselOrientation(orientationDegrees);
        mView.invalidatePlotter();
    }

    private int indexToValueFeet(final int progress) {
        // Index 0 gives 50 ft and index 28 gives 750 ft.
        return 25 * (progress + 2);
    }

    private int indexToValueMeters(final int progress) {
        // Index 0 gives 20 m and index 28 gives 300 m.
        return 10 * (progress + 2);
    }
}
