/*
 * Wraps one SharedPreferences file, feed_cache_file, in a lazily created singleton that stores
 * typed values and reads strings back. Creation uses double-checked locking on a volatile field,
 * so only one instance is built across threads. The context is used only on the first call. If it
 * is null then, prefs stays null for good: every read returns null and every write does nothing.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedCacheStore {
    private static volatile FeedCacheStore instance;
    private SharedPreferences prefs;

    public static FeedCacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedCacheStore.class) {
                if (instance == null) {
                    FeedCacheStore store = new FeedCacheStore();
                    if (context != null) {
                        // Mode 0 is Context.MODE_PRIVATE.
                        store.prefs = context.getSharedPreferences("feed_cache_file", 0);
                    }
                    instance = store;
                }
            }
        }
        return instance;
    }

    public void putValues(Entry... entries) {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (Entry entry : entries) {
            // Values are matched by runtime type; a value of any other type, or null, is skipped.
            if (entry.value instanceof String) {
                editor.putString(entry.key, entry.value.toString()).apply();
            }
            if (entry.value instanceof Integer) {
                editor.putInt(entry.key, Integer.parseInt(entry.value.toString())).apply();
            }
            if (entry.value instanceof Long) {
                editor.putLong(entry.key, Long.parseLong(entry.value.toString())).apply();
            }
            if (entry.value instanceof Boolean) {
                editor.putBoolean(entry.key, Boolean.parseBoolean(entry.value.toString())).apply();
            }
        }
    }

    public String getString(String key) {
        // Returns null when the key is absent or no preferences were opened.
        return prefs != null? prefs.getString(key, null): null;
    }

    public static class Entry {
        String key;
        Object value;

        public Entry(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
