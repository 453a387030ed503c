package com.iqiyi.video.download.database;

import com.iqiyi.video.download.database.controller.BaseDbTask;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

/** Writes the tasks' records as they stand now (status, sizes, times, paths). */
public class DownloadEvent extends BaseDbTask {

    private final List<DownloadObject> mList;

    public DownloadEvent(List<DownloadObject> list, DbResultCallback callback) {
        super(callback);
        mList = new ArrayList<>(list);
    }

    @Override
    protected int doInBackground() {
        return getStore().save(mList);
    }
}
