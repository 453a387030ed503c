package com.velreren.share.wrapper.log;

import com.velreren.share.wrapper.debug.DebugWrapper;

/**
 * The share SDK's log lines, written through the installed debug logger and only while it is in
 * debug mode.
 */
public class ShareLog {
    public static boolean isEnabled() {
        return DebugWrapper.isDebug();
    }

    public static void log(String tag, String message) {
        if (isEnabled()) {
            DebugWrapper.log(tag, message);
        }
    }
}
