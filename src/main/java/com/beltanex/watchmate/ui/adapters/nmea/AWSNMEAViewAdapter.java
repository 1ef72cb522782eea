/*
 * Shows the apparent wind speed from RelativeWind events in the first value slot, and leaves the
 * second slot untouched. The constructor passes the title and data class to the base adapter, then
 * requests injection of the formatter, bus and settings.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import android.content.Context;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.RelativeWind;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.model.ExpiredData;

import javax.inject.Inject;

public class AWSNMEAViewAdapter extends AbstractNMEAViewAdapter<RelativeWind> {

    @Inject Formatter mFormatter;

    public AWSNMEAViewAdapter(Context context) {
        super(R.string.aws_abbr, RelativeWind.class);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * Redeclared with RelativeWind so the subscriber takes the concrete event type instead of the
     * base method's erased parameter.
     */
    @Subscribe
    @Override
    public void onValueChange(RelativeWind value) {
        super.onValueChange(value);
    }

    @Subscribe
    @Override
    public void onStale(ExpiredData staleType) {
        super.onStale(staleType);
    }

    @Override
    protected void setValueOneText(TextView v, RelativeWind value) {
        // mSpeedKnts goes to the speed formatter unchanged; this class does no unit conversion.
        v.setText(mFormatter.formatFloatForSpeed(value.mSpeedKnts));
    }

    @Override
    protected void setValueTwoText(TextView v, RelativeWind value) {

    }
}
