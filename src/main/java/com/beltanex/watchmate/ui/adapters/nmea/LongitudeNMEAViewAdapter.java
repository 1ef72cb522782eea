/*
 * Shows a vessel's longitude as the single value of an NMEA view. New positions and expiry notices
 * arrive as bus events and are handed to the base adapter. setValueOneText renders the longitude
 * through the injected Formatter.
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
public class LongitudeNMEAViewAdapter extends AbstractNMEAViewAdapter<VesselPositionUnderway> {
    @Inject
    Formatter mFormatter;

    public LongitudeNMEAViewAdapter(final Context context) {
        super(R.string.longitude, VesselPositionUnderway.class);

        // mFormatter stays null until this line runs, so nothing earlier in the constructor may
        // use it.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @SuppressWarnings("RedundantMethodOverride")
    @Subscribe
    @Override
    public void onValueChange(VesselPositionUnderway obj) {
        super.onValueChange(obj);
    }

    /**
     * ExpiredData is taken raw, so expiry events of any payload type match this handler.
     */
    @SuppressWarnings({"RedundantMethodOverride", "RawUseOfParameterizedType"})
    @Subscribe
    @Override
    public void onStale(ExpiredData e) {
        super.onStale(e);
    }

    @Override
    protected void setValueOneText(TextView valueOneTV, VesselPositionUnderway obj) {
        // The double longitude is narrowed to float, the type longitudeString takes.
        valueOneTV.setText(mFormatter.longitudeString((float)obj.longitude));
    }

    /**
     * Left empty on purpose: this adapter fills only the first value field.
     */
    @Override
    protected void setValueTwoText(TextView valueTwoTV, VesselPositionUnderway obj) {

    }
}
