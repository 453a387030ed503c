package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.ITaskBean;

public class SerialTaskManager<B extends ITaskBean> extends BaseFileTaskManager {

    @Override
    public boolean hasTaskRunning() {
        // Reports a running task when the manager is working and at least one task is executing.
        return mCurrentExecuted != null && mCurrentExecuted.size() > 0 && mIsWorking;
    }

    @Override
    public boolean isEmptyParallel() {
        return mCurrentExecuted.size() == 0;
    }

    @Override
    public boolean isFullParallel() {
        // The serial manager never reports itself full.
        return false;
    }
}
