package com.velreren.financesdk.forpay.log;

/**
 * Error log of the pay fragments.
 */
public class PayLogger {

    public static void logError(Throwable e) {
        Logger.logError(e);
    }

    public static void error(String tag, Object... contents) {
        android.util.Log.e(tag, Logger.buildMessage(contents));
    }
}
