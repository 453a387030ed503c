/*
 * Static helpers read and write typed values in Android SharedPreferences, either in the file
 * named default_sharePreference or in a file the caller names, always opened with mode 0
 * (private). Every typed method first returns quietly, or returns the caller's default, when the
 * context is null. Writes go through apply unless a commit flag asks for a blocking write. Reads
 * that hit a value stored under another type catch the ClassCastException, re-read the key as a
 * String from the same file and try to parse it, falling back to the default. The short put, get
 * and save names at the end only forward to the typed methods.
 */
package com.velreren.qytraffic.basewrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.velreren.qytraffic.network.TrafficLog;

public class SharedPrefs {
    /**
     * Writes to the default file; apply updates the in-memory map at once and persists to disk in
     * the background, so a later read in this process sees the value before the disk write
     * finishes.
     */
    public static void saveString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
        sp.edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value, String sharePreferenceName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
        sp.edit().putString(key, value).apply();
    }

    /**
     * With commit true the write runs synchronously on the calling thread and its returned success
     * flag is not used; with false it behaves like the three-argument form.
     */
    public static void saveString(Context context, String key, String value, boolean commit) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
        if (commit) {
            sp.edit().putString(key, value).commit();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * The file name is used as given, and each name is a separate preferences file, so a value
     * saved here is not visible to the overloads that use the default file.
     */
    public static void saveBoolean(Context context, String key, boolean value, String sharePreferenceName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
        sp.edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value, String sharePreferenceName, boolean commit) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
        if (commit) {
            sp.edit().putBoolean(key, value).commit();
        } else {
            sp.edit().putBoolean(key, value).apply();
        }

    }

    public static void saveInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
        sp.edit().putInt(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value, String sharePreferenceName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
        sp.edit().putInt(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value, String sharePreferenceName, boolean commit) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
        if (commit) {
            sp.edit().putInt(key, value).commit();
        } else {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void saveInt(Context context, String key, int value, boolean commit) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
        if (commit) {
            sp.edit().putInt(key, value).commit();
        } else {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * This is the only long writer. getLong reads the value back, but getInt on the same key
     * throws ClassCastException internally, its String retry also fails, and getInt returns its
     * default.
     */
    public static void saveLong(Context context, String key, long value, String sharePreferenceName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
        sp.edit().putLong(key, value).apply();
    }

    /**
     * getString throws ClassCastException when the key holds a non-String value; it is caught and
     * handed to ExceptionUtils2 so the caller gets defaultValue. The int, long and boolean readers
     * pass an empty default here and treat an empty result as nothing to parse.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }


    public static String getString(Context context, String key, String defaultValue, String sharePreferenceName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * For example, if the key holds the String "42", sp.getInt throws, the retry reads "42" and 42
     * is returned; "4x" fails to parse, both exceptions go to ExceptionUtils2, and defaultValue is
     * returned.
     */
    public static int getInt(Context context, String key, int defaultValue, String sharePreferenceName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            // Value was stored with another type; try to parse its string form
            TrafficLog.logErrorWithCaller("SettingFlow", "get key[int]:"+key);
            // If the key holds a long or a boolean, this nested read hits its own
            // ClassCastException inside getString and gets the empty default, so parsing is
            // skipped.
            String storedText = getString(context, key, "", sharePreferenceName);
            if (!TextUtils.isEmpty(storedText)) {
                try {
                    return Integer.parseInt(storedText);
                } catch (NumberFormatException parseError) {
                    ExceptionUtils2.logThrowable(parseError);
                }
            }
            // Reached only when the text fallback produced no value, after any parse failure has
            // already been passed on.
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * Same recovery as the named-file form, but the retry reads the default file, which is the
     * file the int lookup used.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            TrafficLog.logErrorWithCaller("SettingFlow", "get key[int]:"+key);
            String storedText = getString(context, key, "");
            if (!TextUtils.isEmpty(storedText)) {
                try {
                    return Integer.parseInt(storedText);
                } catch (NumberFormatException parseError) {
                    ExceptionUtils2.logThrowable(parseError);
                }
            }
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * The text fallback accepts only "true" or "false" in any letter case, so "TRUE" yields true,
     * while "1" or "yes" pass the cast error to ExceptionUtils2 and yield defaultValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            TrafficLog.logErrorWithCaller("SettingFlow", "get key[boolean]:"+key);
            String storedText = getString(context, key, "");
            if ("true".equalsIgnoreCase(storedText)) {
                return true;
            } else if("false".equalsIgnoreCase(storedText)) {
                return false;
            }
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String sharePreferenceName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            TrafficLog.logErrorWithCaller("SettingFlow", "get key[boolean]:"+key);
            // The retry must name the same file as the boolean lookup; otherwise it would read the
            // key from the default file instead.
            String storedText = getString(context, key, "", sharePreferenceName);
            if ("true".equalsIgnoreCase(storedText)) {
                return true;
            } else if("false".equalsIgnoreCase(storedText)) {
                return false;
            }
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * An int saved by saveInt is not widened: sp.getLong throws ClassCastException for it, the
     * String retry gets the empty default, and defaultValue is returned.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            TrafficLog.logErrorWithCaller("SettingFlow", "get key[long]:"+key);
            String storedText = getString(context, key, "");
            if (!TextUtils.isEmpty(storedText)) {
                try {
                    return Long.parseLong(storedText);
                } catch (NumberFormatException parseError) {
                    ExceptionUtils2.logThrowable(parseError);
                }
            }
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue, String sharePreferenceName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(sharePreferenceName, 0);
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            TrafficLog.logErrorWithCaller("SettingFlow", "get key[long]:"+key);
            // A value stored as text such as "1234567890123" parses to that long. A value stored
            // as a boolean leaves the retry empty, so this method returns defaultValue.
            String storedText = getString(context, key, "", sharePreferenceName);
            if (!TextUtils.isEmpty(storedText)) {
                try {
                    return Long.parseLong(storedText);
                } catch (NumberFormatException parseError) {
                    ExceptionUtils2.logThrowable(parseError);
                }
            }
            ExceptionUtils2.logThrowable(e);
        }
        return defaultValue;
    }

    /**
     * Removes the key only from the default file; apply makes the removal visible to later reads
     * in this process right away.
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("default_sharePreference", 0);
        sp.edit().remove(key).apply();
    }

    // The overloaded put/get/save forms the traffic settings call; each hands on to the typed
    // method above for the same file.
    public static void put(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static void put(Context context, String key, String value, String sharePreferenceName) {
        saveString(context, key, value, sharePreferenceName);
    }

    public static void put(Context context, String key, int value) {
        saveInt(context, key, value);
    }

    public static void put(Context context, String key, int value, String sharePreferenceName) {
        saveInt(context, key, value, sharePreferenceName);
    }

    public static void put(Context context, String key, long value, String sharePreferenceName) {
        saveLong(context, key, value, sharePreferenceName);
    }

    /**
     * Unlike the other shorthand forms, this one keeps the commit flag, so callers can choose a
     * blocking write.
     */
    public static void save(Context context, String key, boolean value, String sharePreferenceName, boolean commit) {
        saveBoolean(context, key, value, sharePreferenceName, commit);
    }

    public static String get(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static String get(Context context, String key, String defaultValue, String sharePreferenceName) {
        return getString(context, key, defaultValue, sharePreferenceName);
    }

    /**
     * The recovery applies here too: a String value such as "7" is parsed and returned, and an
     * unreadable value yields defaultValue.
     */
    public static int get(Context context, String key, int defaultValue, String sharePreferenceName) {
        return getInt(context, key, defaultValue, sharePreferenceName);
    }

    public static long get(Context context, String key, long defaultValue, String sharePreferenceName) {
        return getLong(context, key, defaultValue, sharePreferenceName);
    }

    public static boolean get(Context context, String key, boolean defaultValue, String sharePreferenceName) {
        return getBoolean(context, key, defaultValue, sharePreferenceName);
    }
}
