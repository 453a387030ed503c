package com.iqiyi.acg.runtime.base.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Helpers for swipe-back screens.
 */
public class SwipeBackUtils {

    /**
     * Lets what lies below the activity show through while its content slides away: the window
     * background is made transparent.
     */
    public static void prepareForScrollFinish(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
