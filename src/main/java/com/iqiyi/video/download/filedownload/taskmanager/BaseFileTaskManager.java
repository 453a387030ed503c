/*
 * Schedules file download tasks across two queues: an executing list of tasks that are admitted to
 * run and a pending list of tasks waiting their turn. Callers add tasks and then call start(),
 * which moves pending tasks in state 0 into the executing list through pickNextTask, creates
 * executors from the factory and starts them. Executor callbacks arrive through
 * downloadTaskListener, which copies each bean's status into its TaskInfo and passes the event to
 * every registered TaskManagerListener. On completion or error, onTaskFinished frees the slot and
 * promotes the next pending task, starting it when the manager is working and auto-running, or
 * reports onFinishAll when nothing is left. Every method shown here that changes the two lists or
 * the isWorking flag runs under the instance lock.
 */
package com.iqiyi.video.download.filedownload.taskmanager;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.helper.ExceptionPrinter;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import download.manager.TaskFactory;
import download.manager.TaskManagerListener;
import download.task.TaskComparator;
import download.task.TaskExecutor;
import download.task.TaskInfo;
import download.task.TaskStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Generic over the bean type, so the factory, the executors and the listeners all exchange the
 * same XTaskBean subtype.
 */
public class BaseFileTaskManager<B extends XTaskBean> implements TaskManager<B> {
    private static final String MODULE_NAME = "BaseFileTaskManager";

    /**
     * Used to create executors lazily in start(), start(tid) and onTaskFinished, none of which
     * checks it for null, so it must be set before any task is started.
     */
    protected TaskFactory<B> downloadTaskFactory;

    /**
     * Tasks admitted to run; order matters because start(tid) displaces the last entry here when
     * it needs to make room.
     */
    protected LinkedList<TaskInfo<B>> executingTasks = new LinkedList<TaskInfo<B>>();

    /**
     * Tasks waiting their turn; pause and the stop paths push displaced tasks onto the front, so
     * when no sorting applies they are the first to be picked again.
     */
    protected LinkedList<TaskInfo<B>> pendingTasks = new LinkedList<TaskInfo<B>>();

    /**
     * Optional ordering over task schedules; when null, pickNextTask skips sorting and pending
     * order stays as inserted, with pushed-back tasks at the front.
     */
    protected TaskComparator sortComparator;
    protected TaskInfoComparator taskComparator = new TaskInfoComparator();
    /**
     * Copy-on-write, so the callbacks can iterate the listeners without the manager lock even
     * while addListener runs concurrently.
     */
    protected CopyOnWriteArrayList<TaskManagerListener<B>> listeners = new CopyOnWriteArrayList<TaskManagerListener<B>>();
    /**
     * Set true when an executor start returns 1, and cleared by the stop paths and when nothing
     * remains to run; onTaskFinished starts a successor only while this is true.
     */
    protected volatile boolean isWorking = false;
    // 是否需要自动执行任务
    protected volatile boolean isAutoRunning = true;
    /**
     * One callback object is shared by every executor this manager creates. Each handler looks up
     * the TaskInfo by bean id, mirrors the status and then notifies listeners; a bean whose id is
     * no longer tracked still reaches the listeners but never triggers onTaskFinished.
     */
    protected TaskStateListener<B> downloadTaskListener = new TaskStateListener<B>() {

        @Override
        public void onStart(final B task) {
            TaskInfo<B> taskInfo =  getTaskById(task.getId());
            if (taskInfo != null) {
                taskInfo.setState(task.getStatus());
            }
            for (TaskManagerListener<B> listener : listeners) {
                listener.onStart(task);
            }
        }

        @Override
        public void onComplete(final B task) {
            TaskInfo<B> taskInfo =  getTaskById(task.getId());
            if (taskInfo != null) {
                // Completion sets state 2 directly instead of copying the bean status, and
                // startAllTasks leaves state 2 untouched, so a finished task is not reset to 0 and
                // picked again.
                taskInfo.setState(2);
            }
            for (TaskManagerListener<B> listener : listeners) {
                listener.onComplete(task);
            }
            if (taskInfo != null) {
                // notify is false here, so the finished task is not queued again: it is dropped
                // from the lists and its slot goes to the next pending task.
                onTaskFinished(taskInfo, false);
            }
        }

        @Override
        public void onSdFull(B task) {
        }

        @Override
        public void onPause(final B task) {
            TaskInfo<B> taskInfo =  getTaskById(task.getId());
            if (taskInfo != null) {
                taskInfo.setState(task.getStatus());
            }

            for (TaskManagerListener<B> listener : listeners) {
                listener.onPause(task);
            }
        }

        @Override
        public void onDownloading(final B task, long rate) {
            TaskInfo<B> taskInfo =  getTaskById(task.getId());
            if (taskInfo != null) {
                taskInfo.setState(task.getStatus());
            }
            // Free space is checked on every progress tick; when storage is full, pause() is
            // called and listeners receive onSdFull in place of the progress event.
            if (!FileDownloadHelper.isSdFullSync(task)) {
                for (TaskManagerListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onDownloading(task, rate);
                    }
                }
            } else {
                pause();
                for (TaskManagerListener<B> listener : listeners) {
                    if (listener != null) {
                        listener.onSdFull(task);
                    }
                }
            }
        }

