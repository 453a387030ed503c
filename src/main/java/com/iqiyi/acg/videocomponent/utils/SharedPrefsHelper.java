/*
 * Wraps the private preferences file "comic_video_component" behind a shared instance. The file is
 * bound only when the first getInstance call passes a non-null context. If that first call passes
 * null, prefs stays null for the life of the instance, so saveEntries writes nothing and getValue
 * returns null.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance;

    private SharedPreferences prefs;


    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsHelper.class) {
                if (instance == null) {
                    instance = new SharedPrefsHelper();
                    if (context != null) {
                        instance.prefs = context.getSharedPreferences("comic_video_component", Context.MODE_PRIVATE);
                    }
                }
            }
        }
        return instance;
    }


    /**
     * The runtime type of value decides how the entry is stored; values that are not String,
     * Integer, Long or Boolean are skipped without notice.
     */
    public static class PrefEntry {
        String key;
        Object value;

        public PrefEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public void saveEntries(PrefEntry... entries) {
        if (prefs == null) return;
        SharedPreferences.Editor edit = prefs.edit();
        // Each matching entry is committed on its own, so every entry is a separate synchronous
        // write.
        for (PrefEntry item : entries) {
            if (item.value instanceof String) {
                edit.putString(item.key, item.value.toString()).commit();
            }
            if (item.value instanceof Integer) {
                // The value goes through toString and is parsed back, which gives the same number
                // it started as.
                edit.putInt(item.key, Integer.parseInt(item.value.toString())).commit();
            }
            if (item.value instanceof Long) {
                edit.putLong(item.key, Long.parseLong(item.value.toString())).commit();
            }
            if (item.value instanceof Boolean) {
                edit.putBoolean(item.key, Boolean.parseBoolean(item.value.toString())).commit();
            }
        }
    }

    /**
     * Reads string values only, returning null when the key is absent or prefs was never bound.
     */
    public String getValue(String key) {
        if (prefs != null) return prefs.getString(key, null);
        return null;
    }

}
