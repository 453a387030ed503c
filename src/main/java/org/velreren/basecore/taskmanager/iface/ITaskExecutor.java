package org.velreren.basecore.taskmanager.iface;

/**
 * Runs the task manager's work off the calling thread.
 */
public interface ITaskExecutor {
    void execute(Runnable runnable);
}
