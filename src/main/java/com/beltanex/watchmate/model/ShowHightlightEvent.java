/*
 * Pairs a View with an int stringResource; both are public, mutable and unset until assigned.
 */
package com.beltanex.watchmate.model;

import android.view.View;

public class ShowHightlightEvent {
    public View view;
    public int stringResource;
}
