/*
 * Every public method opens its file through sp() and then does one of two things: it reads with
 * the typed getter, or it builds a single editor change and hands it to save(). The shorter
 * overloads only fill in DEFAULT_SP_NAME and commit=false, then delegate to the four-argument get,
 * the five-argument set or the four-argument remove. That keeps the null and type checks in one
 * place per type. The static type of defaultValue or value chooses the overload, so the literal a
 * caller writes decides which stored type is expected.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's SharedPreferences files. Without a file name the
 * default file is used; a null context or a value stored under another type gives the default.
 * Writes apply() asynchronously unless commit is asked for.
 */
public class SharedPreferencesFactory {
    /**
     * Also used when a caller passes a null or empty spName, so get(ctx, k, 1, null) and get(ctx,
     * k, 1) read the same file.
     */
    public static final String DEFAULT_SP_NAME = "default_sharePreference";

    /**
     * Returns null only for a null context; every caller treats that as no storage, returning the
     * default or writing nothing.
     */
    private static SharedPreferences sp(Context context, String spName) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(spName == null || spName.length() == 0 ? DEFAULT_SP_NAME : spName,
                Context.MODE_PRIVATE);
    }

    /**
     * commit() writes before returning, and its boolean result is dropped here; apply() updates
     * the in-memory values at once and writes later, so a get right after either call sees the new
     * value.
     */
    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    // ---- get ----

    public static boolean get(Context context, String key, boolean defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * Chosen by a boolean default, as in get(ctx, "k", false).
     */
    public static boolean get(Context context, String key, boolean defaultValue, String spName) {
        SharedPreferences sp = sp(context, spName);
        if (sp == null) {
            return defaultValue;
        }
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static int get(Context context, String key, int defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * A long stored with set(ctx, k, 5L) and read here, as get(ctx, k, 0) would, throws
     * ClassCastException and yields 0, not 5; pass 0L to reach the long overload.
     */
    public static int get(Context context, String key, int defaultValue, String spName) {
        SharedPreferences sp = sp(context, spName);
        if (sp == null) {
            return defaultValue;
        }
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static long get(Context context, String key, long defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    public static long get(Context context, String key, long defaultValue, String spName) {
        SharedPreferences sp = sp(context, spName);
        if (sp == null) {
            return defaultValue;
        }
        try {
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static float get(Context context, String key, float defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * Float keys need a float default such as 0f; a double literal such as 0.0 matches none of
     * these get overloads.
     */
    public static float get(Context context, String key, float defaultValue, String spName) {
        SharedPreferences sp = sp(context, spName);
        if (sp == null) {
            return defaultValue;
        }
        try {
            return sp.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String get(Context context, String key, String defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * A null defaultValue is passed through, so a missing key returns null here.
     */
    public static String get(Context context, String key, String defaultValue, String spName) {
        SharedPreferences sp = sp(context, spName);
        if (sp == null) {
            return defaultValue;
        }
        try {
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    // ---- set ----

    public static void set(Context context, String key, boolean value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, boolean value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, boolean value, String spName) {
        set(context, key, value, spName, false);
    }

    /**
     * Each call makes its own editor and saves it, so storing several keys means several separate
     * saves.
     */
    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        SharedPreferences sp = sp(context, spName);
        // When sp() gave null nothing is written, and the caller gets no sign of it.
        if (sp != null) {
            save(sp.edit().putBoolean(key, value), commit);
        }
    }

    public static void set(Context context, String key, int value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, int value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, int value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, int value, String spName, boolean commit) {
        SharedPreferences sp = sp(context, spName);
        if (sp != null) {
            save(sp.edit().putInt(key, value), commit);
        }
    }

    public static void set(Context context, String key, long value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, long value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, long value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, long value, String spName, boolean commit) {
        SharedPreferences sp = sp(context, spName);
        if (sp != null) {
            save(sp.edit().putLong(key, value), commit);
        }
    }

    public static void set(Context context, String key, float value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, float value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, float value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, float value, String spName, boolean commit) {
        SharedPreferences sp = sp(context, spName);
        if (sp != null) {
            save(sp.edit().putFloat(key, value), commit);
        }
    }

    public static void set(Context context, String key, String value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, String value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, String value, String spName, boolean commit) {
        SharedPreferences sp = sp(context, spName);
        if (sp != null) {
            // A null value goes to putString as it is, which the editor treats as removing the
            // key.
            save(sp.edit().putString(key, value), commit);
        }
    }

    // ---- remove ----

    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_SP_NAME, false);
    }

    public static void remove(Context context, String key, String spName) {
        remove(context, key, spName, false);
    }

    /**
     * Removal takes the same editor and save path as the setters, so a later get returns its
     * defaultValue for this key.
     */
    public static void remove(Context context, String key, String spName, boolean commit) {
        SharedPreferences sp = sp(context, spName);
        if (sp != null) {
            save(sp.edit().remove(key), commit);
        }
    }
}
