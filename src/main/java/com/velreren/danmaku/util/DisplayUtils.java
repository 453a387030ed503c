/*
 * Converts dip to pixels by multiplying by the display density and rounding, and reads dimension
 * resources. The two-argument dipToPx falls back to the one-argument form on a null context. That
 * form uses the static appContext if set, otherwise the system resources.
 */
package com.velreren.danmaku.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static int dipToPx(Context context,float dipValue){
        if(context == null) return dipToPx(dipValue);
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative values to the nearest pixel: 0.8dp at
        // density 2.75 gives 2.2 + 0.5 = 2.7, which becomes 2.
        return (int)(dipValue * scale + 0.5f);
    }

    public static int dipToPx(float dipValue){
        float scale = 1.0f;
        if(appContext != null) {
            scale = appContext.getResources().getDisplayMetrics().density;
        } else {
            scale = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int)(dipValue * scale + 0.5f);
    }

    public static float getDimensionSize(Context context, int id) {
        // A null context yields 0 instead of a dimension.
        if(context == null) return 0f;
        return context.getResources().getDimension(id);
    }
}
