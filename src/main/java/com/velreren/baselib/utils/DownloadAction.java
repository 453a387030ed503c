package com.velreren.baselib.utils;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Logs a caught exception of the device helpers (DeviceUtil) through ExceptionUtils.
 */
public class DownloadAction {
    private static final String TAG = "DeviceUtil";

    public static void printStackTrace(Throwable th) {
        ExceptionUtils.printStackTrace(TAG, th);
    }
}
