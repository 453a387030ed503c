package com.velreren.baselib.utils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * The base library's name for logging a caught exception; every form hands it to
 * org.velreren.basecore.utils.ExceptionUtils, which writes it to the log.
 */
public class ExceptionLogger {
    private static final String TAG = "ExceptionLogger";

    public static void printStackTrace(Throwable th) {
        ExceptionUtils.printStackTrace(TAG, th);
    }

    public static void log(Throwable th) {
        ExceptionUtils.printStackTrace(TAG, th);
    }

    public static void logThrowable(Throwable th) {
        ExceptionUtils.printStackTrace(TAG, th);
    }

    public static void report(Throwable th) {
        ExceptionUtils.printStackTrace(TAG, th);
    }
}
