/*
 * Reads and writes int values and string sets in one private SharedPreferences file named
 * pb_preferences. The file is opened lazily on the first call with a non-null Context and cached
 * in a static field. Each method returns the given default, or null for sets, and writes nothing
 * when the Context is null. Any exception is logged and turned into the same fallback.
 */
package org.velreren.android.pingback.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Set;

import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Stores pingback info persistently in shared preferences.
 */
public class PingbackPreferencesHelper
{
    private static final String TAG = "PingbackManager.PingbackPreference";

    private static final String SHARED_PREF_NAME = "pb_preferences";

    /**
     * Taken from the application context, so the cached instance is not tied to the component that
     * first called in.
     */
    private static volatile SharedPreferences mSharedPreferences;

    private PingbackPreferencesHelper()
    {
        // No need to create a instance object.
    }

    public static int get(Context context, String key, int defaultValue)
    {
        if (context == null) {
            return defaultValue;
        }

        try {
            initSharedPreference(context);
            // If another type is stored under the same key, getInt throws; that is caught and the
            // default is returned.
            return mSharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }

        return defaultValue;
    }

    private static void initSharedPreference(@NonNull Context context)
    {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getApplicationContext()
                                        .getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void set(Context context, String key, int value)
    {
        if (context == null) {
            return;
        }

        try {
            initSharedPreference(context);
            // apply commits in the background and reports no result, so a failed disk write is not
            // seen here.
            mSharedPreferences.edit().putInt(key, value).apply();
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
    }

    @Nullable
    public static Set<String> get(Context context, String key) {
        if (context == null) {
            return null;
        }

        try {
            initSharedPreference(context);
            return mSharedPreferences.getStringSet(key, null);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }

        return null;
    }

    public static void set(Context context, String key, Set<String> value)
    {
        if (context == null) {
            return;
        }

        try {
            initSharedPreference(context);
            mSharedPreferences.edit().putStringSet(key, value).apply();
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
        }
    }
}
