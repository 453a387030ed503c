/*
 * Owns a background HandlerThread and a Handler on the main looper. Work sent to the worker before
 * its looper is ready is queued, then flushed from onLooperPrepared on the worker thread.
 * Main-thread work is posted directly, and quit clears pending work before stopping the thread.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ScheduledAsyncTaskExecutor {

    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;

    // tasks submitted before the worker looper is ready
    private List<DelayedTask> pendingTasks = new CopyOnWriteArrayList<>();

    ScheduledAsyncTaskExecutor() {
        if (workerThread == null) {
            workerThread = new HandlerThread("ScheduledAsyncTaskExecutor") {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // Runs on the worker thread as soon as its looper exists, so queued tasks are
                    // posted there first.
                    initWorkerHandler();
                }
            };
            workerThread.start();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void flushPendingTasks() {
        for (DelayedTask task : pendingTasks) {
            // A positive remaining delay is kept as a delay on the worker; zero or a negative
            // value posts at once.
            if (task.getRemainingDelay() > 0) {
                workerHandler.postDelayed(task.getTask(), task.getRemainingDelay());
            } else {
                workerHandler.post(task.getTask());
            }
        }
        pendingTasks.clear();
    }

    private synchronized void initWorkerHandler() {
        workerHandler = new Handler(workerThread.getLooper());
        flushPendingTasks();
    }

    synchronized void executeOnWorker(Runnable task) {
        // This method and initWorkerHandler both hold the instance lock. A task is therefore
        // either queued before the flush or posted after the handler exists, and it is never lost
        // in between.
        Handler handler = workerHandler;
        if (handler == null) {
            pendingTasks.add(new DelayedTask(task));
        } else {
            handler.post(task);
        }
    }

    void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    Handler createWorkerHandler() {
        return new Handler(workerThread.getLooper());
    }

    void quit() {
        Handler handler = workerHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        // quitSafely exists from API 18 on and lets already-due messages run; older devices fall
        // back to quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workerThread.quitSafely();
        } else {
            workerThread.quit();
        }
    }
}