        @Override
        public void onError(final B task, String error, boolean canRetry) {
            TaskInfo<B> taskInfo =  getTaskById(task.getId());
            if (taskInfo != null) {
                taskInfo.setState(task.getStatus());
            }
            for (TaskManagerListener<B> listener : listeners) {
                // Listeners get only the error text; canRetry is passed to onTaskFinished as
                // notify, so a retryable error can put the task back into the pending list.
                listener.onError(task, error);
            }
            if (taskInfo != null) {
                onTaskFinished(taskInfo, canRetry);
            }
        }
    };

    @Override
    public void setDownloadTaskFactory(final TaskFactory<B> downloadTaskFactory) {
        // Setting the factory under the lock makes it visible to the synchronized methods that
        // read it.
        synchronized (this) {
            this.downloadTaskFactory = downloadTaskFactory;
        }
    }

    @Override
    public void setSortComparator(TaskComparator<B> sortComparator) {
        // Not synchronized; the new ordering takes effect at the next sort in pickNextTask.
        this.sortComparator = sortComparator;
    }

    @Override
    public void addListener(final TaskManagerListener<B> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void addTasks(List<TaskInfo<B>> taskInfos) {
        if (taskInfos != null && taskInfos.size() != 0) {
            for (TaskInfo<B> taskInfo : taskInfos) {
                if (taskInfo == null) {
                    continue;
                }
                if (getTaskById(getTaskId(taskInfo)) != null) {
                    DebugLogger.log(MODULE_NAME, "add tasks duplicated, task id:", getTaskId(taskInfo));
                    continue;
                }
                DebugLogger.log(MODULE_NAME, "add tasks success, task id:", getTaskId(taskInfo));
                taskInfo.setCallback(this);
                pendingTasks.offer(taskInfo);

            }
        } else {
            return;
        }
    }

    /**
     * A null task yields an id that getTaskById rejects through TextUtils.isEmpty, so it is never
     * found.
     */
    public String getTaskId(TaskInfo<B> taskInfo) {
        return taskInfo != null ? taskInfo.getTaskId() : "";
    }

    /**
     * Returns false as soon as any executing task is in state 1 or 4, which the log calls doing or
     * starting; an empty executing list counts as idle.
     */
    public boolean isIdle() {
        for (TaskInfo<B> taskInfo : executingTasks) {
            if (taskInfo.getState() == 1
                    || taskInfo.getState() == 4) {
                DebugLogger.log(MODULE_NAME, taskInfo.getTaskId(), " task is doing or starting");
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized boolean pause() {
        if (isParallelEmpty()) {
            DebugLogger.log(MODULE_NAME, "pause all tasks,parallel is empty");
            return false;
        }
        List<TaskInfo<B>> stopedTask = new ArrayList<TaskInfo<B>>();
        for (TaskInfo<B> taskInfo : executingTasks) {
            if (taskInfo.executor != null) {
                taskInfo.executor.pause();
            }

            stopedTask.add(taskInfo);
        }
        if (stopedTask.size() == 0) {
            DebugLogger.log(MODULE_NAME, "pause task failed, stop task list is 0");
            return false;
        }
        executingTasks.removeAll(stopedTask);
        // Inserting at index 0 keeps the paused tasks in their order ahead of waiting ones; for
        // example, executing [A,B] and pending [C] become pending [A,B,C].
        pendingTasks.addAll(0, stopedTask);


        DebugLogger.log(MODULE_NAME, "pause task success");
        return true;
    }

    @Override
    public void setAutoRunning(boolean isAuto) {
        // Only changes the flag; nothing is started or stopped until a later removeTasks, stopTask
        // or onTaskFinished reads it.
        isAutoRunning = isAuto;
    }

    /**
     * @return true 表示有可执行任务被运行
     */
    @Override
    public synchronized boolean start() {
        DebugLogger.log(MODULE_NAME, "start task,current excuted task num:", executingTasks.size());
        // Fills the executing list from pending one task at a time until isAutoStartDisabled
        // reports true or no pending task is in state 0; pickNextTask removes each picked task
        // from pending.
        while (!isAutoStartDisabled()) {
            TaskInfo<B> next = pickNextTask(null);
            if (next == null) {
                break;
            }
            DebugLogger.log(MODULE_NAME, "start task,find next task:",
                    next.getTaskId(), " status:", next.getState());
            executingTasks.offer(next);
        }

        if (isParallelEmpty()) {
            return false;
        }
        // Every executing task, old or newly added, lazily gets an executor bound to the shared
        // listener; a failed creation or full storage ends the whole loop with false, leaving the
        // later tasks unstarted.
        for (TaskInfo<B> taskInfo : executingTasks) {
            if (taskInfo.executor == null) {
                TaskExecutor<B> downloadTask = downloadTaskFactory.createTask(taskInfo.getTaskId());
                if (downloadTask != null) {
                    taskInfo.executor = downloadTask;
                    taskInfo.executor.setListener(downloadTaskListener);
                }
            }
            if (taskInfo.executor == null) {
                DebugLogger.log(MODULE_NAME, "start task, mDownloadTask create failed");
                return false;
            }
            B bean = taskInfo.executor.getTask();
            if (notifyBeanReady(bean)) {
                DebugLogger.log(MODULE_NAME, "start task,sdcard is full");
                return false;
            }
            // Executors already reporting status 4 or 1 are left as they are, so repeated calls to
            // start() do not restart downloads that are in progress.
            if (taskInfo.executor.getStatus2() != 4
                    && taskInfo.executor.getStatus2() != 1) {
                // Only a return of 1 counts as success and sets isWorking; any other value moves
                // the task to state -1, so it no longer passes the state 0 check in pickNextTask.
                int ret = taskInfo.executor.start();
                if (1 == ret) {
                    DebugLogger.log(MODULE_NAME, "start task success, task id:", taskInfo.getTaskId());
                    isWorking = true;
                } else {
                    DebugLogger.log(MODULE_NAME, "start task failed,task id:",
                            taskInfo.getTaskId(), ",status error:", taskInfo.getState());
                    // A failed start is logged and then marked as state -1, the same value used for
                    // stopped tasks.
                    taskInfo.setState(-1);
                }
            } else {
                DebugLogger.log(MODULE_NAME, taskInfo.getTaskId(), " is doing or starting,continue downlaoding");
            }
        }

        // True is returned once the loop finishes, even if some executors returned a value other
        // than 1.
        return true;
    }

    /**
     * Executing tasks are searched before pending ones and the first match wins; a null or empty
     * id returns null without any scan.
     */
    public synchronized TaskInfo<B> getTaskById(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        // Iterating here holds the manager lock; a ConcurrentModificationException is printed
        // and the method returns null as if the id were unknown.
        try {
            for (TaskInfo<B> task : executingTasks) {
                if (tid.equals(getTaskId(task))) {
                    return task;
                }
            }
            for (TaskInfo<B> task : pendingTasks) {
                if (tid.equals(getTaskId(task))) {
                    return task;
                }
            }
        } catch (ConcurrentModificationException e) {
            ExceptionPrinter.printStackTrace(e);
        }
        return null;
    }

    /**
     * Cancels each task's executor and removes the task from whichever list holds it. Afterwards,
     * unless tasks are still executing while isAutoStartDisabled reports true, and only if
     * auto-running is on, start() refills the executing list; if it returns false, isWorking is
     * cleared and listeners get onAllStopped.
     */
    public synchronized void removeTasks(List<TaskInfo<B>> beans) {
        if (beans != null && beans.size() != 0) {
            for (TaskInfo<B> taskInfo : beans) {
                if (taskInfo == null) {
                    continue;
                }
                if (taskInfo.executor != null) {
                    taskInfo.executor.cancel();
                }
                if (executingTasks.contains(taskInfo)) {
                    executingTasks.remove(taskInfo);
                } else {
                    pendingTasks.remove(taskInfo);
                }
            }
            if (executingTasks != null && executingTasks.size() != 0 && isAutoStartDisabled()) {
                DebugLogger.log(MODULE_NAME, "remove tasks,do not enable auto start task");
            } else {
                DebugLogger.log(MODULE_NAME, "removeTasks>>currentExecuted has been removed");
                if (isAutoRunning) {
                    DebugLogger.log(MODULE_NAME,
                            "remove tasks,contains current excuted task and mAuto is true");
                    if (!start()) {
                        isWorking = false;
                        for (TaskManagerListener<B> listener : listeners) {
                            if (listener != null) {
                                listener.onAllStopped();
                            }
                        }
                        DebugLogger.log(MODULE_NAME,
                                "remove tasks,contains current excuted task and auto next task fail");
                    } else {
                        DebugLogger.log(MODULE_NAME,
                                "remove tasks,contains current excuted task and auto next task success");
                    }
                }
            }
        } else {
            DebugLogger.log(MODULE_NAME, "remove tasks,task list size is 0");
        }
    }

    @Override
    public synchronized void removeTasksById(List<String> tids) {
        if (tids == null || tids.size() == 0) {
            return;
        }
        List<TaskInfo<B>> tasks = new ArrayList<TaskInfo<B>>();
        for (String tid : tids) {
            TaskInfo<B> task = getTaskById(tid);
            if (task != null) {
                tasks.add(task);
            }
        }
        if (!tasks.isEmpty()) {
            removeTasks(tasks);
        }
    }


    @Override
    public boolean stopTasksByNetworkFilter(int filterLevel) {
        if (isParallelEmpty()) {
            DebugLogger.log(MODULE_NAME, "stop task by filter failed,parallel is empty");
            return false;
        }
        List<TaskInfo<B>> stopedTask = new ArrayList<TaskInfo<B>>();
        synchronized (this) {
            for (TaskInfo<B> taskInfo : executingTasks) {
                if (filterLevel == 1) {
                    // Tasks without a schedule are never stopped by this filter.
                    if (taskInfo.getSchedule() != null && !taskInfo.getSchedule().allowDownloadInMobile) {
                        if (taskInfo.executor != null) {
                            taskInfo.executor.pause(-1);
                        }
                        DebugLogger.log(MODULE_NAME, "stop current task by filter success:", taskInfo.getTaskId());
                        taskInfo.setState(-1);
                        stopedTask.add(taskInfo);

                    }
                }
            }

            if (stopedTask.size() == 0) {
                DebugLogger.log(MODULE_NAME, "stop task,stop task list is 0");
                return false;
            }

            executingTasks.removeAll(stopedTask);
            pendingTasks.addAll(0, stopedTask);
            if (DebugLogger.isDebug()) {
                for (TaskInfo<B> taskInfo : pendingTasks) {
                    DebugLogger.log(MODULE_NAME, "before stop task by filter:", taskInfo.getTaskId(), "--status:", taskInfo.getState());
                }
            }
            List<TaskInfo<B>> tobeStopList = new ArrayList<TaskInfo<B>>();
            // This second pass also sets state -1 on waiting tasks with the same restriction, so
            // pickNextTask skips them; the pending list is rebuilt in the same order.
            for (TaskInfo<B> taskInfo : pendingTasks) {
                if (filterLevel == 1) {
                    if (taskInfo.getSchedule() != null && !taskInfo.getSchedule().allowDownloadInMobile) {
                        DebugLogger.log(MODULE_NAME, "stop tobe task by filter success:", taskInfo.getTaskId());
                        taskInfo.setState(-1);
                    }

                }
                tobeStopList.add(taskInfo);
            }
            pendingTasks.clear();
            pendingTasks.addAll(tobeStopList);
            if (DebugLogger.isDebug()) {
                for (TaskInfo<B> taskInfo : pendingTasks) {
                    DebugLogger.log(MODULE_NAME, "print task by filter:", taskInfo.getTaskId(), "--status:", taskInfo.getState());
                }
            }
            // Clears isWorking only when no executing task remains in state 1 or 4; its result is
            // not used here.
            stopIfAllStopped();
            DebugLogger.log(MODULE_NAME, "stop task all task success");

            return true;
        }
    }

    @Override
    public synchronized boolean startAllTasks() {
        if (executingTasks.size() == 0 && pendingTasks.size() == 0) {
            DebugLogger.log(MODULE_NAME, "start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }
        for (TaskInfo<B> taskInfo : executingTasks) {
            if (taskInfo.getState() != 2 && taskInfo.getState() != 1) {
                taskInfo.setState(0);
            }
            if (taskInfo.executor != null) {
                taskInfo.executor.setStatus2(0);
            }
        }
        for (TaskInfo<B> taskInfo : pendingTasks) {
            if (taskInfo.getState() != 2 && taskInfo.getState() != 1) {
                taskInfo.setState(0);
            }
            if (taskInfo.executor != null) {
                taskInfo.executor.setStatus2(0);
            }
        }
        for (TaskManagerListener<B> listener : listeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }
        DebugLogger.log(MODULE_NAME, "start all task success");
        return true;
    }

    @Override
    public synchronized boolean start(String tid) {
        TaskInfo<B> targetTask = getTaskById(tid);
        if (targetTask == null) {
            return false;
        }
        if (targetTask.executor == null) {
            TaskExecutor<B> downloadTask = downloadTaskFactory.createTask(targetTask.getTaskId());
            if (downloadTask != null) {
                targetTask.executor = downloadTask;
                targetTask.executor.setListener(downloadTaskListener);
            }
        }
        if (targetTask.executor == null) {
            DebugLogger.log(MODULE_NAME, "start task id,mDownloadTask is null");
            return false;
        }
        if (notifyBeanReady(targetTask.executor.getTask())) {
            DebugLogger.log(MODULE_NAME, "start task id,sdcard is full");
            return false;
        }

        if (targetTask.executor == null) {
            DebugLogger.log(MODULE_NAME, "start task id,check before start,mDownloadTask is null");
            return false;
        }
        int ret = targetTask.executor.start(-1);
        if (1 != ret) {
            DebugLogger.log(MODULE_NAME, "start task id,task fail:", targetTask.getTaskId(), ",status:", ret);
            return false;
        }

        targetTask.setState(1);

        DebugLogger.log(MODULE_NAME, "start task id,task success:", targetTask.getTaskId());
        if (!executingTasks.contains(targetTask)) {
            // When isAutoStartDisabled reports true, the last executing task is paused and pushed
            // to the front of pending to make room; for example, executing [A,B] with target C
            // gives executing [A,C] and pending [B, ...].
            if (isAutoStartDisabled()) {
                TaskInfo lastTask = executingTasks.getLast();
                if (lastTask != null && lastTask.executor != null) {
                    lastTask.executor.pause();
                }
                executingTasks.remove(lastTask);
                pendingTasks.addFirst(lastTask);
            }
            pendingTasks.remove(targetTask);
            executingTasks.offer(targetTask);
        }

        isWorking = true;

        return true;
    }

    @Override
    public synchronized boolean stopTask(String tid) {
        TaskInfo<B> task = getTaskById(tid);
        if (task == null) {
            DebugLogger.log(MODULE_NAME, "stop task id, task is null");
            return false;
        }
        if (executingTasks.contains(task)) {
            int ret = task.executor != null ? task.executor.pause(-1) : -1;
            if (ret == 8 || ret == 10) {
                DebugLogger.log(MODULE_NAME, "stop task id success:", task.getTaskId());
                task.setState(-1);
            } else {
                DebugLogger.log(MODULE_NAME, "stop task id,stop fail:", task.getTaskId());
            }
            executingTasks.remove(task);
            pendingTasks.addFirst(task);
        }
        if (pendingTasks.contains(task)) {
            DebugLogger.log(MODULE_NAME, "stop task in mTobeExcuted list:" + task.getTaskId());
            task.setState(-1);
        }
        // With auto-running on, start() refills the freed slot and a false result clears
        // isWorking; the method returns true whenever the id was found, even if pausing failed.
        if (isAutoRunning) {
            if (!start()) {
                isWorking = false;
            }
        }

        return true;
    }

    /**
     * Returns whether it cleared isWorking.
     */
    private boolean stopIfAllStopped() {
            //停止所有等待任务后，如果对应下载器都处于停止状态，则标记所有停止
        if (!isIdle()) {
            return false;
        }
        isWorking = false;
        DebugLogger.log(MODULE_NAME, "set stop if all stop,mIsWorking is false");
        return true;
    }

    @Override
    public synchronized void stopAllTasks() {
        isWorking = false;
        for (TaskInfo taskInfo : executingTasks) {
            if (taskInfo.executor != null) {
                taskInfo.executor.pause();
            }
        }
        executingTasks.clear();
        pendingTasks.clear();
        for (TaskManagerListener<B> listener : listeners) {
            if (listener != null) {
                listener.onAllStopped();
            }
        }
    }

    public boolean isParallelEmpty() {
        throw null;
    }

    public boolean isAutoStartDisabled() {
        throw null;
    }

    /**
     * Returns and removes the first pending task in state 0, after sorting only when a
     * sortComparator is set; returns null when pending is empty or no task is in state 0.
     */
    protected TaskInfo<B> pickNextTask(final TaskInfo<B> current) {
        if (pendingTasks.size() == 0) {
            return null;
        }
        DebugLogger.log(MODULE_NAME, "***find next task begin***");
        if (sortComparator != null) {
            // Collections.sort is stable, so tasks whose schedules compare equal keep their queue
            // order, including tasks pushed to the front by pause.
            Collections.sort(pendingTasks, taskComparator);
        }

        DebugLogger.log(MODULE_NAME, "*** mTobeExecuted start***");
        for (TaskInfo<B> taskInfo : pendingTasks) {
            if (taskInfo.getSchedule() != null) {
                DebugLogger.log(MODULE_NAME, "find next task,mTobeExecuted:",
                        taskInfo.getTaskId(), " status:", taskInfo.getState()
                        , " scheduleBean:", taskInfo.getSchedule().toString());
            } else {
                DebugLogger.log(MODULE_NAME, "find next task,mTobeExecuted:",
                        taskInfo.getTaskId(), " status:", taskInfo.getState());
            }
        }
        DebugLogger.log(MODULE_NAME, "***list mTobeExecuted end***");
        TaskInfo<B> targetTask = null;
        for (TaskInfo<B> m : pendingTasks) {
            if (m.getState() == 0) {
                //Sorted by taskComparator
                DebugLogger.log(MODULE_NAME, "find next task, target:",
                        m.getTaskId(), " status:", m.getState());
                targetTask = m;
                break;
            }
            DebugLogger.log(MODULE_NAME, "find next task, skip:",
                    m.getTaskId(), " status:", m.getState());
        }

        if (targetTask != null) {
            pendingTasks.remove(targetTask);
        } else {
            DebugLogger.log(MODULE_NAME, "cannot find next task");
        }
        DebugLogger.log(MODULE_NAME, "***find next task end***");
        return targetTask;
    }

    /**
     * Runs after a completion or an error. A task that is no longer executing is either queued
     * again, when notify is true and its state is 0, or removed from pending; an executing task
     * still in state 1 is left where it is.
     */
    public synchronized void onTaskFinished(TaskInfo<B> task, boolean notify) {
        if (task == null) {
            DebugLogger.log(MODULE_NAME, "notify task finished, task is null");
            return;
        }
        //如果下载任务不在正在执行的列表中，尝试从待执行列表中删除，防止从待执行列表中再次下载
        if (!executingTasks.contains(task)) {
            DebugLogger.log(MODULE_NAME, "notify task finished, current excuted task not contains current task:", task.getTaskId());
            if (notify && task.getState() == 0) {
                if (!pendingTasks.contains(task)) {
                    pendingTasks.offer(task);
                }
            } else {
                pendingTasks.remove(task);
            }
            return;
        }

        if (task.getState() == 1) {
            DebugLogger.log(MODULE_NAME, "notify task finished, ", task.getTaskId(), " task status is illegal:", task.getState());
            return;
        }

        // Freeing the slot promotes at most one pending task, so each finished task is replaced by
        // a single successor.
        executingTasks.remove(task);
        TaskInfo<B> nextTask = pickNextTask(task);
        if (nextTask != null) {
            executingTasks.offer(nextTask);
        }
        // A task that did not complete, with notify true, goes to the end of pending behind the
        // tasks already waiting; its state is not reset, so pickNextTask takes it again only if
        // its state is 0.
        if ((task.getState() != 2)) {
            if (notify) {
                if (!pendingTasks.contains(task)) {
                    DebugLogger.log(MODULE_NAME, "notify task finished, addback to mTobeExecuted:",
                            task.getTaskId());
                    pendingTasks.offer(task);
                }
            }
        }
        DebugLogger.log(MODULE_NAME, "notify task finished,mIsWorking:", isWorking, " mAuto:", isAutoRunning);

        // The successor gets an executor and is started only while both flags are set; otherwise
        // it stays in the executing list unstarted until start() is called.
        if (isWorking && isAutoRunning) {
            if (nextTask != null) {
                if (nextTask.executor == null) {
                    TaskExecutor<B> downloadTask = downloadTaskFactory.createTask(nextTask.getTaskId());
                    if (downloadTask != null) {
                        nextTask.executor = downloadTask;
                        nextTask.executor.setListener(downloadTaskListener);
                    }
                }
                if (nextTask.executor != null) {
                    int start = nextTask.executor.start();
                    if (1 == start) {
                        DebugLogger.log(MODULE_NAME, "notify task finished,start success:", nextTask.getTaskId());
                    } else {
                        DebugLogger.log(MODULE_NAME, "notify task finished,start fail:", nextTask.getTaskId(), " status:", start);
                    }
                }
            } else {
                // onFinishAll fires only when there is no successor and pending is also empty,
                // after isWorking is cleared.
                if (isParallelEmpty() && pendingTasks.size() == 0) {
                    isWorking = false;
                    DebugLogger.log(MODULE_NAME, "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                    for (TaskManagerListener<B> listener : listeners) {
                        listener.onFinishAll();
                    }
                }
            }
        } else {
            DebugLogger.log(MODULE_NAME, "notify task finished, mIsWorking or mAuto is illegal");
            // When the manager is not working or not auto-running, onAllStopped fires once no
            // executing task is in state 1 or 4.
            if (isIdle()) {
                DebugLogger.log(MODULE_NAME, "notify task finished, all task stoped");
                for (TaskManagerListener<B> listener : listeners) {
                    listener.onAllStopped();
                }
            }
        }
    }

    /**
     * Adapts sortComparator, which compares schedules, to TaskInfo; with no sortComparator every
     * pair compares equal, so a sort keeps the existing order.
     */
    private class TaskInfoComparator implements Comparator<TaskInfo<B>> {

        @Override
        public int compare(TaskInfo<B> bTaskInfo, TaskInfo<B> tTaskInfo) {
            if (sortComparator != null) {
                return sortComparator.compare(bTaskInfo.getSchedule(), tTaskInfo.getSchedule());
            }
            return 0;
        }
    }

    /**
     * Returns true when storage for the bean is full, after sending onSdFull to every listener,
     * and both start paths abort on true. A null bean counts as not full.
     */
    protected boolean notifyBeanReady(B bean) {
        if (bean == null) {
            return false;
        }
        if (FileDownloadHelper.isSdFull(bean)) {
            for (TaskManagerListener<B> listener : listeners) {
                if (listener != null) {
                    listener.onSdFull(bean);
                }
            }
            return true;
        }
        return false;
    }
}
