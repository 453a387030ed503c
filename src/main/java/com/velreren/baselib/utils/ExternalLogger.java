/*
 * Forwards log lines, tagged messages and error reports to one static LogListener; every method
 * returns silently while that listener is null, so calls made before a listener is in place are
 * dropped rather than buffered.
 */
package com.velreren.baselib.utils;

import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class ExternalLogger {
    private static LogListener logListener;

    public static void logFrom(DebugLog.IGetLog iGetLog) {
        if (logListener == null || iGetLog == null) {
            return;
        }
        logListener.log(iGetLog.getLog());
    }

    /**
     * Unlike the other forwarders, this one also drops messages that TextUtils reports empty,
     * meaning null or zero length.
     */
    public static void logWithLevel(String msg, int level) {
        if (logListener == null || TextUtils.isEmpty(msg)) {
            return;
        }
        logListener.logWithLevel(msg, level);
    }

    public static void logTagged(String msg, String tag, String level) {
        if (logListener == null) {
            return;
        }
        logListener.logTagged(msg, tag, level);
    }

    public static void reportError(Throwable originE, String msg) {
        if (logListener == null) {
            return;
        }
        logListener.reportBizError(originE, msg);
    }

    /**
     * Only this method is synchronized on the class, so debug calls are serialized with each other
     * while the other forwarders are not.
     */
    public static synchronized void log(String msg) {
        if (logListener == null) {
            return;
        }
        logListener.debug(msg);
    }

    public interface LogListener {
        void log(String msg);

        void logWithLevel(String msg, int level);

        void logTagged(String msg, String tag, String level);

        void debug(String msg);

        void reportBizError(Throwable throwable, String msg);
    }
}
