/*
 * Static typed get and put helpers over one SharedPreferences file named "PushSharePreference".
 * Each getter returns the given default when the key is absent, and each putter writes one key
 * with commit, which writes synchronously to disk; the boolean it returns is ignored. Reading a
 * key stored under another type throws ClassCastException, as SharedPreferences does.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PushPreferences {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPushPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getPushPreferences(context);
        // commit blocks the calling thread until the write is done, unlike apply.
        preferences.edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getPushPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = getPushPreferences(context);
        preferences.edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = getPushPreferences(context);
        return preferences.getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = getPushPreferences(context);
        preferences.edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = getPushPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = getPushPreferences(context);
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static SharedPreferences getPushPreferences(Context context) {
        return getPreferences(context, "PushSharePreference");
    }

    /**
     * A null or empty name falls back to the app's default preferences; any other name opens a
     * private file, since mode 0 is MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(Context context, String preferenceName) {
        if (TextUtils.isEmpty(preferenceName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getSharedPreferences(preferenceName, 0);
        }
    }
}
