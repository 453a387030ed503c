package org.velreren.basecore.jobquequ.thread;

/**
 * A task of AsyncTaskQueue: process runs on the queue's worker thread, then callBack on the main
 * thread; callBackTimeout runs on the main thread when the task was added with a timeout that
 * passed before process returned.
 */
public abstract class AbstractAsyncTask {

    /** The work, on the queue's thread. */
    public abstract void process();

    /** After process, on the main thread. */
    public void callBack() {
    }

    /** The timeout passed before process returned, on the main thread. */
    public void callBackTimeout() {
    }
}
