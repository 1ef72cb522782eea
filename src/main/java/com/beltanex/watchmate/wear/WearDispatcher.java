/*
 * Collects bus events about own-ship data, targets and variation, and connects a Google API client
 * for the Wearable API so the data can be sent to a Wear device. start must be called before
 * anything arrives: it loads the port and starboard abbreviations, registers on the bus and begins
 * connecting the client. Until start runs, no bus event reaches this object. A per-path map of
 * last dispatch times works together with a throttle interval, and typeString builds a text label
 * for a target.
 */
package com.beltanex.watchmate.wear;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.AnchorWatch;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.PositionReport;
import com.beltanex.watchmate.model.RelativeWind;
import com.beltanex.watchmate.model.SOG;
import com.beltanex.watchmate.model.Target;
import com.beltanex.watchmate.model.Targets;
import com.beltanex.watchmate.model.Variation;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.model.ExpiredData;
import crush.model.data.COG;
import crush.model.data.Heading;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles sending data to the Wear device.
 */
public class WearDispatcher implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final int MAX_TARGETS_TO_SEND = 6;

    private static final String TAG = "WearDispatcher";
    private static final Class<?> POSITION_CLASS = Position.class;
    private static final Class<?> COG_CLASS = COG.class;
    private static final Class<?> SOG_CLASS = SOG.class;
    private static final Class<?> WIND_CLASS = RelativeWind.class;
    private static final Class<?> HEADING_CLASS = Heading.class;
    private static final Class<?> ANCHOR_WATCH_CLASS = AnchorWatch.class;

    /**
     * Keyed by dispatch path, holding the uptime in milliseconds of that path's last send.
     * setThrottleIntervalMillis empties it.
     */
    private final Map<String, Long> mLastPathDispatchUptimeMillis = new HashMap<>();

    /**
     * Throttle window in milliseconds: 2500 unless changed through setThrottleIntervalMillis.
     */
    private long mThrottleIntervalMillis = 2500;

    private final Context mContext;
    private final Bus mBus;
    private final Formatter mBearingUtil;
    private final WatchmateSettings mSettings;
    private GoogleApiClient mGoogleClient;
    /**
     * Latest Variation posted on the bus; null until the first one arrives.
     */
    private Variation mVariation;
    /**
     * This and mStarboardAbbr are set only in start, so they are null before it runs.
     */
    private String mPortAbbr;
    private String mStarboardAbbr;

    public WearDispatcher(Context context,
                          Bus bus,
                          WatchmateSettings settings,
                          Formatter bearingUtil) {
        mContext = context;
        mBus = bus;
        mSettings = settings;
        mBearingUtil = bearingUtil;
    }

    /**
     * Uses the passed context rather than mContext for the strings and the client. Because bus
     * registration comes before the client is built, events can arrive while the client is still
     * connecting.
     */
    public void start(Context context) {
        mStarboardAbbr = context.getString(R.string.starboard_abbr);
        mPortAbbr = context.getString(R.string.port_abbr);

        mBus.register(this);
        mGoogleClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect returns at once. The outcome arrives later through onConnected or
        // onConnectionFailed, and both callbacks here only log.
        mGoogleClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed");
    }

    @Subscribe
    public void on(Variation model) {
        // Only the most recent value is kept; each new event replaces the previous one.
        mVariation = model;
    }

    @Subscribe
    public void on(Position model) {
    }

    @Subscribe
    public void on(COG model) {
    }

    @Subscribe
    public void on(SOG model) {
    }

    @Subscribe
    public void on(Heading model) {
    }

    @Subscribe
    public void on(Targets targets) {
    }

    @Subscribe
    public void onStale(ExpiredData expiredData) {
    }

    @Subscribe public void on(PositionReport positionReport) {
    }

    /**
     * Navaids use their raw vessel type string, which may be null. SAR, SART, MOB and EPIRB use
     * fixed localized strings. Every other type joins the vessel type string with the class type
     * in brackets.
     */
    private String typeString(Context context, Target target) {
        String type;

        switch (target.targetType) {
            case Target.TARGET_TYPE_NAVAID:
                type = target.vesselTypeString;
                break;
            case Target.TARGET_TYPE_SAR:
                type = context.getString(R.string.target_type_sar);
                break;
            case Target.TARGET_TYPE_SART:
                type = context.getString(R.string.target_type_sart);
                break;
            case Target.TARGET_TYPE_MOB:
                type = context.getString(R.string.target_type_mob);
                break;
            case Target.TARGET_TYPE_EPIRB:
                type = context.getString(R.string.target_type_epirb);
                break;
            default:
                // Either part may be missing. With vesselTypeString "Cargo" and classType "A" the
                // result is "Cargo [A]"; with only classType "A" it is " [A]", with a leading
                // space; with neither it is an empty string.
                StringBuilder sb = new StringBuilder();
                if (target.vesselTypeString != null) {
                    sb.append(target.vesselTypeString);
                }
                if (target.classType != null) {
                    sb.append(" [");
                    sb.append(target.classType);
                    sb.append(']');
                }

                type = sb.toString();
        }

        return type;
    }

    /** Ensure next dispatched message is sent if any scheduled within current throttle window. */
    void setThrottleIntervalMillis(long throttleIntervalMillis) {
        mThrottleIntervalMillis = throttleIntervalMillis;
        // Clearing comes after the interval is stored, so every recorded send time is dropped and
        // the new window starts from an empty history.
        mLastPathDispatchUptimeMillis.clear();
    }

}
