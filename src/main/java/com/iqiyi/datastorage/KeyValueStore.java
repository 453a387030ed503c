/*
 * Typed key-value storage contract: each read passes a fallback value alongside the key. Each
 * write is a per-type set-and-commit, and one key or all keys can be removed.
 * DataStorage.getStorage hands out instances through a StorageFactory.
 */
package com.iqiyi.datastorage;

import android.support.annotation.NonNull;

import java.util.Set;

public interface KeyValueStore {
    boolean contains(@NonNull String key);

    boolean getBoolean(@NonNull String key, boolean defValue);

    float getFloat(@NonNull String key, float defValue);

    int getInt(@NonNull String key, int defValue);

    long getLong(@NonNull String key, long defValue);

    String getString(@NonNull String key, String defValue);

    Set<String> getStringSet(@NonNull String key, Set<String> defValue);

    void setBooleanAndCommit(@NonNull String key, boolean value);

    void setFloatAndCommit(@NonNull String key, float value);

    void setIntAndCommit(@NonNull String key, int value);

    void setLongAndCommit(@NonNull String key, long value);

    void setStringAndCommit(@NonNull String key, String value);

    void setStringSetAndCommit(@NonNull String key, Set<String> value);

    void removeKey(@NonNull String key);

    void removeAll();
}
