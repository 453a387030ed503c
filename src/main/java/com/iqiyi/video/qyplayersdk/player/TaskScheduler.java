package com.iqiyi.video.qyplayersdk.player;

/**
 * The player's scheduler as its collaborators get it from QYMediaPlayer.createPlayDataCallback:
 * main-thread work through MainThreadScheduler's calls, plus the explicit main/worker calls of
 * HandlerTaskScheduler.
 */
public interface TaskScheduler extends MainThreadScheduler {
    void postOnMain(Runnable runnable);

    void postOnMainDelayed(Runnable runnable, long delayMillis);

    void removeOnMain(Runnable runnable);

    void postOnWorker(Runnable runnable);

    void postOnWorkerDelayed(Runnable runnable, long delayMillis);

    void clearMainTasks();

    void clearWorkerTasks();

    void removeOnWorker(Runnable runnable);
}
