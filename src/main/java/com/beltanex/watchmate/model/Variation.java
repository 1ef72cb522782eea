/*
 * Immutable holder for one float variation that formats with one decimal, so 3.14f prints as
 * "Variation: 3.1".
 */
package com.beltanex.watchmate.model;

import android.annotation.SuppressLint;

public class Variation {
    public final float variation;

    public Variation(float variation) {
        this.variation = variation;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("Variation: %.1f", variation);
    }
}
