package com.velreren.qyui.utils;

import com.velreren.qyui.util.Logger2;

/**
 * The style engine's debug log: the parts are written through Logger2, which prints only while
 * debugging is on.
 */
public class LogUtils {

    public static void log(String tag, Object... parts) {
        Logger2.debug(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger2.debug(tag, parts);
    }

    /** Errors are written whether or not debugging is on. */
    public static void logError(String tag, Throwable throwable) {
        Logger2.errorWithThrowable(tag, throwable);
    }
}
