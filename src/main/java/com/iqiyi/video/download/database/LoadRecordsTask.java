/*
 * Loads every record through the store and hands the list to the callback, with its size as the
 * count.
 */
package com.iqiyi.video.download.database;

import com.iqiyi.video.download.database.controller.BaseDbTask;

import java.util.ArrayList;

import org.velreren.video.module.download.exbean.DownloadObject;

/** Reads every download record; the callback gets them as an ArrayList. */
public class LoadRecordsTask extends BaseDbTask {

    private ArrayList<DownloadObject> mResult;

    public LoadRecordsTask(DbResultCallback callback) {
        super(callback);
    }

    @Override
    protected int doInBackground() {
        mResult = getStore().loadAll();
        // If loadAll throws a RuntimeException, BaseDbTask.execute turns it into -1 and a null
        // result.
        return mResult.size();
    }

    @Override
    protected Object getResult() {
        return mResult;
    }
}
