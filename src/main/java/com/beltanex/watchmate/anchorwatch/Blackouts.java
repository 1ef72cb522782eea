/*
 * Builds optimistic anchor-watch change requests against the transponder. Each factory method
 * checks that an AnchorWatchControl has arrived through onAnchorWatchControl, then returns an
 * inner blackout seeded from that control. The inner classes share the outer view, transponder
 * client, latest control and API flag. Each subclass decides how its value is applied to the
 * control, how the change is encoded, and whether it goes out as a JSON PUT to the v3 path or
 * through a legacy client call. Callers must deliver a control before asking for any blackout.
 */
package com.beltanex.watchmate.anchorwatch;

import android.util.Log;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderClientBlackout;
import com.bluelinelabs.logansquare.LoganSquare;

import crush.model.data.ObservedPosition;
import crush.model.data.anchorwatch.AnchorWatchControl;
import crush.model.data.position.VesselPosition;

import java.io.IOException;

final class Blackouts {

    private final static String TAG = "AW.Blackouts";

    private final AnchorWatchView mView;
    private final TransponderClient mTransponderClient;

    /**
     * Latest control received; it is null until onAnchorWatchControl runs, and every blackout
     * constructor reads it as its starting entity.
     */
    private AnchorWatchControl mLatest;
    /**
     * Chooses between the v3 PUT and tickle path and the older dedicated client calls, for every
     * blackout built here.
     */
    private final boolean mUseV3Api;

    Blackouts(AnchorWatchView view, TransponderClient transponderClient, boolean useV3Api) {
        mView = view;
        mTransponderClient = transponderClient;
        mUseV3Api = useV3Api;
    }

    /**
     * Only stores the reference; blackouts already built keep what they were given, and only later
     * ones start from this value.
     */
    void onAnchorWatchControl(AnchorWatchControl anchorWatchControl) {
        mLatest = anchorWatchControl;
    }

    /**
     * The requested radius becomes the blackout's current value, which applyValue writes into
     * alarmRadius.
     */
    AnchorWatchControlBlackout<Float> newGuardRadiusBlackout(float requestedGuardRadius) {
        checkAnchorWatchControl();
        return new GuardRadiusBlackout(requestedGuardRadius);
    }

    /**
     * guardRadius may be null, in which case the set-anchor request leaves the existing alarm
     * radius unchanged.
     */
    AnchorWatchControlBlackout<VesselPosition> newSetAnchorBlackout(VesselPosition anchorPosition, Float guardRadius) {
        checkAnchorWatchControl();
        // The blackout gets its own VesselPosition built from anchorPosition, not the caller's instance.
        VesselPosition anchorPositionCopy = new VesselPosition(anchorPosition);
        return new SetAnchorBlackout(anchorPositionCopy, guardRadius);
    }

    /**
     * Returned as the concrete type so callers can reach onValueChanged with an increased radius.
     */
    MoveAnchorBlackout newMoveAnchorBlackout(VesselPosition anchorPosition) {
        checkAnchorWatchControl();
        return new MoveAnchorBlackout(new VesselPosition(anchorPosition));
    }

    AnchorWatchControlBlackout<Boolean> newWeighAnchorBlackout() {
        checkAnchorWatchControl();
        return new WeighAnchorBlackout();
    }

    /**
     * Guard used by every factory method: it logs and throws IllegalStateException so no blackout
     * is built around a null control.
     */
    private void checkAnchorWatchControl() {
        if (mLatest == null) {
            Log.e(TAG, "No AnchorWatchControl yet received on the event bus.");
            throw new IllegalStateException("No AnchorWatchControl yet received on the event bus.");
        }
    }

    /**
     * Common base, where V is the value being changed and String is the encoded request body.
     * Subclasses supply applyValue and usually encodeValue, while this base supplies the v3 PUT,
     * the tickle and the toasts named by the constructor's keys.
     */
    abstract class AnchorWatchControlBlackout <V> extends TransponderClientBlackout<AnchorWatchControl, V, String> {

        private final String mSuccessToastKey, mFailureToastKey;

