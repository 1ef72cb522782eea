/*
 * Shows the magnetic heading from VesselPositionUnderway events in the first value slot. The flow
 * is the same as the course adapter but reads hdg. A position without hdg is sent into the base
 * onStale with one shared ExpiredData marker. The missing text comes from the formatter's bearing
 * placeholder instead of dashes.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import android.content.Context;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.model.ExpiredData;
import crush.model.data.position.VesselPositionUnderway;

import javax.inject.Inject;

public class HeadingNMEAViewAdapter extends AbstractNMEAViewAdapter<VesselPositionUnderway> {

    @Inject Formatter mBearingUtil;

    public HeadingNMEAViewAdapter(Context context) {
        super(R.string.heading_abbr, VesselPositionUnderway.class);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Subscribe
    @Override
    public void onValueChange(VesselPositionUnderway value) {
        super.onValueChange(value);
    }

    @Subscribe
    @Override
    public void onStale(ExpiredData staleType) {
        super.onStale(staleType);
    }

    /**
     * Uses the formatter's missing-bearing text instead of "---" for both slots.
     */
    @Override
    protected void setMissingText(TextView view) {
        view.setText(mBearingUtil.formatMissingBearingForUser());
    }

    @Override
    protected void setValueOneText(TextView v, VesselPositionUnderway value) {
        // hdg may be null on a position, so it is checked before its direction is read.
        if (value.hdg != null) {
            float d = value.hdg.direction;
            v.setText(mBearingUtil.formatMagneticHeadingForUser(d));
        } else { // Missing data.
            // Goes to the base onStale with the shared marker; if its staleClass is
            // VesselPositionUnderway.class, this clears mValue and shows the placeholder. It runs
            // reentrantly under onValueChange's lock.
            super.onStale(stale);
        }
    }

    /**
     * One marker for the whole class, reused whenever hdg is null.
     */
    private static final ExpiredData<VesselPositionUnderway> stale = new ExpiredData<>(new VesselPositionUnderway(), 0L);
    @Override
    protected void setValueTwoText(TextView v, VesselPositionUnderway value) {

    }
}
