/*
 * Saves a snapshot of newly added downloads as records when run; the count comes from the store's
 * save.
 */
package com.iqiyi.video.download.database;

import com.iqiyi.video.download.database.controller.BaseDbTask;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/** Writes the records of newly added download tasks. */
public class CreateRecordsTask extends BaseDbTask {

    private final List<DownloadObject> mList;

    public CreateRecordsTask(DbResultCallback callback, List<DownloadObject> list) {
        super(callback);
        // The list is copied so that later changes the caller makes to it don't change what gets
        // written.
        mList = new ArrayList<>(list);
    }

    @Override
    protected int doInBackground() {
        return getStore().save(mList);
    }
}
