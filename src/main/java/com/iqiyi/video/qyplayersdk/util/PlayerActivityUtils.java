package com.iqiyi.video.qyplayersdk.util;

import android.app.Activity;
import android.os.Build;

/**
 * Activity facts the player screens lay themselves out by.
 */
public class PlayerActivityUtils {

    /** Whether the activity shares the screen with another (split screen); never before Android N. */
    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }
}
