/*
 * Writes Android log messages under the single tag IM_PS, putting a caller's tag inline as "[tag]
 * message". Most methods are gated by the static enabled flag, which defaults to true.
 * debugTaggedKepler checks KeplerSettings.debugEnabled instead, and debugTaggedAlways is never
 * gated.
 */
package com.iqiyi.commom.log;

import android.util.Log;

import com.iqiyi.kepler.KeplerSettings;

public class ImLogger {

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Deprecated
    public static void debugDeprecated(String message) {
        debug(message);
    }

    public static void error(String message) {
        if (enabled)
            Log.e("IM_PS", message);
    }

    public static void info(String message) {
        if (enabled)
            Log.i("IM_PS", message);
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d("IM_PS", message);
        }
    }

    public static void debugTaggedKepler(String tag, String message) {
        if (KeplerSettings.debugEnabled) {
            Log.d("IM_PS", "[" + tag + "] " + message);
        }
    }

    public static void debugTagged(String tag, String message) {
        if (enabled) {
            Log.d("IM_PS", "[" + tag + "] " + message);
        }
    }

    public static void errorTagged(String tag, String message) {
        if (enabled) {
            Log.e("IM_PS", "[" + tag + "] " + message);
        }
    }

    /**
     * clazz must be non-null, because getSimpleName is called before the enabled check.
     */
    public static void debugClass(Class<?> clazz, String message) {
        debug("" + clazz.getSimpleName() + " " + message);
    }

    /**
     * String.format runs even when logging is disabled, so a format string that does not match
     * args throws regardless of the flag.
     */
    public static void debugFormatted(String tag, String format, Object... args) {
        debug("[" + tag + "] " + String.format(format, args));
    }

    public static void debugTaggedAlways(String tag, String message) {
        Log.d("IM_PS", "[" + tag + "] " + message);
    }
}
