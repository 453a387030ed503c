/*
 * Declares the callbacks that a DownloadTaskManager reports to, generic over an XTaskBean subtype.
 * They cover single-task changes, list inserts and updates with an index, queue clearing, runner
 * lifecycle, auto-run toggling and a Wi-Fi notice. Only the signatures are defined here.
 */
package app.download.core.engine.task.manager;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface DownloadTaskListener<B extends XTaskBean> {
    void onAllTasksCompleted();

    void onAutoRunningChanged(boolean isAutoRun);

    void onNetworkWifi();

    void onQueueCleared();

    void onTaskCompleted(B task);

    void onTaskCreated(B task);

    void onTaskFailed(B task);

    void onTaskRemoved(B task);

    void onTaskStarted(B task);

    void onTasksCreated(List<B> list);

    void onTasksInserted(List<B> list, int index);

    void onTasksUpdated(List<B> list, int index);

    void onTaskPaused(B task);

    void onRunnerFinished();

    void onRunnerPaused();

    void onPrepare();

    void onRunnerResumed();

    void onRunnerStarted();

    void onRunnerStopped();
}
