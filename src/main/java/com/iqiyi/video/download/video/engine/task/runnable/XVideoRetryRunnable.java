package com.iqiyi.video.download.video.engine.task.runnable;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * A task's download loop on a worker thread: prepare (onPreExecute; a refusal while still running
 * is onPreExecuteError), then run the download (onRepeatExecute) until it says it is done, trying
 * again after getRetryInterval while retries are left, then onPostExecute, or onCancelled once
 * cancel stopped it. The finite and infinite forms differ only in how many retries are left.
 */
abstract class XVideoRetryRunnable<B> implements Runnable {

    private static final String TAG = "XVideoRetryRunnable";

    private volatile boolean mRunning = true;
    private final long mMaxRetryTimes;

    XVideoRetryRunnable(long maxRetryTimes) {
        mMaxRetryTimes = maxRetryTimes;
    }

    public abstract B getBean();

    public abstract boolean onPreExecute(B bean);

    public abstract void onPreExecuteError(B bean);

    /** One try; true when the download needs no further try. */
    public abstract boolean onRepeatExecute(B bean);

    public abstract void onPostExecute(B bean);

    public abstract void onCancelled(B bean);

    public abstract long getRetryInterval(long retryTimesAlreadyRun);

    public void cancel() {
        mRunning = false;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        B bean = getBean();
        if (!onPreExecute(bean)) {
            if (isRunning()) {
                onPreExecuteError(bean);
            } else {
                onCancelled(bean);
            }
            return;
        }
        long tries = 0;
        while (isRunning()) {
            if (onRepeatExecute(bean)) {
                break;
            }
            tries++;
            if (mMaxRetryTimes >= 0 && tries > mMaxRetryTimes) {
                break;
            }
            long interval = getRetryInterval(tries);
            DebugLog.log(TAG, "retry ", tries, " in ", interval, "ms");
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (isRunning()) {
            onPostExecute(bean);
        } else {
            onCancelled(bean);
        }
    }
}
