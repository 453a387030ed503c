package com.iqiyi.video.download.utils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Where the download center reports an exception that it catches and goes on from: the stack is
 * printed (in debug builds) and the error logged under the download tag, nothing is rethrown.
 */
public class ErrorReporter {
    private static final String TAG = "DownloadErrorReporter";

    public static void report(Throwable e) {
        if (e == null) {
            return;
        }
        DebugLog.e(TAG, e.getClass().getName() + ": " + e.getMessage());
        ExceptionUtils.printStackTrace(e);
    }
}
