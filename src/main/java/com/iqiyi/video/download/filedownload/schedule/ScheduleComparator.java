/*
 * Orders schedule beans so that a higher groupPriority comes first and, within an equal group
 * priority, a higher prority comes first.
 */
package com.iqiyi.video.download.filedownload.schedule;

import download.task.TaskComparator;

import org.velreren.video.module.download.exbean.ScheduleBean;

public class ScheduleComparator implements TaskComparator<ScheduleBean> {
    @Override
    public int compare(ScheduleBean left, ScheduleBean right) {
        if (null == left || null == right) {
            return 0;
        }
        if (left.groupPriority == right.groupPriority) {
            // Subtracting left from right gives descending order: left 2 and right 5 yield 3, so
            // left sorts after right, and a null on either side compares as equal.
            return right.prority - left.prority;
        }
        return right.groupPriority - left.groupPriority;
    }
}