        AnchorWatchControlBlackout(String successToastKey, String failureToastKey, V currentValue) {
            // The starting entity comes from AnchorWatchControl.copyOf applied to mLatest, so
            // mLatest must be set before any subclass is constructed.
            super(
                    AnchorWatchControl.class,
                    mTransponderClient,
                    AnchorWatchControl.copyOf(mLatest),
                    currentValue
            );
            mSuccessToastKey = successToastKey;
            mFailureToastKey = failureToastKey;
        }

        /**
         * Default encoding serialises the whole control; the checked IOException is wrapped
         * because this override declares none.
         */
        @Override
        protected String encodeValue(AnchorWatchControl forEntity) {
            try {
                return LoganSquare.serialize(forEntity);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Ignores its transponderClient argument and uses the outer mTransponderClient; the
         * subclasses that override this call it only when mUseV3Api is set.
         */
        @Override
        protected void requestChange(TransponderClient transponderClient, String encodedValue) throws Exception {
            mTransponderClient.put("v3/anchorwatch/AnchorWatchControl", encodedValue);
        }

        /**
         * On v3, the client is asked to tickle AnchorWatchControl and null is returned; otherwise
         * the result of getAnchorWatch is returned.
         */
        @Override
        protected Object tickle(TransponderClient transponderClient) throws IOException {
            if (mUseV3Api) {
                transponderClient.tickle("AnchorWatchControl");
                return null;
            }
            else {
                return transponderClient.getAnchorWatch();
            }
        }

        @Override
        protected void onSuccess() {
            mView.toast(mSuccessToastKey);
        }

        @Override
        protected void onFailure(Exception cause) {
            // rollback runs before the failure toast is shown.
            rollback();
            mView.toast(mFailureToastKey);
        }
    }

    private final class GuardRadiusBlackout extends AnchorWatchControlBlackout<Float> {
        private GuardRadiusBlackout(float requestedGuardRadius) {
            super(
                    "alarm_radius_requested",
                    "alarm_radius_failed",
                    requestedGuardRadius
            );
        }

        @Override
        protected void applyValue(AnchorWatchControl control, Float value) {
            control.alarmRadius = value;
        }

        /**
         * Sends only the radius, so 25.0f encodes as {"alarmRadius":25.0}.
         */
        @Override
        protected String encodeValue(AnchorWatchControl forEntity) {
            return "{\"alarmRadius\":" + forEntity.alarmRadius + "}";
        }

        @Override
        protected void requestChange(TransponderClient transponderClient, String encodedValue) throws Exception {
            if (mUseV3Api) {
                super.requestChange(transponderClient, encodedValue);
            }
            else {
                // The legacy call takes a whole number, so 25.6f is sent as 26 and 25.4f as 25;
                // the encoded body is not used on this path.
                transponderClient.setAnchorAlarmRadius(Math.round(mCurrentValue));
            }
        }
    }

    private final class SetAnchorBlackout extends AnchorWatchControlBlackout<VesselPosition> {
        /**
         * Optional radius; null keeps the control's existing alarmRadius in both applyValue and
         * encodeValue.
         */
        private final Float mGuardRadius;
        private SetAnchorBlackout(VesselPosition anchorPosition, Float guardRadius) {
            super(
                    "anchor_set",
                    "operation_failed",
                    anchorPosition
            );
            mGuardRadius = guardRadius;
        }

        @Override
        protected void applyValue(AnchorWatchControl control, VesselPosition anchorPosition) {
            // Setting the anchor also turns alarms on, and the control gets a fresh VesselPosition
            // rather than the blackout's own value.
            control.setAnchor = true;
            control.alarmsEnabled = true;
            control.anchorPosition = new VesselPosition(anchorPosition);
            if (mGuardRadius != null) {
                control.alarmRadius = mGuardRadius;
            }
        }


        /**
         * Builds a partial JSON body by hand, so radius 30 gives
         * {"alarmRadius":30.0,"setAnchor":true,"alarmsEnabled":true,"anchorPosition":{...}}. Every
         * earlier field ends in a comma because anchorPosition always comes last and closes the
         * object.
         */
        @Override
        protected String encodeValue(AnchorWatchControl item) {
            try {
                StringBuilder buf = new StringBuilder("{");
                if (mGuardRadius != null) {
                    buf.append("\"alarmRadius\":").append(mGuardRadius).append(',');
                }
                buf.append("\"setAnchor\":").append(item.setAnchor).append(',');
                buf.append("\"alarmsEnabled\":").append(item.alarmsEnabled).append(',');
                buf.append("\"anchorPosition\":");
                if (!item.anchorPosition.hasBowOffset) {
                    // Without a bow offset, only the plain observed position is sent
                    buf.append(LoganSquare.serialize(new ObservedPosition(item.anchorPosition)));
                }
                else {
                    // With a bow offset, the full VesselPosition is serialised instead.
                    buf.append(LoganSquare.serialize(item.anchorPosition));
                }
                buf.append('}');
                return buf.toString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void requestChange(TransponderClient transponderClient, String encodedValue) throws Exception {
            if (mUseV3Api) {
                super.requestChange(transponderClient, encodedValue);
            }
            else {
                // The legacy call takes no arguments, so only the v3 path sends the position and
                // radius.
                transponderClient.dropAnchor();
            }
        }
    }

    /**
     * Package-visible so callers can update the target position while the request is pending. It
     * keeps the base requestChange, so the move is a PUT to the v3 path whatever mUseV3Api says.
     */
    final class MoveAnchorBlackout extends AnchorWatchControlBlackout<VesselPosition> {
        /**
         * Radius to send with the move; null leaves alarmRadius out of the body.
         */
        private Float mIncreasedRadius;

        private MoveAnchorBlackout(VesselPosition anchorPosition) {
            super("anchor_set", "operation_failed", anchorPosition);
        }

        /**
         * Passes the position to the base class, then records the radius; a later call with null
         * drops the radius from the next encoding.
         */
        void onValueChanged(VesselPosition newPosition, Float increasedRadius) {
            super.onValueChanged(newPosition);
            mIncreasedRadius = increasedRadius;
        }

        @Override
        protected String encodeValue(AnchorWatchControl item) {
            // Unlike SetAnchorBlackout, the position is always a plain ObservedPosition and the
            // radius comes last, e.g.
            // {"setAnchor":true,"alarmsEnabled":true,"anchorPosition":{...},"alarmRadius":40.0}.
            boolean includeRadius = mIncreasedRadius != null;
            try {
                StringBuilder buf = new StringBuilder("{");
                buf.append("\"setAnchor\":true,");
                buf.append("\"alarmsEnabled\":true,");
                buf.append("\"anchorPosition\":")
                        .append(LoganSquare.serialize(new ObservedPosition(item.anchorPosition)));
                if (includeRadius) {
                    buf.append(",\"alarmRadius\":").append(mIncreasedRadius);
                }
                buf.append('}');
                // The increased-radius toast is raised from inside encoding, after the body is
                // complete, so it appears on each encodeValue call that has a radius set.
                if (includeRadius) {
                    mView.toast("alarm_radius_increased");
                }
                return buf.toString();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void applyValue(AnchorWatchControl control, VesselPosition anchorPosition) {
            // Only setAnchor and the position change locally; alarmsEnabled and alarmRadius are
            // sent in the body but not applied here.
            control.setAnchor = true;
            control.anchorPosition = new VesselPosition(anchorPosition);
        }
    }

    private final class WeighAnchorBlackout extends AnchorWatchControlBlackout<Boolean> {
        private WeighAnchorBlackout() {
            // The value is a fixed false; applyValue ignores it and just clears setAnchor.
            super("anchor_weighed", "operation_failed", false);
        }

        @Override
        protected void applyValue(AnchorWatchControl control, Boolean value) {
            control.setAnchor = false;
        }

        @Override
        protected String encodeValue(AnchorWatchControl item) {
            // The body is constant: weighing also switches alarms off remotely, though applyValue
            // only clears setAnchor locally.
            return "{\"setAnchor\":false,\"alarmsEnabled\":false}";
        }

        @Override
        protected void requestChange(TransponderClient transponderClient, String encodedValue) throws Exception {
            if (mUseV3Api) {
                super.requestChange(transponderClient, encodedValue);
            }
            else {
                transponderClient.raiseAnchor();
            }
        }
    }
}
