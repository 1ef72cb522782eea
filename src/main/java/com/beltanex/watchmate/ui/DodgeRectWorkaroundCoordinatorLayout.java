/*
 * FloatingActionButton behavior that still lets the superclass fill in the dodge rect but returns
 * false, so the CoordinatorLayout is told no inset dodge rect applies to the button.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DodgeRectWorkaroundCoordinatorLayout extends FloatingActionButton.Behavior {
    public DodgeRectWorkaroundCoordinatorLayout() {
        super();
    }

    public DodgeRectWorkaroundCoordinatorLayout(Context aContext, AttributeSet aAttributeSet) {
        super(aContext, aAttributeSet);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, FloatingActionButton child, Rect rect) {
        // The superclass still writes into rect; only its returned flag is overridden.
        super.getInsetDodgeRect(parent, child, rect);
        // Always report that no inset dodge rect is used.
        return false;
    }

}
