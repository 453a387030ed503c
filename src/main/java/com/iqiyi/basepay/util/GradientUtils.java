/*
 * Sets a two-colour left-to-right gradient as a view's background; a null view is ignored.
 */
package com.iqiyi.basepay.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints a view's background as a left-to-right gradient.
 */
public class GradientUtils {

    private GradientUtils() {
    }

    public static void setGradient(View view, int startColor, int endColor) {
        if (view == null) {
            return;
        }
        // startColor sits at the left edge and endColor at the right; the new drawable replaces
        // any existing background.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        view.setBackground(drawable);
    }
}
