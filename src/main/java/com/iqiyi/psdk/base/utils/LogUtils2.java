package com.iqiyi.psdk.base.utils;

import com.iqiyi.psdk.base.logging.PassportLog;

/**
 * Passport log calls of the base module; writes through PassportLog. error takes a format and
 * its arguments, as its callers pass them.
 */
public class LogUtils2 {

    public static void log(String tag, String msg) {
        PassportLog.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        PassportLog.logDebug(tag, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        if (args == null || args.length == 0) {
            PassportLog.logDebug(tag, msg);
        } else {
            PassportLog.logFormatted(tag, msg, args);
        }
    }

    public static boolean isDebug() {
        return PassportLog.isDebugEnabled();
    }
}
