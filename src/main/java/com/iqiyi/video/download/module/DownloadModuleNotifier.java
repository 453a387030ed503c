package com.iqiyi.video.download.module;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Tells the app's other processes that the download service lives: once when it starts and again
 * with each hourly heartbeat, as a broadcast kept inside the app's own package.
 */
public class DownloadModuleNotifier {
    private static final String TAG = "DownloadModuleNotifier";

    public static final String ACTION_DOWNLOAD_SERVICE = "com.iqiyi.video.download.action.DOWNLOAD_SERVICE";
    /** True for the service's start, false for a heartbeat. */
    public static final String EXTRA_IS_START = "isStart";

    public static void notifyDownloadService(Context context, boolean isStart) {
        if (context == null) {
            return;
        }
        DebugLog.log(TAG, "notifyDownloadService isStart:", isStart);
        Intent intent = new Intent(ACTION_DOWNLOAD_SERVICE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_IS_START, isStart);
        try {
            context.sendBroadcast(intent);
        } catch (SecurityException e) {
            DebugLog.e(TAG, "notifyDownloadService failed: ", e.getMessage());
        }
    }
}
