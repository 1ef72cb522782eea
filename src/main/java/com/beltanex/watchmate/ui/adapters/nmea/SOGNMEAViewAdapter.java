/*
 * Shows speed over ground from a vessel position update as a single value. Position events and
 * expiry notices are passed to the base adapter. When a position has no SOG, setValueOneText
 * reports the adapter as stale through onStale, using a shared placeholder expiry, instead of
 * writing text.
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
import crush.model.data.SOG;
import crush.model.data.position.VesselPositionUnderway;

@SuppressWarnings("WeakerAccess")
public class SOGNMEAViewAdapter extends AbstractNMEAViewAdapter<VesselPositionUnderway> {
    /**
     * Built once and shared by every instance: an empty position wrapped with 0L. It lets the
     * missing-speed case reuse the normal stale path without allocating on each update.
     */
    private static final ExpiredData<VesselPositionUnderway> STALE = new ExpiredData<>(new VesselPositionUnderway(), 0L);

    @Inject
    Formatter mFormatter;

    public SOGNMEAViewAdapter(final Context context) {
        super(R.string.sog, VesselPositionUnderway.class);

        // mFormatter is only usable after this injection, which is why it runs in the constructor.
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
    protected void setValueOneText(final TextView valueOneTV, final VesselPositionUnderway obj) {
        // sog is read once into a local so the null check and the use see the same reference.
        final SOG sog = obj.sog;

        if (sog != null) {
            // The speed in knots is formatted by formatFloatForSpeed.
            valueOneTV.setText(mFormatter.formatFloatForSpeed(sog.speedKts));
        } else {
            // No speed over ground available: show the value as stale
            onStale(STALE);
        }
    }

    @Override
    protected void setValueTwoText(TextView valueTwoTV, VesselPositionUnderway obj) {

    }
}
