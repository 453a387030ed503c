package org.velreren.basecore.widget;

import android.content.Context;

/**
 * Size helpers of the image views.
 */
public class QYImageUtils {

    /** dp to pixels at the context's density, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
