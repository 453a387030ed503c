/*
 * Schedules Runnables now, after a delay, at the queue front or when idle; cancels one task or all
 * of them; and quits.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface MainThreadScheduler {
    void post(Runnable task);
    void postDelayed(Runnable task, long delayMillis);
    void removeCallbacks(Runnable task);
    void postAtFrontOfQueue(Runnable task);
    void postIdle(Runnable task);
    void removeDelayedCallbacks(Runnable task, long delayMillis);
    void quit();
    void cancelAll();
}
