/*
 * Tagged log calls for the pay modules, each passed straight to LogUtil. error writes at LogUtil's
 * warn level; only the Throwable overloads reach logError, and logException duplicates logError.
 */
package com.iqiyi.basepay.log;

/**
 * The pay modules' tagged log, written through LogUtil (so it follows the host's debug switch).
 */
public class PayLogger {

    private PayLogger() {
    }

    public static void log(String tag, Object... msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        LogUtil.logInfo(tag, msg);
    }

    public static void error(String tag, Object... msg) {
        LogUtil.logWarn(tag, msg);
    }

    public static void logError(String tag, Throwable e) {
        LogUtil.logError(tag, e);
    }

    public static void logError(Throwable e) {
        LogUtil.logError(e);
    }

    public static void logException(Throwable e) {
        LogUtil.logError(e);
    }

    public static void logException(String tag, Throwable e) {
        LogUtil.logError(tag, e);
    }
}
