package com.velreren.qyreact.utils;

import android.util.Log;

public class QYReactLog {
    private QYReactLog() {
    }

    private static final String TAG = "QYReact";

    private static IQYReactLogger log;

    /**
     * When null, the String overloads write to logcat under the "QYReact" tag and the varargs
     * overloads are silent.
     */
    public static void setLogger(IQYReactLogger logger) {
        log = logger;
    }

    /**
     * @param message debug log
     * @deprecated use {@link #d(Object...)} instead
     */
    @Deprecated
    public static void d(String message) {
        if (log != null) {
            log.d(message);
        } else {
            Log.d(TAG, message);
        }
    }

    /**
     * @param message error log
     * @deprecated use {@link #e(Object...)} instead
     */
    @Deprecated
    public static void e(String message) {
        if (log != null) {
            log.e(message);
        } else {
            Log.e(TAG, message);
        }
    }

    /**
     * @param message info log
     * @deprecated use {@link #i(Object...)} instead
     */
    @Deprecated
    public static void i(String message) {
        if (log != null) {
            log.i(message);
        } else {
            Log.i(TAG, message);
        }
    }

    /**
     * Unlike the deprecated single-String overloads, the varargs forms log nothing when no logger
     * has been set; there is no fallback to android.util.Log.
     */
    public static void d(Object... objects) {
        if(log != null) {
            log.d(objects);
        }
    }

    public static void e(Object... objects) {
        if(log != null) {
            log.e(objects);
        }
    }

    public static void i(Object... objects) {
        if(log != null) {
            log.i(objects);
        }
    }
}
