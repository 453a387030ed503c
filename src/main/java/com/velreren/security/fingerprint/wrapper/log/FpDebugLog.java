/*
 * Static logging front that forwards messages to a swappable IFingerPrintDebugLog and copies each
 * logged line to DfpDebugHelper. The logger can be replaced at any time, and the debug switch
 * lives in whichever logger is current.
 */
package com.velreren.security.fingerprint.wrapper.log;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.utils.DfpDebugHelper;

import fingerprint.core.impl.internal.log.defaults.DefaultFpDebugLog;

@Keep
public class FpDebugLog {

    public static IFingerPrintDebugLog fpLog = new DefaultFpDebugLog();

    public static boolean isDebug = false;

    public static void e(String msg, Object... objects) {
        log(msg, objects);
    }

    public static boolean isDebug() {
        return fpLog.isDebug();
    }

    public static void log(String msg, Object... objects) {
        // An explicit null array drops the call entirely, so neither the logger nor the helper
        // sees it.
        if (objects == null) {
            return;
        }
        
        if (objects.length == 0) {
            fpLog.log("", msg);
        } else {
            fpLog.log(msg, objects);
        }
        // The debug helper gets the first extra argument rather than the message when arguments
        // are present; a null objects[0] is passed on as "null".
        DfpDebugHelper.addMsg(objects.length == 0 ? msg : String.valueOf(objects[0]));
    }

    public static void log(Throwable t) {
        log(t.toString());
    }

    /**
     * Null is ignored, leaving the previous logger in place.
     */
    public static void setFpLog(IFingerPrintDebugLog fpLog) {
        if (fpLog != null) {
            FpDebugLog.fpLog = fpLog;
        }
    }

    public static void setIsDebug(boolean isDebug) {
        fpLog.setDebug(isDebug);
    }
}
