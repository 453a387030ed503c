/*
 * Reads and writes string and boolean values in one private SharedPreferences file. Every public
 * method checks the context first, so a null context reads the caller's default and writes
 * nothing.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player SDK's own stored values (codec report times, the ad mute choice), in its
 * preferences file.
 */
public class PlayerSpUtils {
    private static final String SP_NAME = "qy_player_sdk";
    private static final String KEY_AD_MUTED = "ad_muted";

    /**
     * With a null context the given default comes back unchanged; PlayerSwitchUtils relies on this
     * to read its "0" fallback.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after sees the new value.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void saveAdMuted(Context context, boolean muted) {
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_AD_MUTED, muted).apply();
        }
    }

    /**
     * False both for a null context and when nothing has been saved under the key yet.
     */
    public static boolean isAdMuted(Context context) {
        return context != null && prefs(context).getBoolean(KEY_AD_MUTED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
