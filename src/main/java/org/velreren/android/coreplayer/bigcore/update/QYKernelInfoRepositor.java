/*
 * Reads and writes kernel records through the app's default preferences
 * (SharedPreferencesFactory), keyed exactly as the caller gives them.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The kernel records in the app's default preferences (SharedPreferencesFactory).
 */
public class QYKernelInfoRepositor implements IKernelInfoRepository {

    @Override
    public String get(Context context, String key, String defaultValue) {
        // Without a context there is no store to read, so the caller's default comes back.
        if (context == null) {
            return defaultValue;
        }
        return SharedPreferencesFactory.get(context, key, defaultValue);
    }

    @Override
    public void put(Context context, String key, String value, boolean isAsync) {
        // A null context drops the write.
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.set(context, key, value);
    }
}
