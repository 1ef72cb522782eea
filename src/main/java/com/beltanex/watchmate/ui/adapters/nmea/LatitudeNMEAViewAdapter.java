/*
 * Shows the vessel latitude from VesselPositionUnderway events in the first value slot. Unlike the
 * course and heading adapters, it keeps the base "---" placeholder. It also does no null check,
 * because latitude is read as a plain number. The constructor passes the title and data class to
 * the base, then requests injection.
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

public class LatitudeNMEAViewAdapter extends AbstractNMEAViewAdapter<VesselPositionUnderway> {

    @Inject Formatter mFormatter;

    public LatitudeNMEAViewAdapter(Context context) {
        super(R.string.latitude, VesselPositionUnderway.class);
        Injector.INSTANCE.getApplicationComponent().inject(this);

    }

    /**
     * Redeclared with the concrete position type so the handler is typed rather than the erased
     * base parameter.
     */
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


    @Override
    protected void setValueOneText(TextView v, VesselPositionUnderway value) {
        // The cast narrows latitude to float before formatting; a double value loses the digits
        // beyond float precision.
        v.setText(mFormatter.latitudeString((float)value.latitude));
    }

    /**
     * Left empty because latitude fills only the first slot.
     */
    @Override
    protected void setValueTwoText(TextView v, VesselPositionUnderway value) {

    }
}
