package com.iqiyi.video.download.video.engine.task.runnable;

/** A download loop that tries again until it is done or cancelled. */
public abstract class XVideoInfiniteRetryRunnable<B> extends XVideoRetryRunnable<B> {

    public XVideoInfiniteRetryRunnable() {
        super(-1L);
    }
}
