package com.beltanex.watchmate.ui.adapters.nmea;

import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

class Util {
    // Shrinks the last character (the unit symbol) of the text
    static SpannableStringBuilder formatForTrailingUnits(final SpannableStringBuilder sb) {
        // An empty builder gives start -1 and setSpan throws. The builder is changed in place.
        sb.setSpan(new RelativeSizeSpan(0.65f), sb.length() - 1, sb.length(), 0);

        return sb;
    }
}
