/*
 * Thin wrappers over Logger: log(tag, ...) prints only after Logger.init, logInfo always prints at
 * info level, and all three Throwable methods go to Logger.logError under Logger's own tag.
 */
package com.velreren.financesdk.forpay.log;

import android.util.Log;

/**
 * Logs pay results, steps and caught exceptions of the pay flows.
 */
public class ErrorLogger {

    public static void log(String tag, Object... contents) {
        Logger.log(tag, contents);
    }

    public static void log(Throwable e) {
        Logger.logError(e);
    }

    public static void logInfo(String tag, Object... contents) {
        Log.i(tag, Logger.buildMessage(contents));
    }

    public static void logError(Throwable e) {
        Logger.logError(e);
    }

    public static void logException(Throwable e) {
        Logger.logError(e);
    }
}
