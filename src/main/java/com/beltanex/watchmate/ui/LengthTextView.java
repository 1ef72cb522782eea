/*
 * Shows a length as text produced by the injected Formatter. setLengthMeters formats a value in
 * meters, and clear shows the formatter's text for a missing length.
 */
package com.beltanex.watchmate.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltanex.watchmate.main.Injector;

import javax.inject.Inject;

import crush.android.format.Formatter;

@SuppressLint("AppCompatCustomView")
public class LengthTextView extends TextView {

    @Inject
    protected Formatter mFormatter;

    /**
     * Every constructor injects right after the super call, so mFormatter is set before
     * setLengthMeters or clear can run.
     */
    public LengthTextView(Context context) {
        super(context);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public LengthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public LengthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public void setLengthMeters(float meters) {
        setText(mFormatter.formatMetersForUser(meters));
    }

    public void clear()
    {
        setText(mFormatter.formatMissingLengthForUser());
    }
}
