package com.velreren.financesdk.forpay.log;

import android.util.Log;

/**
 * Log facade of the pay SDK: lines go to logcat under the caller's tag. Debug lines print only
 * after init() has turned debugging on; errors always print.
 * Tagged log lines of the bank card and pay-password flows.
 */
public class Logger {
    private static final String TAG = "ForPay";
    private static boolean debug = false;

    public static void init() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }

    static String buildMessage(Object... contents) {
        StringBuilder sb = new StringBuilder();
        if (contents != null) {
            for (Object object : contents) {
                if (object instanceof Throwable) {
                    sb.append("\n").append(Log.getStackTraceString((Throwable) object));
                } else {
                    sb.append(object);
                }
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... contents) {
        if (debug) {
            Log.d(tag, buildMessage(contents));
        }
    }

    public static void logDebug(String tag, Object... contents) {
        log(tag, contents);
    }

    public static void logMessage(String tag, Object... contents) {
        log(tag, contents);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, buildMessage(e));
    }

    public static void logError(String tag, Object... contents) {
        Log.e(tag, buildMessage(contents));
    }

    public static void logException(Throwable e) {
        logError(e);
    }

    public static void log(Throwable e) {
        logError(e);
    }

    public static void printStackTrace(Throwable e) {
        logError(e);
    }

    public static void logWarn(String tag, Object... contents) {
        Log.w(tag, buildMessage(contents));
    }

    public static void printException(Throwable e) {
        logError(e);
    }
}
