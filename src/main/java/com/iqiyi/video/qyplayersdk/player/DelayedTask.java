/*
 * Keeps a Runnable together with a delay that starts counting when the object is built, and
 * reports on request how many milliseconds of that delay are left.
 */
package com.iqiyi.video.qyplayersdk.player;

/**
 * Wraps a {@link Runnable} together with an optional delay.
 */
public class DelayedTask {

    private final long createdTime;

    private final long delayMillis;

    private final Runnable task;

    public DelayedTask(Runnable task, long delayMillis) {
        this.createdTime = System.currentTimeMillis();
        this.delayMillis = delayMillis;
        this.task = task;
    }

    public DelayedTask(Runnable task) {
        this(task, 0);
    }

    /**
     * A zero delay returns 0 without reading the clock. Otherwise, with a 500 ms delay, a call 200
     * ms after creation gives 300, and a call at 600 ms gives -100, which is clamped to 0.
     */
    public long getRemainingDelay() {
        if (delayMillis == 0) {
            return 0;
        }
        long nowTime = System.currentTimeMillis();
        long passedTime = nowTime - createdTime;
        long remaining = delayMillis - passedTime;
        return remaining <= 0 ? 0 : remaining;
    }

    /**
     * Get the task.
     */
    public Runnable getTask() {
        return this.task;
    }

}
