/*
 * Reads and writes single typed values in named SharedPreferences files, opened in private mode
 * through the context that UserManager holds. Each getValue overload reads the type of its default
 * and falls back to that default when the key holds another type. Each write is applied at once in
 * memory and saved to disk in the background. The remaining methods are aliases that forward to
 * these.
 */
package com.iqiyi.psdk.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.UserManager;

/**
 * The passport SDK's access to named preferences files: each call names the file
 * ("com.iqiyi.passportsdk.SharedPreferences", "default_sharePreference", a user's own file) and a
 * key; getValue/putValue take the type from the default or the value given.
 */
public final class SharedPrefsHelper {

    private SharedPrefsHelper() {
    }

    /**
     * The file is looked up again on each call, and the context must already be set, or a null
     * context throws here.
     */
    private static SharedPreferences sp(String spName) {
        Context context = UserManager.getAppContext();
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getValue(String key, String defValue, String spName) {
        try {
            return sp(spName).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getValue(String key, int defValue, String spName) {
        try {
            return sp(spName).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * The overload follows the default's type, so a long stored under a key but read with the int
     * literal 0 reaches getInt, fails the cast and returns 0.
     */
    public static long getValue(String key, long defValue, String spName) {
        try {
            return sp(spName).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getValue(String key, boolean defValue, String spName) {
        try {
            return sp(spName).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putValue(String key, String value, String spName) {
        // apply gives no result, so a failed disk write goes unnoticed here.
        sp(spName).edit().putString(key, value).apply();
    }

    public static void putValue(String key, int value, String spName) {
        sp(spName).edit().putInt(key, value).apply();
    }

    public static void putValue(String key, long value, String spName) {
        sp(spName).edit().putLong(key, value).apply();
    }

    public static void putValue(String key, boolean value, String spName) {
        sp(spName).edit().putBoolean(key, value).apply();
    }

    public static void setValue(String key, String value, String spName) {
        putValue(key, value, spName);
    }

    public static String getString(String key, String defValue, String spName) {
        return getValue(key, defValue, spName);
    }

    public static void putString(String key, String value, String spName) {
        putValue(key, value, spName);
    }

    public static long getLong(String key, long defValue, String spName) {
        return getValue(key, defValue, spName);
    }

    public static void putLong(String key, long value, String spName) {
        putValue(key, value, spName);
    }

    public static void saveLong(String key, long value, String spName) {
        putValue(key, value, spName);
    }

    /**
     * Removing a key that is not present changes nothing.
     */
    public static void removeValue(String key, String spName) {
        sp(spName).edit().remove(key).apply();
    }
}
