/*
 * Immutable speed value whose toString prints one decimal place in the default locale, as the lint
 * suppression allows.
 */
package com.beltanex.watchmate.model;

import android.annotation.SuppressLint;

public class SOG {
    public final float speed;
    public SOG(final float speed) {
        this.speed = speed;
    }

    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("SOG: %.1f", speed);
    }
}
