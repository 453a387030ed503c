/* Stand-in for part of the ad SDK (not served): written from its callers in the app. */
package com.norvabex.ads.internal.common;

import android.util.Log;

/** The ad SDK's log: debug lines at debug level, log and error lines with an optional cause. */
public final class Logger {
    private static final String TAG = "ADS";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debugException(String message, Throwable e) {
        Log.d(TAG, String.valueOf(message), e);
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String message, Throwable e) {
        Log.i(TAG, String.valueOf(message), e);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }
}
