/*
 * Implements TaskScheduler with two Android Handlers: one on the main looper and one on the worker
 * looper taken from a ScheduledAsyncTaskExecutor. The generic post, postDelayed, removeCallbacks
 * and postAtFrontOfQueue calls all target the main thread, while postIdle sends work to the
 * worker. quit and cancelAll drop pending tasks and messages on both handlers but leave the worker
 * thread itself running.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

public class HandlerTaskScheduler implements TaskScheduler {
    private Handler workerHandler;
    private Handler mainHandler;

    /**
     * createWorkerHandler reads the looper of the executor's worker thread, which the executor's
     * constructor has already started.
     */
    public HandlerTaskScheduler(ScheduledAsyncTaskExecutor task) {
        workerHandler = task.createWorkerHandler();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    public void postOnMainDelayed(Runnable runnable, long l) {
        mainHandler.postDelayed(runnable, l);
    }

    @Override
    public void removeOnMain(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    @Override
    public void postOnWorker(Runnable runnable) {
        workerHandler.post(runnable);
    }

    @Override
    public void postOnWorkerDelayed(Runnable runnable, long l) {
        workerHandler.postDelayed(runnable, l);
    }

    @Override
    public void clearMainTasks() {
        // A null token removes every callback and message on this handler, not only the ones
        // posted through this class.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clearWorkerTasks() {
        workerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void removeOnWorker(Runnable runnable) {
        workerHandler.removeCallbacks(runnable);
    }

    @Override
    public void post(Runnable task) {
        postOnMain(task);
    }

    @Override
    public void postDelayed(Runnable task, long delayMillis) {
        postOnMainDelayed(task, delayMillis);
    }

    @Override
    public void removeCallbacks(Runnable task) {
        removeOnMain(task);
    }

    @Override
    public void postAtFrontOfQueue(Runnable task) {
        mainHandler.postAtFrontOfQueue(task);
    }

    /**
     * Work that may wait (core callbacks, records, statistics) goes to the worker looper.
     */
    @Override
    public void postIdle(Runnable task) {
        postOnWorker(task);
    }

    @Override
    public void removeDelayedCallbacks(Runnable task, long delayMillis) {
        removeOnMain(task);
    }

    @Override
    public void quit() {
        cancelAll();
    }

    @Override
    public void cancelAll() {
        clearMainTasks();
        clearWorkerTasks();
    }
}
