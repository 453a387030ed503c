package com.iqiyi.acg.runtime.userinfo;

import android.os.Build;

/**
 * What the device's Android version allows for the window: translucent (immersive) status bars
 * from 4.4, a status bar colour from 5.0, a light status bar from 6.0; and whether it is 8.0, which
 * refuses a fixed orientation on translucent activities.
 */
public class FeatureFlags {

    public static boolean isImmersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isImmersiveEnabled() {
        return isImmersionSupported();
    }

    public static boolean canSetStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean canSetLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean needsOrientationFix() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }
}
