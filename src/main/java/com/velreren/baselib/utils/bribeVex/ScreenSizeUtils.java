package com.velreren.baselib.utils.bribeVex;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen helpers the widgets and the player import: dp to pixels (with a
 * context through its display metrics, without one through the system's) and the screen size.
 */
public class ScreenSizeUtils {

    public static int dip2px(Context context, float dp) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    /**
     * The screen's width and height in pixels, as a two-element array.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
