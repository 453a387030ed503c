package com.velreren.device.util;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

/**
 * File and text helpers of the device SDK.
 */
public class FileUtils2 {

    /** Lines of the debug log are cut to this length. */
    private static final int CHUNK = 3000;

    /** Logs a long text in pieces the debug log takes whole, each under the prefix. */
    public static void logChunked(String prefix, String text) {
        if (text == null) {
            FpDebugLog.log(prefix, "null");
            return;
        }
        for (int start = 0; start < text.length(); start += CHUNK) {
            FpDebugLog.log(prefix, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }
}
