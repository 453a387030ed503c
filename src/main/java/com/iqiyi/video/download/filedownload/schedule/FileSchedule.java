/*
 * Orders schedule entries by group priority, then by task priority, with the higher value first; a
 * null on either side compares as equal.
 */
package com.iqiyi.video.download.filedownload.schedule;

import download.task.TaskComparator;

import org.velreren.video.module.download.exbean.ScheduleBean;

/**
 * 文件下载的优先级调度
 * 返回 0 表示相同，
 * 负数表示 1 的优先级高，
 * 正数表示 2 的优先级高
 */
public class FileSchedule implements TaskComparator<ScheduleBean> {

    @Override
    public int compare(ScheduleBean status1, ScheduleBean status2) {
        if (status1 == null || status2 == null) {
            return 0;
        }
        //先比较分组优先级，如果相同再比较任务优先级

        if (status1.groupPriority == status2.groupPriority) {
            // Within one group, prority 5 against 3 yields -2, so status1 ranks ahead.
            return status2.prority - status1.prority ;
        } else {
            return status2.groupPriority - status1.groupPriority;
        }
    }
}
