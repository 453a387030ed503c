/*
 * Declares the scheduler-side contract. TaskInfo lists are added, tasks are removed by key or as a
 * key list, and running can be started, paused or set to auto-run. A TaskFactory and a
 * TaskStateListener are supplied through setters, and start takes an optional key.
 */
package app.download.core.engine.task.runner.scheduler;

import download.task.TaskInfo;
import app.download.core.engine.task.runner.TaskFactory;
import app.download.core.engine.task.runner.TaskStateListener;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface TaskCallback<B extends XTaskBean> {
    void addTaskInfos(List<TaskInfo<B>> list);

    void clearAll();

    boolean hasPendingTasks();

    boolean hasTaskRunning();

    boolean pause();

    void removeTasks(List<String> list);

    boolean removeTask(String key);

    void setAutoRunning(boolean isAutoRun);

    void setFactory(TaskFactory<B> factory);

    void setStateListener(TaskStateListener<B> listener);

    boolean start();

    boolean start(String key);
}
