package com.iqiyi.video.download.database.controller;

/**
 * One piece of database work on the download records: run by the database controller on its own
 * thread (or at once by execute), then its callback told how many records it touched (-1 on
 * failure) and what it read.
 */
public abstract class BaseDbTask implements Runnable {

    public interface DbResultCallback {
        void callBack(int cnt, Object data);
    }

    private final DbResultCallback mCallback;
    private DownloadRecordStore mStore;

    protected BaseDbTask(DbResultCallback callback) {
        mCallback = callback;
    }

    void setStore(DownloadRecordStore store) {
        mStore = store;
    }

    protected DownloadRecordStore getStore() {
        return mStore != null ? mStore : DownloadDbController.getInstance().getStore();
    }

    /** Does the work; gives the count (-1: failed) and sets what was read (getResult). */
    protected abstract int doInBackground();

    protected Object getResult() {
        return null;
    }

    /** Runs the task on the calling thread and tells the callback. */
    public void execute() {
        int cnt;
        try {
            cnt = doInBackground();
        } catch (RuntimeException e) {
            cnt = -1;
        }
        if (mCallback != null) {
            mCallback.callBack(cnt, cnt == -1 ? null : getResult());
        }
    }

    @Override
    public void run() {
        execute();
    }
}
