/*
 * Removes the records of the given downloads when run; the count is the number of rows the store
 * deleted.
 */
package com.iqiyi.video.download.database;

import com.iqiyi.video.download.database.controller.BaseDbTask;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/** Removes the records of deleted download tasks. */
public class DeleteRecordsTask extends BaseDbTask {

    private final List<DownloadObject> mList;

    public DeleteRecordsTask(List<DownloadObject> list, DbResultCallback callback) {
        super(callback);
        // The list is copied so that the caller's later edits can't change which records get
        // deleted.
        mList = new ArrayList<>(list);
    }

    @Override
    protected int doInBackground() {
        return getStore().delete(mList);
    }
}
