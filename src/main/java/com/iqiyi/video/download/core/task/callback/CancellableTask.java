package com.iqiyi.video.download.core.task.callback;

/** Work a download task started and may stop before it ends; isRunning until it is cancelled. */
public interface CancellableTask {
    void cancel();

    boolean isRunning();
}
