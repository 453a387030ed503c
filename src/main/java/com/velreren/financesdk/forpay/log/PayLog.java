/*
 * Static logging helpers: plain and error logs go through Logger, while warnings build Logger's
 * message and write it at warn level.
 */
package com.velreren.financesdk.forpay.log;

import android.util.Log;

/**
 * Log of the card verify presenters.
 */
public class PayLog {

    public static void log(String tag, Object... contents) {
        Logger.log(tag, contents);
    }

    public static void logWarn(String tag, Object... contents) {
        Log.w(tag, Logger.buildMessage(contents));
    }

    public static void logError(Throwable e) {
        Logger.logError(e);
    }
}
