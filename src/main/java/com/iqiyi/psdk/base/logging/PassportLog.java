/*
 * Passport logging that writes each message both to DebugLog under the [Passport_SDK] prefix and
 * to BLog under PASSPORT.
 */
package com.iqiyi.psdk.base.logging;

import org.velreren.android.corejar.bizlog.BLog;
import org.velreren.android.corejar.debug.DebugLog;

public class PassportLog {

    public static void logDebug(String tag, String msg) {
        DebugLog.d("[Passport_SDK] : ", tag, msg);
        BLog.d("PASSPORT", tag, msg);
    }

    public static void logFormatted(String tag, String format, Object... args) {
        // Formatting runs on every call, whether or not debug is on, and BLog receives the
        // formatted text without the tag.
        String s = String.format(format, args);
        DebugLog.d("[Passport_SDK] : ", tag, s);
        BLog.d("PASSPORT", s);
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }
}
