/*
 * Creates KeyValueStore instances backed by Android SharedPreferences opened in private mode under
 * the given name. Each typed getter maps directly onto the matching SharedPreferences getter.
 * Every setter and removal builds a one-change editor and calls apply(), so the in-memory value
 * changes at once while the disk write is asynchronous.
 */
package com.iqiyi.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Set;

public class SharedPrefsStorageFactory implements StorageFactory {
    @Override
    public KeyValueStore getStorage(String name) {
        // A new wrapper is built on every call with no caching here; caching is left to the
        // caller.
        return new SharedPrefsStorage(name);
    }

    class SharedPrefsStorage implements KeyValueStore {
        private SharedPreferences prefs;
        private SharedPrefsStorage(String name) {
            // Requires DataStorage.getContext() to be non-null; the preferences are opened eagerly
            // when the wrapper is built.
            prefs = DataStorage.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        @Override
        public boolean getBoolean(@NonNull String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }


        @Override
        public float getFloat(@NonNull String key, float defValue) {
            return prefs.getFloat(key, defValue);
        }


        @Override
        public int getInt(@NonNull String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        @Override
        public long getLong(@NonNull String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        @Override
        public String getString(@NonNull String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        @Override
        public Set<String> getStringSet(@NonNull String key, Set<String> defValues) {
            return prefs.getStringSet(key, defValues);
        }


        @Override
        public void setBooleanAndCommit(@NonNull String key, boolean value) {
            // apply() rather than commit(): no result is returned, and the disk write may finish
            // after this method returns.
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public void setFloatAndCommit(@NonNull String key, float value) {
            prefs.edit().putFloat(key, value).apply();
        }

        @Override
        public void setIntAndCommit(@NonNull String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }

        @Override
        public void setLongAndCommit(@NonNull String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        @Override
        public void setStringAndCommit(@NonNull String key, String value) {
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public void setStringSetAndCommit(@NonNull String key, Set<String> values) {
            prefs.edit().putStringSet(key, values).apply();
        }

        @Override
        public void removeKey(@NonNull String key) {
            // Removing a key that is absent is a harmless no-op for SharedPreferences.
            prefs.edit().remove(key).apply();
        }

        @Override
        public void removeAll() {
            // Clears every key in this named preferences file, not only those written through this
            // wrapper.
            prefs.edit().clear().apply();
        }

        @Override
        public boolean contains(@NonNull String key) {
            return prefs.contains(key);
        }
    }
}
