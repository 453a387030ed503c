package com.iqiyi.video.download.control.task.api;

/** Work a download task started and may stop before it ends. */
public interface CancellableTask {
    void cancel();
}
