/*
 * Tracks a chain of deep tasks in static state: currentTask starts at the login task, advance
 * moves it along, and isTaskReady checks the login state, the two counters or the read flag held
 * here to decide whether a given task's condition is met.
 */
package com.iqiyi.acg.task.utils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

public class DeepTaskState {
    public static TaskType currentTask = TaskType.TASK_DEEP_LOGIN;

    public static int collectCount = 0;
    public static int subCount = 0;

    public static boolean readTenDone = false;

    /**
     * Relies on task numbers being consecutive: finishing the task numbered n makes the task
     * numbered n + 1 current.
     */
    public static TaskType advance(TaskType finishedTask) {
        currentTask = TaskType.getTaskType(finishedTask.getTaskType() + 1);
        return currentTask;
    }

    public static boolean isTaskReady(TaskType taskType) {
        boolean result = true;

        switch (taskType) {
            case TASK_DEEP_LOGIN:
                result = UserInfoHelper.isLogin();
                break;

            case TASK_DEEP_COLLECT:
                result = collectCount >= 3;
                break;

            case TASK_DEEP_SUB:
                result = subCount >= 3;
                break;

            case TASK_DEEP_READ_10:
                result = readTenDone;
                break;

            // Any type outside the four deep tasks is never ready.
            default:
                result = false;
                break;
        }

        return result;
    }
}
