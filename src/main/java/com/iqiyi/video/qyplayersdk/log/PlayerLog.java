package com.iqiyi.video.qyplayersdk.log;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The player SDK's log: each message is joined from its parts and written through the app's
 * debug log (only while debug is on).
 */
public class PlayerLog {

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }

    public static void verbose(String tag, Object... msg) {
        DebugLog.v(tag, msg);
    }
}
