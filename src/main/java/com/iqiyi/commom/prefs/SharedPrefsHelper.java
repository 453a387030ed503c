/*
 * Thin wrapper over Android SharedPreferences in which every typed read and write goes to the file
 * ImPushSharePreference. The file is opened with MODE_MULTI_PROCESS. Each setter calls commit,
 * which writes synchronously on the calling thread, and its boolean result is dropped, so a failed
 * write goes unreported. Every method needs a non-null context.
 */
package com.iqiyi.commom.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit returns only after the value is written to storage, so a following read in
        // another process can see it; a failed commit is silently ignored.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return getPreferences(context).getLong(key, def);
    }

    public static void setLong(Context context, String key, long value) {
    	getPreferences(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
	
    public static SharedPreferences getPreferences(Context c) {
        return getPreferences(c, "ImPushSharePreference");
    }
    /**
     * An empty name falls back to the application context's default preferences; any other name
     * opens that file in multi-process mode.
     */
    public static SharedPreferences getPreferences(Context c, String name) {
        if (TextUtils.isEmpty(name)) {
            return PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        } else {
            return c.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }
    }
}
