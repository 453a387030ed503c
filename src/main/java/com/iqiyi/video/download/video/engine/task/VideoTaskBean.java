package com.iqiyi.video.download.video.engine.task;

import org.velreren.video.module.download.exbean.ScheduleBean;

/**
 * What the task manager keeps of a task while it waits or runs: its id, its status as it was when
 * the bean was made (then as the manager moves it), and how it may be scheduled.
 */
public class VideoTaskBean<B> {

    private final String mId;
    private int mStatus;
    private final ScheduleBean mScheduleBean;

    public VideoTaskBean(String id, int status, ScheduleBean scheduleBean) {
        mId = id;
        mStatus = status;
        mScheduleBean = scheduleBean;
    }

    public String getId() {
        return mId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public ScheduleBean getScheduleBean() {
        return mScheduleBean;
    }
}
