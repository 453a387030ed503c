package com.iqiyi.video.download.video.engine.task;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * One task's download as the task manager runs it: start, pause, abort, and the ends the download
 * reports (success, error), with its progress (notifyDoing) in between. The subclass does the work
 * in its on* hooks (false from a hook refuses the step); the status it moves through is the task
 * bean's (XTaskBean): -1 waiting, 4 starting, 1 downloading, 0 paused or not started, 2 finished,
 * 3 failed. The owner hears each step through its TaskListener.
 */
public abstract class BaseVideoExecutor<B extends XTaskBean> {

    private static final String TAG = "BaseVideoExecutor";

    /** What the owner (the task manager) hears of the task. */
    public interface TaskListener<B> {
        void onStart(B bean);

        void onDoing(B bean, long completeSize);

        void onPause(B bean);

        void onAbort(B bean);

        void onComplete(B bean);

        void onError(B bean, String errorCode, boolean retry);
    }

    private final B mBean;
    private volatile int mStatus;
    private TaskListener<B> mListener;

    public BaseVideoExecutor(B bean, int status) {
        mBean = bean;
        mStatus = status;
    }

    public B getBean() {
        return mBean;
    }

    public String getId() {
        return mBean.getId();
    }

    public int getStatus() {
        return mStatus;
    }

    public void setListener(TaskListener<B> listener) {
        mListener = listener;
    }

    protected TaskListener<B> getListener() {
        return mListener;
    }

    public boolean isRunning() {
        return mStatus == 1 || mStatus == 4;
    }

    public abstract long getCompleteSize();

    protected abstract boolean onStart();

    protected abstract boolean onPause();

    protected abstract boolean onAbort();

    protected abstract boolean onEndSuccess();

    protected abstract boolean onEndError(String errorCode, boolean retry);

    public synchronized boolean start() {
        if (isRunning() || mStatus == 2) {
            return false;
        }
        setStatus(4);
        if (!onStart()) {
            DebugLog.log(TAG, getId(), " start refused");
            setStatus(0);
            return false;
        }
        if (mListener != null) {
            mListener.onStart(mBean);
        }
        return true;
    }

    /** The asynchronous start is done: the task is downloading. */
    public synchronized void startFinish() {
        if (mStatus == 4) {
            setStatus(1);
        }
    }

    public synchronized boolean pause() {
        if (!isRunning() && mStatus != -1) {
            return false;
        }
        if (!onPause()) {
            return false;
        }
        setStatus(0);
        if (mListener != null) {
            mListener.onPause(mBean);
        }
        return true;
    }

    public synchronized boolean abort() {
        if (!onAbort()) {
            return false;
        }
        if (mStatus != 2) {
            setStatus(0);
        }
        if (mListener != null) {
            mListener.onAbort(mBean);
        }
        return true;
    }

    /** Progress: the task downloads (completeSize -1: as the bean has it). */
    public void notifyDoing(long completeSize) {
        synchronized (this) {
            if (!isRunning()) {
                return;
            }
            if (mStatus != 1) {
                setStatus(1);
            }
        }
        if (mListener != null) {
            mListener.onDoing(mBean, completeSize < 0 ? getCompleteSize() : completeSize);
        }
    }

    public boolean endSuccess() {
        synchronized (this) {
            if (!isRunning() || !onEndSuccess()) {
                return false;
            }
            setStatus(2);
        }
        if (mListener != null) {
            mListener.onComplete(mBean);
        }
        return true;
    }

    public boolean endError(String errorCode, boolean retry) {
        synchronized (this) {
            if (!isRunning() || !onEndError(errorCode, retry)) {
                return false;
            }
            mBean.setErrorCode(errorCode);
            setStatus(3);
        }
        if (mListener != null) {
            mListener.onError(mBean, errorCode, retry);
        }
        return true;
    }

    protected void setStatus(int status) {
        mStatus = status;
        mBean.setStatus(status);
    }
}
