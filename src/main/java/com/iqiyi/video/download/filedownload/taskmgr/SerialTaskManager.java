package com.iqiyi.video.download.filedownload.taskmgr;

import org.velreren.video.module.download.exbean.ITaskBean;

public class SerialTaskManager<B extends ITaskBean> extends BaseFileTaskManager {

    @Override
    public boolean hasTaskRunning() {
        // A list size can never exceed Integer.MAX_VALUE, so this reports a running task only when
        // the size equals that bound.
        return mCurrentExecuted != null && mCurrentExecuted.size() >= Integer.MAX_VALUE && mIsWorking;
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
