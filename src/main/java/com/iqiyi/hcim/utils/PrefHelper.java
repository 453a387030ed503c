/*
 * Static access to SharedPreferences. Each call resolves the preference file afresh through
 * getSharedPreferences(context, name), using the app's default file when name is empty and a
 * private named file otherwise; the one-argument overload always picks the default file. Getters
 * return the supplied default if anything throws, and setters write with a synchronous commit per
 * call, ignoring its result and logging failures. Listener registration also targets the default
 * file but is not wrapped in try.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Set;

public class PrefHelper {

    /**
     * A stored value of a different type throws ClassCastException from SharedPreferences, which
     * is caught here and turned into defaultValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            return getSharedPreferences(context).getBoolean(key, defaultValue);
        } catch (Throwable t) {
            L.e("PrefHelper getBoolean", t);
            return defaultValue;
        }

    }

    public static float getFloat(Context context, String key, float defaultValue) {
        try {
            return getSharedPreferences(context).getFloat(key, defaultValue);
        } catch (Throwable t) {
            L.e("PrefHelper getFloat", t);
            return defaultValue;
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return getSharedPreferences(context).getInt(key, defaultValue);
        } catch (Throwable t) {
            L.e("PrefHelper getInt", t);
            return defaultValue;
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            return getSharedPreferences(context).getLong(key, defaultValue);
        } catch (Throwable t) {
            L.e("PrefHelper getLong", t);
            return defaultValue;
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            return getSharedPreferences(context).getString(key, defaultValue);
        } catch (Throwable t) {
            L.e("PrefHelper getString", t);
            return defaultValue;
        }
    }

    /**
     * Each put opens its own editor and commits synchronously on the calling thread, so a loop of
     * puts does one write per key.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        try {
            getSharedPreferences(context).edit().putBoolean(key, value).commit();
        } catch (Throwable t) {
            L.e("PrefHelper putBoolean", t);
        }
    }

    public static void putFloat(Context context, String key, float value) {
        try {
            getSharedPreferences(context).edit().putFloat(key, value).commit();
        } catch (Throwable t) {
            L.e("PrefHelper putFloat", t);
        }
    }

    public static void putInt(Context context, String key, int value) {
        try {
            getSharedPreferences(context).edit().putInt(key, value).commit();
        } catch (Throwable t) {
            L.e("PrefHelper putInt", t);
        }
    }

    public static void putLong(Context context, String key, long value) {
        try {
            getSharedPreferences(context).edit().putLong(key, value).commit();
        } catch (Throwable t) {
            L.e("PrefHelper putLong", t);
        }
    }

    public static void putString(Context context, String key, String value) {
        try {
            getSharedPreferences(context).edit().putString(key, value).commit();
        } catch (Throwable t) {
            L.e("PrefHelper putString", t);
        }
    }

    /**
     * Failures are logged and dropped, the same as the other setters.
     */
    public static void putStringSet(Context context, String key, Set<String> values) {
        try {
            getSharedPreferences(context).edit().putStringSet(key, values).commit();
        } catch (Throwable t) {
            L.e("PrefHelper putStringSet", t);
        }
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValues) {
        try {
            return getSharedPreferences(context).getStringSet(key, defaultValues);
        } catch (Throwable t) {
            L.e("PrefHelper getStringSet", t);
            return defaultValues;
        }
    }

    public static void remove(Context context, String key) {
        try {
            getSharedPreferences(context).edit().remove(key).commit();
        } catch (Throwable t) {
            L.e("PrefHelper remove", t);
        }
    }

    /**
     * Must be given the same listener instance that was registered, on the default preference
     * file.
     */
    public static void unregisterOnSharedPreferenceChangeListener(Context context,
                                                                  SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * An empty or null name selects the default preferences; any other name opens a MODE_PRIVATE
     * file of that name. Both use the application context.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return TextUtils.isEmpty(name) ? PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()) : context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void registerOnSharedPreferenceChangeListener(Context context,
                                                                SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        getSharedPreferences(context).registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
