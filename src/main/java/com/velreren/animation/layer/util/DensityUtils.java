package com.velreren.animation.layer.util;

import android.content.Context;

public class DensityUtils {
    /** Rounds to the nearest pixel at the context's display density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
