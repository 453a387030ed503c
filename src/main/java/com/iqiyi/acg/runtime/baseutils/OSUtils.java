/*
 * Tells which vendor system the device runs. MIUI is recognised by a non-empty system property
 * read through reflection, Flyme by the build display string, and everything else is OTHER.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system (ROM) the device runs, for the vendor ways of darkening status bar icons.
 */
public class OSUtils {
    public enum ROM_TYPE {
        MIUI,
        FLYME,
        OTHER
    }

    public static ROM_TYPE getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return ROM_TYPE.MIUI;
        }
        String display = Build.DISPLAY;
        // The match is case-insensitive, so "Flyme" and "FLYME" both count.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached through reflection; any failure
            // returns null, which isEmpty treats as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
