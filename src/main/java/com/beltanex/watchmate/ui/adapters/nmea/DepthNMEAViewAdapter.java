/*
 * Shows the corrected depth from Depth events in the first value slot. The constructor hands the
 * title and Depth.class to the base adapter, then requests injection. A stale Depth event produces
 * the base "---" placeholder.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import android.content.Context;
import android.widget.TextView;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;
import crush.model.ExpiredData;
import crush.model.data.sensors.Depth;

import javax.inject.Inject;

public class DepthNMEAViewAdapter extends AbstractNMEAViewAdapter<Depth> {

    @Inject Formatter mFormatter;

    public DepthNMEAViewAdapter(Context context) {
        super(R.string.depth_abbr, Depth.class);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * Redeclared with the concrete Depth parameter so the handler is typed, not the base method's
     * erased one.
     */
    @Subscribe
    @Override
    public void onValueChange(Depth value) {
        super.onValueChange(value);
    }

    @Subscribe
    @Override
    public void onStale(ExpiredData staleType) {
        super.onStale(staleType);
    }

    @Override
    protected void setValueOneText(TextView v, Depth value) {
        // Reads correctedDepth only, never any raw depth field.
        v.setText(mFormatter.formatMetersForUser(value.correctedDepth));
    }

    @Override
    protected void setValueTwoText(TextView v, Depth value) {

    }
}
