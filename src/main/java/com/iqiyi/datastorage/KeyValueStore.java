package com.iqiyi.datastorage;

import android.support.annotation.NonNull;

import java.util.Set;

/**
 * Storage API modelled on SharedPreferences: reads take a default returned when the key is absent.
 */
public interface KeyValueStore {
    boolean contains(@NonNull String key);

    boolean getBoolean(@NonNull String key, boolean defValue);

    float getFloat(@NonNull String key, float defValue);

    int getInt(@NonNull String key, int defValue);

    long getLong(@NonNull String key, long defValue);

    String getString(@NonNull String key, String defValue);

    Set<String> getStringSet(@NonNull String key, Set<String> defValue);

    void writeBoolean(@NonNull String key, boolean value);

    void writeFloat(@NonNull String key, float value);

    void writeInt(@NonNull String key, int value);

    void writeLong(@NonNull String key, long value);

    void writeString(@NonNull String key, String value);

    void writeStringSet(@NonNull String key, Set<String> value);

    void removeKey(@NonNull String key);

    void removeAll();
}
