package com.beltanex.watchmate.ui;

import android.content.Context;

public final class PixelUtils {

    private PixelUtils() {
    }

    /**
     * Density-independent pixels to whole screen pixels, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
