/*
 * Static front for logging that forwards each call to a replaceable IPingbackLogger, which starts
 * as an AndroidLogger. It also holds process-wide flags for detail logging and
 * crash-at-init-failure, and it reaches debug mode through the logger.
 */
package org.velreren.android.pingback.internal.logger;

import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.logger.IPingbackLogger;

public class PingbackLog {
    private static IPingbackLogger sLogger = new AndroidLogger();
    private static boolean sEnableDetailLog = false;
    private static boolean sCrashAtInitFailure = false;

    private PingbackLog() {
    }

    public static void d(String tag, Object... msg) {
        if (sLogger != null) {
            sLogger.d(tag, msg);
        }
    }

    public static void e(String tag, Object... msg) {
        if (sLogger != null) {
            sLogger.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable t) {
        if (sLogger != null) {
            sLogger.e(tag, t);
        }
    }

    public static void i(String tag, Object... msg) {
        if (sLogger != null) {
            sLogger.i(tag, msg);
        }
    }

    public static boolean isCrashAtInitFailure() {
        return sCrashAtInitFailure;
    }

    /**
     * Debug state is read from the current logger, so a logger set after setDebugMode keeps its
     * own debug value.
     */
    public static boolean isDebug() {
        return sLogger != null && sLogger.isDebug();
    }

    public static boolean isEnableDetailLog() {
        return sEnableDetailLog;
    }

    /**
     * Logs only in debug mode. Passing a new exception gives the warning the caller's stack trace.
     */
    public static void logDeprecatedApi() {
        if (isDebug()) {
            w("Deprecated_Pingback_API",
                    new PingbackRuntimeException("Deprecated Pingback API used."));
        }
    }

    public static void setCrashAtInitFailure(boolean crashAtInitFailure) {
        sCrashAtInitFailure = crashAtInitFailure;
    }

    /**
     * Gives the logger's debug flag and sEnableDetailLog the same value.
     */
    public static void setDebugMode(boolean isDebug) {
        if (sLogger != null) {
            sLogger.setDebug(isDebug);
        }
        sEnableDetailLog = isDebug;
    }

    /**
     * A null logger is ignored, so the previous logger stays in place.
     */
    public static void setLogger(IPingbackLogger logger) {
        if (logger != null) {
            sLogger = logger;
        }
    }

    public static void v(String tag, Object... msg) {
        if (sLogger != null) {
            sLogger.v(tag, msg);
        }
    }

    public static void w(String tag, Object... msg) {
        if (sLogger != null) {
            sLogger.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable t) {
        if (sLogger != null) {
            sLogger.w(tag, t);
        }
    }
}
