/*
 * Runs a subclass's doRun only while an optional time limit, measured from construction on the
 * monotonic elapsedRealtime clock, has not run out; with no limit, execute always runs it.
 */
package com.iqiyi.passportsdk.login;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 带有超时时间的任务，超过设定时间，任务不予执行
 *
 * @param <UI> 关联的视图类型
 */
public abstract class TimedTask<UI> {

    /**
     * Zero means no limit; only a positive duration passed to the constructor sets it, together
     * with the start time.
     */
    private long timeoutMs;
    private long startTimeMs;

    public TimedTask() {
        this(null);
    }

    public TimedTask(UI ui) {
        this(ui, 0);
    }

    /**
     * 限定在一段时间内执行
     *
     * @param duration milliseconds
     */
    public TimedTask(UI ui, long duration) {
        if (ui != null) {
            new WeakReference<>(ui);
        }
        if (duration > 0) {
            timeoutMs = duration;
            startTimeMs = SystemClock.elapsedRealtime();
        }

    }

    /**
     * 执行逻辑
     */
    public abstract void doRun();

    /**
     * 取消
     */
    public void onCancel() {
    }

    public void execute() {
        if (timeoutMs > 0) {
            long currentMs = SystemClock.elapsedRealtime();
            // The comparison is strictly less than. With a 3000 ms limit started at 10000, execute
            // at 12999 runs doRun, and at 13000 it is skipped silently, without calling onCancel.
            if (currentMs - startTimeMs < timeoutMs) {
                doRun();
            }
        } else {
            doRun();
        }

    }

}
