/*
 * Holds tasks as a list of groups; getTask collects from each group, in order, the leading run of
 * tasks whose typeCode equals the argument.
 */
package com.iqiyi.dataloader.beans.task;

import java.util.ArrayList;
import java.util.List;

public class IntegralTaskList {

    public String code;
    public String message;
    public List<List<Task>> data;

    /**
     * 根据typeCode返回每组开头连续匹配的task
     */
    public List<Task> getTask(String typeCode) {
        // Missing data gives null, while data with no matches gives an empty list, so callers must
        // handle both.
        if (data == null) return null;

        List<Task> list = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            // A failure in one group, such as a null group or task or a null argument, is printed
            // and skips only that group, keeping matches already added from it.
            try {
                List<Task> tasks = data.get(i);

                for (int j = 0; j < tasks.size(); j++) {
                    Task task = tasks.get(j);
                    if (typeCode.equals(task.typeCode)) {
                        list.add(task);
                    } else {
                        // Later matches in the same group are ignored: for groups [A, A, B, A] and
                        // [B, A] with typeCode A, the result holds just the first two tasks.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Non-static inner class, so each Task needs an enclosing IntegralTaskList instance.
     */
    public class Task {

        public int processCount;
        public int processMonthCount;
        public int processScore;
        public int processTotalCount;
        public int processWeekCount;
        public int limitPerDay;
        public int limitPerWeek;
        public int limitPerMonth;
        public int limitTotal;
        public String channelCode;
        public String channelName;
        public int continuousScore;
        public int continuousValue;
        public int score;
        public int getRewardDayCount;
        public int getRewardTotalCount;
        public int getRewardWeekCount;
        public int getRewardMonthCount;
        public String description;
        public long startTime;
        public long endTime;
        public String typeCode;
        public String verticalCode;
        public long userId;
    }
}
