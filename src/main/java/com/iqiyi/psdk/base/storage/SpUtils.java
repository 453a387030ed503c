/*
 * Static helpers over the basecore preference storage, each fetching the app context from
 * PassportManager on every call. Small values go through SharedPreferencesFactory, which takes a
 * key, a value or default, and the name of the preference file. getBigString and putBigString use
 * SPBigStringFileFactory instead, which takes no file name and is called through its Sync methods.
 * Every call depends on PassportManager.getAppContext().
 */
package com.iqiyi.psdk.base.storage;

import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.iqiyi.psdk.base.PassportManager;

public class SpUtils {
    public static String getBigString(String key, String defValue) {
        // Big strings live in one store, so keys here share a single namespace across all callers.
        return SPBigStringFileFactory.getInstance(PassportManager.getAppContext()).getKeySync(key, defValue);
    }

    public static void setString(String key, String value, String spName) {
        // Same SharedPreferencesFactory class as the import, written with its full name.
        org.velreren.basecore.utils.SharedPreferencesFactory.set(PassportManager.getAppContext(), key, value, spName);
    }

    public static void putBigString(String key, String value) {
        SPBigStringFileFactory.getInstance(PassportManager.getAppContext()).addKeySync(key, value);
    }

    public static String getString(String key, String defValue, String spName) {
        // Returns defValue when the key is absent from the named file; the other getters follow
        // the same pattern for their types.
        return SharedPreferencesFactory.get(PassportManager.getAppContext(), key, defValue, spName);
    }

    public static void setInt(String key, int value, String spName) {
        SharedPreferencesFactory.set(PassportManager.getAppContext(), key, value, spName);
    }

    public static int getInt(String key, int defValue, String spName) {
        return SharedPreferencesFactory.get(PassportManager.getAppContext(), key, defValue, spName);
    }

    public static void setBoolean(String key, boolean value, String spName) {
        SharedPreferencesFactory.set(PassportManager.getAppContext(), key, value, spName);
    }

    public static boolean getBoolean(String key, boolean defValue, String spName) {
        return SharedPreferencesFactory.get(PassportManager.getAppContext(), key, defValue, spName);
    }

    public static void setLong(String key, long value, String spName) {
        SharedPreferencesFactory.set(PassportManager.getAppContext(), key, value, spName);
    }

    public static long getLong(String key, long defValue, String spName) {
        return SharedPreferencesFactory.get(PassportManager.getAppContext(), key, defValue, spName);
    }

    public static void remove(String key, String spName) {
        // Removes only from the named file; big-string entries are not affected.
        SharedPreferencesFactory.remove(PassportManager.getAppContext(), key, spName);
    }

}
