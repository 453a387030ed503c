package com.iqiyi.acg.runtime.userinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;

/**
 * What the device's Android version allows for the window: translucent (immersive) status bars
 * from 4.4, a status bar colour from 5.0, a light status bar from 6.0; and whether it is 8.0, which
 * refuses a fixed orientation on translucent activities. An instance is a presenter's handle on the
 * folder its cached files go to.
 */
public class FeatureFlags {
    private final Context context;

    /** A presenter's handle on the app's storage: the folder its cached files go to. */
    public FeatureFlags(Context context) {
        this.context = context;
    }

    /** The folder for a presenter's cached files (FileStore), in the app's cache directory. */
    public File a() {
        return new File(context.getCacheDir(), "acg_cache");
    }

    /** The presenter's stored values (the shelf keeps its migration mark here). */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("acg_presenter_flags", Context.MODE_PRIVATE);
    }

    /** Whether this handle can store anything: it needs the app's context. */
    public boolean isEnabled() {
        return context != null;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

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
