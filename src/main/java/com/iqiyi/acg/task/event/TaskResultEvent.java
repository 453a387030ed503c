package com.iqiyi.acg.task.event;

import com.iqiyi.acg.componentmodel.task.TaskType;

/** A task's outcome as the task center posts it (EventMessage 5 or 18): success and the reward text, if any. */
public class TaskResultEvent {
    public final boolean success;
    public final TaskType taskType;
    public final String rewardResult;

    public TaskResultEvent(boolean success, TaskType taskType, String rewardResult) {
        this.success = success;
        this.taskType = taskType;
        this.rewardResult = rewardResult;
    }

    public TaskResultEvent(TaskType taskType, boolean success) {
        this(success, taskType, null);
    }
}
