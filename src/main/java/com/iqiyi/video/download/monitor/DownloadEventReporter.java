package com.iqiyi.video.download.monitor;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The download engine's event log: each task's status changes (0 started, 1 done, 2 paused,
 * -1 failed) and the errors it met, kept in the debug log (no statistics server here).
 */
public class DownloadEventReporter {

    private static final String TAG = "DownloadEventReporter";

    public static void reportStatus(Context context, DownloadObject object, int status) {
        if (object == null) {
            return;
        }
        DebugLog.log(TAG, object.getId(), " status ", status, " way ", object.downloadWay,
                " progress ", object.progress, " error ", object.errorCode);
    }

    public static void reportError(String error) {
        DebugLog.log(TAG, "error ", error);
    }

    /** A task's event (0 started, 1 done, 2 paused, -1 failed), as reportStatus. */
    public static void reportEvent(Context context, DownloadObject object, int event) {
        reportStatus(context, object, event);
    }

    public static void report(Context context, DownloadObject object, int event) {
        reportStatus(context, object, event);
    }

    public static void report(String message) {
        DebugLog.log(TAG, message);
    }
}
