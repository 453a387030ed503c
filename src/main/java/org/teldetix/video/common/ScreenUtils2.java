/*
 * Reports screen size and converts dp to pixels using the system display metrics. Width and height
 * are read from the live metrics on each call, while dp conversion uses metrics cached on first
 * use.
 */
package org.teldetix.video.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class ScreenUtils2 {
    /**
     * The cached sizes are returned only when the system metrics are null, because nothing in this
     * class sets useCached to true.
     */
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private static volatile DisplayMetrics cachedMetrics;
    private static boolean useCached = false;
    /**
     * The context is ignored; the width comes from the system resources.
     */
    public static int getScreenWidthForContext(Context context) {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        if (!useCached) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (metrics != null) {
                return metrics.heightPixels;
            }
        }
        return cachedHeight;
    }
    public static int getScreenWidth() {
        if (!useCached) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (metrics != null) {
                return metrics.widthPixels;
            }
        }
        return cachedWidth;
    }
    /**
     * Caches the first system metrics in a volatile field and reuses them afterwards; if that
     * first read throws, it returns null and tries again on the next call.
     */
    public static DisplayMetrics getDisplayMetrics2()
    {
        try
        {
            if(cachedMetrics == null)
            {
                cachedMetrics = Resources.getSystem().getDisplayMetrics();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cachedMetrics;
    }

    public static int dpToPx(int dpValue) {
        // Truncates toward zero: 3 dp at density 2.75 gives 8.25, returned as 8.
        return (int) dipToPx(dpValue);
    }

    public static float dipToPx(float dipValue) {
        // For dp units, applyDimension multiplies the value by the cached metrics' density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getDisplayMetrics2());
    }
}
