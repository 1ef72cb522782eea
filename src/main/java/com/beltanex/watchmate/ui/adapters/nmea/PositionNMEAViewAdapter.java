/*
 * Shows a vessel's position as two values, latitude first and longitude second, each formatted by
 * the injected Formatter. Bus events for new positions and expired data are forwarded to the base
 * adapter. isDoubleValued returns true to mark that both value fields are used.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import android.content.Context;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import crush.android.format.Formatter;
import crush.model.ExpiredData;
import crush.model.data.position.VesselPositionUnderway;

@SuppressWarnings("WeakerAccess")
public class PositionNMEAViewAdapter extends AbstractNMEAViewAdapter<VesselPositionUnderway> {
    @Inject
    Formatter mFormatter;

    public PositionNMEAViewAdapter(final Context context) {
        super(R.string.position, VesselPositionUnderway.class);

        // Injection runs in the constructor, so mFormatter is null before this line.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @SuppressWarnings("RedundantMethodOverride")
    @Subscribe
    @Override
    public void onValueChange(VesselPositionUnderway obj) {
        super.onValueChange(obj);
    }

    @SuppressWarnings({"RedundantMethodOverride", "RawUseOfParameterizedType"})
    @Subscribe
    @Override
    public void onStale(ExpiredData e) {
        super.onStale(e);
    }

    @Override
    protected void setValueOneText(TextView valueOneTV, VesselPositionUnderway obj) {
        // Latitude goes in the first field. The double is narrowed to float for latitudeString.
        valueOneTV.setText(mFormatter.latitudeString((float)obj.latitude));
    }

    @Override
    protected void setValueTwoText(TextView valueTwoTV, VesselPositionUnderway obj) {
        // Longitude fills the second field, which the two-value layout signalled by isDoubleValued
        // displays.
        valueTwoTV.setText(mFormatter.longitudeString((float)obj.longitude));
    }

    @Override
    public boolean isDoubleValued() {
        // Always true, unlike the single-value latitude and speed adapters, which leave
        // setValueTwoText empty.
        return true;
    }
}
