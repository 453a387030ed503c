package com.iqiyi.video.download.database.controller;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Runs the download records' database tasks one after another on its own thread, in the order
 * they were added, over the records' store.
 */
public class DownloadDbController {

    private static final String TAG = "DownloadDbController";
    private static volatile DownloadDbController sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DownloadDbController");
        thread.setDaemon(true);
        return thread;
    });
    private volatile DownloadRecordStore mStore;
    private Context mContext;

    public static DownloadDbController getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDbController.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDbController();
                }
            }
        }
        return sInstance;
    }

    /** Opens the records' store of this app (again when the app is another one). */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mStore == null || mContext != app) {
            mContext = app;
            mStore = new DownloadRecordStore(app);
        }
    }

    DownloadRecordStore getStore() {
        if (mStore == null) {
            throw new IllegalStateException("download records not open");
        }
        return mStore;
    }

    public void addDbTask(BaseDbTask task) {
        if (task == null) {
            return;
        }
        DebugLog.log(TAG, "addDbTask ", task.getClass().getSimpleName());
        task.setStore(mStore);
        mExecutor.execute(task);
    }
}
