/*
 * Measures how long a task spends downloading between start and end, and adds any span over one
 * second to the task's total. start and end both lock on the helper, and end always clears the
 * start time, so each end counts only after a fresh start. For DownloadObject tasks, the updated
 * task is also queued for the database.
 */
package com.iqiyi.video.download.deliver;

import com.iqiyi.video.download.database.DownloadEvent;
import com.iqiyi.video.download.database.controller.DownloadDbController;

import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 下载计时Helper，用于下载时计算下载耗时
 * 超过1s的耗时累加到任务的总耗时
 */
public class DownloadTimeHelper<T extends XTaskBean> {
    public static final String TAG = "DownloadTimer";

    public long mStartTime;

    public DownloadTimeHelper() {
    }

    public synchronized void end(T task, final DownloadDbController downloadDbController) {
        if (mStartTime <= 0) {
            return;
        }
        // For example, start at 10000 ms and end at 12500 ms adds 2500; ending at 10800 adds
        // nothing, but the span is still discarded.
        final long length = System.currentTimeMillis() - mStartTime;
        if (length > 1000) {
            task.setDownloadTime(task.getDownloadTime() + length);
            String name;
            DownloadObject object = null;
            if (task instanceof DownloadObject) {
                object = (DownloadObject)task;
                name = object.getName();
            } else {
                name = task.getDownloadPath();
            }
            DebugLog.log(TAG, name, " cost time:", task.getDownloadTime());
            // Only DownloadObject tasks are queued, as a one-item DownloadEvent; other task types
            // are not queued here.
            if (downloadDbController != null && object != null) {
                final ArrayList<DownloadObject> fileObjs = new ArrayList<>();
                fileObjs.add(object);
                downloadDbController.addDbTask(new DownloadEvent(fileObjs, null));
            }
        }
        mStartTime = 0;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void start() {
        synchronized (this) {
            mStartTime = System.currentTimeMillis();
        }
    }
}
