/*
 * Sends runnables either to the shared job queue under the "share" tag or to the main looper.
 */
package com.velreren.share.helper;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ShareThreadUtils {

    /**
     * Bound to the main looper when the class loads, so postMainThread works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 提交本次任务到后台线程执行
     */
    public static void postBackground(Runnable runnable) {
        JobManagerUtils.postRunnable(runnable, "share");
    }

    /**
     * 提交本次任务到main thread执行
     */
    public static void postMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
