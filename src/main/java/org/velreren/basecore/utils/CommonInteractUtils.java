package org.velreren.basecore.utils;

import com.velreren.baselib.utils.ExternalLogger;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Reports a business error caught in a base widget or module: module and sub-module name where it
 * happened, its level ("1" to "3") and a detail text. It is logged and handed to the external
 * logger, which forwards it to whoever collects errors.
 */
public class CommonInteractUtils {
    private static final String TAG = "CommonInteractUtils";

    private CommonInteractUtils() {
    }

    public static void reportBizError(Throwable throwable, String module, String subModule, String level, String detail) {
        String msg = "module=" + module + " subModule=" + subModule + " level=" + level + " detail=" + detail;
        DebugLog.e(TAG, msg);
        ExternalLogger.reportError(throwable, msg);
    }
}
