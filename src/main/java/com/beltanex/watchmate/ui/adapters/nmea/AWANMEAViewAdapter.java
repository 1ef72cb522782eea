/*
 * Shows the apparent wind angle from RelativeWind events in the first value slot of an NMEA panel.
 * The angle is signed by side of the boat before it is formatted. The constructor passes the title
 * and data class to the base adapter and then asks the application component to inject, so the
 * formatter, bus and settings are set before any event is handled.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import android.content.Context;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Constants;
import com.beltanex.watchmate.model.RelativeWind;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.model.ExpiredData;
import crush.model.data.Direction;

import javax.inject.Inject;

public class AWANMEAViewAdapter extends AbstractNMEAViewAdapter<RelativeWind> {

    @Inject Formatter mFormatter;

    public AWANMEAViewAdapter(Context context) {
        super(R.string.awa_abbr, RelativeWind.class);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * Redeclared with the concrete RelativeWind parameter, because the base method's T erases to
     * Object; the annotation here marks this typed signature as the handler.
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
        // Port angles are negated so the formatter gets a signed direction: mDirection 30 on port
        // becomes -30, and on any other side it stays 30.
        Direction tmp = value.mSide == Constants.PORT ?
                new Direction(-value.mDirection, 99, 2) :
                new Direction(value.mDirection, 99, 2);
        v.setText(mFormatter.formatApparentWindForUser(tmp));
    }

    /**
     * Left empty because AWA fills only the first slot.
     */
    @Override
    protected void setValueTwoText(TextView v, RelativeWind value) {

    }
}
