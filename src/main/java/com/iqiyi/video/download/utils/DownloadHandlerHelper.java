package com.iqiyi.video.download.utils;

import android.os.Handler;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Hands a task's start and completion to the download controller's logic handler, which updates
 * the task in the screens' local cache (message 3).
 */
public class DownloadHandlerHelper {

    public static final int MSG_UPDATE_LOCAL_CACHE = 3;

    public static void handleStart(DownloadObject obj, Handler handler) {
        updateCache(obj, handler);
    }

    public static void handleComplete(DownloadObject obj, Handler handler) {
        updateCache(obj, handler);
    }

    private static void updateCache(DownloadObject obj, Handler handler) {
        if (obj == null || handler == null) {
            return;
        }
        handler.obtainMessage(MSG_UPDATE_LOCAL_CACHE, obj).sendToTarget();
    }
}
