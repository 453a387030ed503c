package com.iqiyi.video.download.video.engine.task.runnable;

/** A download loop that tries again at most maxRetryTimes times. */
public abstract class XVideoFiniteRetryRunnable<B> extends XVideoRetryRunnable<B> {

    public XVideoFiniteRetryRunnable(long maxRetryTimes) {
        super(Math.max(0L, maxRetryTimes));
    }
}
