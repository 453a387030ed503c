package org.velreren.basecore.utils;

import android.util.Log;

/**
 * Prints caught exceptions to the log instead of letting them escape; used across the app
 * wherever a failure is swallowed.
 */
public class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";

    public static void printStackTrace(Throwable th) {
        if (th != null) {
            Log.e(TAG, Log.getStackTraceString(th));
        }
    }

    public static void printStackTrace(String tag, Throwable th) {
        if (th != null) {
            Log.e(tag != null ? tag : TAG, Log.getStackTraceString(th));
        }
    }
}
