package com.velreren.baselib.utils.device;

import android.os.Build;

/**
 * Android version checks by API level.
 */
public class OsVersionUtils {

    /** Whether the device runs the given API level or a later one. */
    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
