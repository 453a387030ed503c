package com.iqiyi.basepay.log;

/**
 * Reports a caught exception to the pay log.
 */
public class ExceptionUtils {

    private ExceptionUtils() {
    }

    public static void printStackTrace(Throwable e) {
        LogUtil.logError(e);
    }
}
