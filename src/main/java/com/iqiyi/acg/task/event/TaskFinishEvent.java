package com.iqiyi.acg.task.event;

import com.iqiyi.acg.componentmodel.task.TaskType;

/** A one-off task finished from its dialog, and whether it succeeded (EventMessage 18). */
public class TaskFinishEvent {
    public final TaskType taskType;
    public final boolean success;

    public TaskFinishEvent(TaskType taskType, boolean success) {
        this.taskType = taskType;
        this.success = success;
    }
}
