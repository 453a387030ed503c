/*
 * Runs each posted task on one background thread named VVThread, which is started once when the
 * eagerly created singleton is built, so all tasks share that thread's queue.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * VV线程执行队列
 */
public class VvExecutor {
    private static VvExecutor instance = new VvExecutor();

    private Handler handler;

    private VvExecutor() {
        HandlerThread thread = new HandlerThread("VVThread");
        thread.start();

        handler = new Handler(thread.getLooper());
    }

    public static VvExecutor getInstance() {
        return instance;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

}
