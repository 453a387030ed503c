package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.content.res.Resources;

import com.velreren.baselib.utils.display.ViewDensityUtils;

/**
 * dp to pixel conversions for the widgets: with a context through ViewDensityUtils (its cached
 * density), without one through the system display metrics.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dpValue) {
        return ViewDensityUtils.dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
