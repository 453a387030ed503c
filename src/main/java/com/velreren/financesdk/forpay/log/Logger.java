package com.velreren.financesdk.forpay.log;

import android.util.Log;

/**
 * Tagged log lines of the bank card and pay-password flows; debug lines follow Logger2's switch.
 */
public class Logger {

    public static void log(String tag, Object... contents) {
        Logger2.log(tag, contents);
    }

    public static void logWarn(String tag, Object... contents) {
        Log.w(tag, Logger2.buildMessage(contents));
    }

    public static void logError(Throwable e) {
        Logger2.logError(e);
    }

    public static void logException(Throwable e) {
        Logger2.logError(e);
    }

    public static void printException(Throwable e) {
        Logger2.logError(e);
    }
}
