package com.velreren.security.fingerprint.debug.logging;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

/**
 * Debug log of the fingerprint SDK: the parts of a message joined, under its tag, through the SDK's
 * debug log (FpDebugLog, the one the app set).
 */
public class Logger2 {

    public static void log(String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                message.append(part);
            }
        }
        FpDebugLog.log(tag == null ? "" : tag, message.toString());
    }
}
