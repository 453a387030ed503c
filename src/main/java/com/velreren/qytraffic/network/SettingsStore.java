/*
 * Declares a Context-based key-value settings store with typed int and string reads that take
 * defaults, plain writes, writes and reads in a named file, and an int write that takes a sync
 * flag.
 */
package com.velreren.qytraffic.network;

import android.content.Context;

public interface SettingsStore {
    int getInt(Context context, String key, int defaultValue);

    void putIntSync(Context context, String key, int value, boolean sync);

    void putString(Context context, String key, String value);

    void putStringInFile(Context context, String fileName, String key, String value);

    String getStringInFile(Context context, String fileName, String key, String defValue);

    void putInt(Context context, String key, int value);

    String get(Context context, String key, String defValue);
}
