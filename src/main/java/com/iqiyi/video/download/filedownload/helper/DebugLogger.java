/*
 * Static pass-through to DebugLog for tagged logging, error logging and the debug-mode flag, which
 * the download helpers in this package call.
 */
package com.iqiyi.video.download.filedownload.helper;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Debug logging wrapper.
 * Forwards to DebugLog.
 */
public class DebugLogger {

    public static void log(String tag, Object... messages) {
        DebugLog.log(tag, messages);
    }

    public static void e(String tag, Object... messages) {
        DebugLog.e(tag, messages);
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }
}
