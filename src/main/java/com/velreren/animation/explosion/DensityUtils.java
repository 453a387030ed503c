/*
 * Converts dp to pixels using the system display density, which is read once when the class loads.
 */
package com.velreren.animation.explosion;

import android.content.res.Resources;
import android.graphics.Canvas;

public class DensityUtils {
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private final static Canvas _spawnCanvas = new Canvas();

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 32 dp at density 2.0 gives 64 px.
        return Math.round(dp * density);
    }
}
