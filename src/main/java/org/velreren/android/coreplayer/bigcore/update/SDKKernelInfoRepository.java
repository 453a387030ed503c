/*
 * Keeps kernel records as strings in a private preferences file of the SDK's own, apart from the
 * app's default store. A null context makes get return the caller's default and makes put do
 * nothing.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kernel records in the player SDK's own preferences file.
 */
public class SDKKernelInfoRepository implements IKernelInfoRepository {
    /**
     * Renaming this file leaves records saved under the old name unread.
     */
    private static final String SP_NAME = "qy_player_kernel_info";

    @Override
    public String get(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return prefs(context).getString(key, defaultValue);
    }

    @Override
    public void put(Context context, String key, String value, boolean isAsync) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit().putString(key, value);
        // apply returns at once and writes in the background; commit blocks until the write is
        // done.
        if (isAsync) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
