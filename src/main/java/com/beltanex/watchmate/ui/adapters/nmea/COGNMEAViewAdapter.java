/*
 * Shows the true course over ground from VesselPositionUnderway events in the first value slot.
 * When a position arrives without cog, it routes into the base onStale with one shared ExpiredData
 * built from an empty VesselPositionUnderway. The missing text comes from the formatter's course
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

public class COGNMEAViewAdapter extends AbstractNMEAViewAdapter<VesselPositionUnderway> {

    @Inject Formatter mBearingUtil;

    public COGNMEAViewAdapter(Context context) {
        super(R.string.cog, VesselPositionUnderway.class);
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
     * Replaces the base "---" with the formatter's missing-course text in both slots.
     */
    @Override
    protected void setMissingText(TextView view) {
        view.setText(mBearingUtil.formatMissingCogForUser());
    }

    @Override
    protected void setValueOneText(TextView v, VesselPositionUnderway value) {
        // A position can arrive with a null cog, so the field is checked before its direction is
        // read.
        if (value.cog != null) {
            float d = value.cog.direction;
            v.setText(mBearingUtil.formatTrueCogForUser(d));
        } else { // Missing data.
            // Calls the base onStale directly rather than writing text here. If the marker's
            // staleClass is VesselPositionUnderway.class, this clears mValue and sets missing
            // text; it runs inside the lock that onValueChange already holds.
            super.onStale(stale);
        }
    }

    /**
     * Created once for the class and reused on every call that finds a null cog.
     */
    private static final ExpiredData<VesselPositionUnderway> stale = new ExpiredData<>(new VesselPositionUnderway(), 0L);
    @Override
    protected void setValueTwoText(TextView v, VesselPositionUnderway value) {

    }
}
