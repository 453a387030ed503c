package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Set;

public class PrefHelper {

    /**
     * Every getter returns the given default if reading fails, including when the stored value has
     * a different type.
     */
    public static boolean getBoolean(Context context, String str, boolean z) {
        try {
            return getSharedPreferences(context).getBoolean(str, z);
        } catch (Throwable th) {
            L.e("PrefHelper getBoolean", th);
            return z;
        }

    }

    public static float getFloat(Context context, String str, float f) {
        try {
            return getSharedPreferences(context).getFloat(str, f);
        } catch (Throwable th) {
            L.e("PrefHelper getFloat", th);
            return f;
        }
    }

    public static int getInt(Context context, String str, int cloudVersion) {
        try {
            return getSharedPreferences(context).getInt(str, cloudVersion);
        } catch (Throwable th) {
            L.e("PrefHelper getInt", th);
            return cloudVersion;
        }
    }

    public static long getLong(Context context, String str, long j) {
        try {
            return getSharedPreferences(context).getLong(str, j);
        } catch (Throwable th) {
            L.e("PrefHelper getLong", th);
            return j;
        }
    }

    /**
     * With no name given, this uses the app's default preferences file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, null);
    }

    public static String getString(Context context, String str, String uid) {
        try {
            return getSharedPreferences(context).getString(str, uid);
        } catch (Throwable th) {
            L.e("PrefHelper getString", th);
            return uid;
        }
    }

    /**
     * commit writes synchronously, so these put methods block the calling thread on disk I/O.
     */
    public static void putBoolean(Context context, String str, boolean z) {
        try {
            getSharedPreferences(context).edit().putBoolean(str, z).commit();
        } catch (Throwable th) {
            L.e("PrefHelper putBoolean", th);
        }
    }

    public static void putFloat(Context context, String str, float val) {
        try {
            getSharedPreferences(context).edit().putFloat(str, val).commit();
        } catch (Throwable th) {
            L.e("PrefHelper putFloat", th);
        }
    }

    public static void putInt(Context context, String str, int val) {
        try {
            getSharedPreferences(context).edit().putInt(str, val).commit();
        } catch (Throwable th) {
            L.e("PrefHelper putInt", th);
        }
    }

    public static void putLong(Context context, String str, long val) {
        try {
            getSharedPreferences(context).edit().putLong(str, val).commit();
        } catch (Throwable th) {
            L.e("PrefHelper putLong", th);
        }
    }

    public static void putString(Context context, String str, String str2) {
        try {
            getSharedPreferences(context).edit().putString(str, str2).commit();
        } catch (Throwable th) {
            L.e("PrefHelper putString", th);
        }
    }

    public static void putStringSet(Context context, String str, Set<String> set) {
        try {
            getSharedPreferences(context).edit().putStringSet(str, set).commit();
        } catch (Throwable th) {
            L.e("PrefHelper putStringSet", th);
        }
    }

    public static Set<String> getStringSet(Context context, String str, Set<String> set) {
        try {
            return getSharedPreferences(context).getStringSet(str, set);
        } catch (Throwable th) {
            L.e("PrefHelper getStringSet", th);
            return set;
        }
    }

    public static void remove(Context context, String str) {
        try {
            getSharedPreferences(context).edit().remove(str).commit();
        } catch (Throwable th) {
            L.e("PrefHelper remove", th);
        }
    }

    /**
     * This is not wrapped in a try block, unlike the other methods, so errors reach the caller.
     */
    public static void unregisterOnSharedPreferenceChangeListener(Context context,
                                                                  SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * An empty or null name selects the default preferences; any other name opens a private file
     * of that name.
     */
    public static SharedPreferences getSharedPreferences(Context context, String str) {
        return TextUtils.isEmpty(str) ? PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()) : context.getApplicationContext().getSharedPreferences(str, Context.MODE_PRIVATE);
    }

    public static void registerOnSharedPreferenceChangeListener(Context context,
                                                                SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getSharedPreferences(context).registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
