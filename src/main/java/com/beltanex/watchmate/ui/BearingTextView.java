/*
 * Text view that shows a true bearing, or a placeholder when the bearing is missing, using text
 * produced by an injected Formatter. Each constructor injects the formatter right after super, so
 * setBearing and clear work as soon as the view exists.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltanex.watchmate.main.Injector;

import crush.android.format.Formatter;

import javax.inject.Inject;

public class BearingTextView extends TextView {

    @Inject protected Formatter mBearingUtil;

    public BearingTextView(Context context) {
        super(context);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public BearingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public BearingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    /**
     * Takes a true bearing; turning it into display text is left entirely to the formatter.
     */
    public void setBearing(float trueBearing) {
        setText(mBearingUtil.formatTrueBearingForUser(trueBearing));
    }

    public void clear() {
        setText(mBearingUtil.formatMissingBearingForUser());
    }
}
