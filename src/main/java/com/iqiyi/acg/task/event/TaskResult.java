package com.iqiyi.acg.task.event;

import com.iqiyi.acg.componentmodel.task.TaskType;

/** A task sent by the task manager and whether the server took it (EventMessage 18). */
public class TaskResult {
    public final TaskType taskType;
    public final boolean success;

    public TaskResult(TaskType taskType, boolean success) {
        this.taskType = taskType;
        this.success = success;
    }
}
