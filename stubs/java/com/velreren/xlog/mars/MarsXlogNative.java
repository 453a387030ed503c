/*
 * Stand-in for the native entry points of the xlog logger: each message goes to the logger set
 * (the Xlog stand-in, which writes it as text); without one it is dropped.
 */
package com.velreren.xlog.mars;

public class MarsXlogNative {
    private static volatile Xlog logger;

    public static void setLogger(Xlog xlog) {
        logger = xlog;
    }

    private static void log(int level, String tag, String module, String msg) {
        Xlog current = logger;
        if (current != null) {
            current.write(level, tag, module, msg);
        }
    }

    public static void logVerbose(String tag, String module, String msg) {
        log(0, tag, module, msg);
    }

    public static void logDebug(String tag, String module, String msg) {
        log(1, tag, module, msg);
    }

    public static void logInfo(String tag, String module, String msg) {
        log(2, tag, module, msg);
    }

    public static void logWarning(String tag, String module, String msg) {
        log(3, tag, module, msg);
    }

    public static void logError(String tag, String module, String msg) {
        log(4, tag, module, msg);
    }

    public static void logFatal(String tag, String module, String msg) {
        log(5, tag, module, msg);
    }

    public static void flush() {
        // lines are written as they come
    }
}
