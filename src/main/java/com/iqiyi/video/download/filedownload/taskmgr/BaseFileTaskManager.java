package com.iqiyi.video.download.filedownload.taskmgr;

import android.text.TextUtils;

import com.iqiyi.video.download.engine.task.ITaskListener;
import com.iqiyi.video.download.engine.task.ITaskSchedule;
import com.iqiyi.video.download.engine.task.TaskBean;
import com.iqiyi.video.download.engine.task.XBaseTaskExecutor;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskCreator;
import com.iqiyi.video.download.engine.taskmgr.IDownloadTaskListener;
import com.iqiyi.video.download.filedownload.utils.ExceptionLogger;
import com.iqiyi.video.download.filedownload.utils.TaskLogger;
import com.iqiyi.video.download.filedownload.utils.DownloadQosReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Generic over the task bean type; each queued TaskBean wraps one B and may carry its executor in
 * mDownloadTask, which the start paths fill in and stopAll clears.
 */
public class BaseFileTaskManager<B extends ITaskBean> implements IFileTaskManager<B> {
    protected static final String TAG = "BaseFileTaskManager";

    /**
     * Factory for executors, keyed by task id; start(), start(String) and notifyTaskFinished call
     * it whenever a bean has no executor yet.
     */
    protected IDownloadTaskCreator<B> mCreater;

    /**
     * When non-null, findNextTask sorts the waiting list with it before choosing; when null, tasks
     * are chosen in queue order.
     */
    protected ITaskSchedule     schedule;

    /**
     * The volatile keyword covers only the field reference; the lists themselves are plain
     * LinkedLists guarded by the synchronized methods of this manager.
     */
    protected volatile LinkedList<TaskBean<B>> mCurrentExecuted = new LinkedList<TaskBean<B>>();
    /**
     * offer appends at the tail, while addFirst and addAll(0, ...) insert at the head, so paused
     * or stopped tasks go back ahead of tasks that were already waiting.
     */
    protected volatile LinkedList<TaskBean<B>> mTobeExecuted    = new LinkedList<TaskBean<B>>();

    protected  ParalleTaskComparator mInnerComparator = new ParalleTaskComparator();

    /**
     * Copy-on-write lets the notification loops iterate a snapshot while listeners register or
     * unregister, without ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<IDownloadTaskListener<B>> mListeners = new CopyOnWriteArrayList<IDownloadTaskListener<B>>();

    /**
     * Set true by a successful start, and cleared when the queues drain, when every running task
     * has stopped, or when an automatic restart fails; notifyTaskFinished starts the next task
     * only while it is true.
     */
    protected volatile boolean mIsWorking = false;
    /**
     * Defaults to true; when false, finishing, removing, pausing or stopping a task does not start
     * another one.
     */
    protected volatile boolean mAuto = true;

    @Override
    public synchronized void setDownloadCreator( IDownloadTaskCreator<B> creafter )
    {
        mCreater = creafter;
    }

    //暂停全部后，所有队列全部处于stop状态时、设置mIsWorking为false
    private boolean setStopIfAllStop(){
        // Only running-list tasks count, so waiting tasks never keep the flag set; stop() and
        // stopByFilter() call this and ignore the returned value.
        if((isAllStop())){
            mIsWorking = false;
            TaskLogger.log(TAG,"set stop if all stop,mIsWorking is false");
            return  true;
        }
        return false;
    }

    /**
     * 任务id
     * @param bean
     * @return
     */
    public String getTaskId(TaskBean<B> bean) {
        // A null bean maps to the empty id, and getTaskById returns null for empty ids, so a null
        // bean never matches a queued task.
        return (bean != null) ? bean.getId() : "";
    }

    /**
     * 检查sd卡是否已满，已满时通知所有监听者
     * @param taskBean
     * @return true：sd卡已满
     *         false：sd卡未满或任务为空
     */
    protected boolean checkSDFull(B taskBean) {
        if (taskBean == null) {
            return false;
        }

        // The full-card decision comes from DownloadQosReporter; every non-null listener hears
        // onSDFull before true is returned, so callers only need to give up the start.
        if (DownloadQosReporter.isSdFull(taskBean)) {
            for (IDownloadTaskListener<B> listener : mListeners) {
                if (listener != null) {
                    listener.onSDFull(taskBean);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 设置任务的执行代理
     *
     * @see ITaskSchedule
     */
    public void setTaskSchedule(ITaskSchedule<B> taskSchedule) {
        // Stored as given; passing null turns sorting off in findNextTask.
        schedule = taskSchedule;
    }

    /**
     * 查找下一个任务
     *
     * @param finished 完成刚刚完成的任务
     * @return null如果没有找到下一个可以下载的任务
     */
    protected TaskBean<B> findNextTask(TaskBean<B> finished) {
        // An empty waiting list returns at once, with no sort and no logging.
        if (mTobeExecuted.size() == 0) {
            return null;
        }

        TaskLogger.log(TAG,"***find next task begin***");
        if (schedule != null) {
            // Collections.sort is stable, so tasks the schedule rates equal keep their queue
            // order, and a paused task placed at the head stays ahead of an equal task added
            // later.
            Collections.sort(mTobeExecuted, mInnerComparator);
        }

        TaskLogger.log(TAG, "*** mTobeExecuted start***");
        // This loop only writes a diagnostic dump of the waiting list; it changes no state.
        for(TaskBean<B> taskBean : mTobeExecuted){
            if(taskBean.getScheduleBean() == null) {
                TaskLogger.log(TAG,"find next task,mTobeExecuted:",taskBean.getId()," status:",taskBean.getStatus());
            }
            else{
                TaskLogger.log(TAG,"find next task,mTobeExecuted:",taskBean.getId(),
                        " status:",taskBean.getStatus(),
                        " scheduleBean:",taskBean.getScheduleBean().toString());
            }
        }
        TaskLogger.log(TAG,"***list mTobeExecuted end***");

        TaskBean<B> taskBean = null;
        for (TaskBean<B> b : mTobeExecuted) {
            if (b.getStatus() == ITaskBean.STATUS_TODO) {
                taskBean = b;
                TaskLogger.log(TAG, "find next task, target:",taskBean.getId()," status:", taskBean.getStatus());
                break;
            }
            TaskLogger.log(TAG, "find next task, skip:",b.getId()," status:", b.getStatus());
        }

        if (taskBean != null) {
            // The chosen task leaves the waiting list here, so the caller must add it to
            // mCurrentExecuted or it drops out of both queues and getTaskById can no longer find
            // it.
            mTobeExecuted.remove(taskBean);
        } else {
            TaskLogger.log(TAG, "cannot find next task");
        }

        TaskLogger.log(TAG,"***find next task end***");
        return taskBean;
    }

    /**
     * 判断多个任务的优先级，赋值为Schedule回调，即ITaskSchedule#compare
     */
    private class ParalleTaskComparator implements Comparator<TaskBean<B>> {
        /**
         * Delegates to the schedule using each task's schedule bean; sorting only happens when a
         * schedule is set, so the zero result is a fallback.
         */
        @Override
        public int compare(TaskBean<B> lhs, TaskBean<B> rhs) {
            if (schedule != null) {
                return schedule.compare(lhs.getScheduleBean(), rhs.getScheduleBean());
            }
            return 0;
        }
    }

    /**************************************************是否自动驱动队列***************************************************************/
    /**
     * 是否自动开始下一个任务，默认等效于顺序队列
     */
    public void setAutoRunning(boolean auto) {
        // Clearing the flag does not stop running tasks; it only ends the hand-off to the next
        // task on finish, pause, stop or removal.
        mAuto = auto;
    }

    @Override
    public boolean isAutoRunning() {
        return mAuto;
    }

    /**
     * 通知当前任务执行完成
     * @param bean 完成的任务信息
     */
    public synchronized void notifyTaskFinished(TaskBean<B> bean, boolean addback) {
        // Called from the inner listener: onError passes hasConnected as addback, and onComplete
        // passes false.
        if (bean == null) {
            TaskLogger.log(TAG, "notify task finished, task is null");
            return;
        }

        if (!mCurrentExecuted.contains(bean)) {
            TaskLogger.log(TAG, "notify task finished, current excuted task not contains current task:",bean.getId());
            if (addback && bean.getStatus() == ITaskBean.STATUS_TODO) {
                if (!mTobeExecuted.contains(bean)) {
                    // 放在mTobeExecuted列表的队尾
                    mTobeExecuted.offer(bean);
                }
            } else {
                mTobeExecuted.remove(bean);
            }
            return;
        }

        // A task still reporting EXECUTING is not treated as finished; it stays in the running
        // list and nothing else is started.
        if (bean.getStatus() == ITaskBean.STATUS_EXECUTING) {
            TaskLogger.log(TAG, "notify task finished, ",bean.getId()," task status is illegal:", bean.getStatus());
            return;
        }

        // The next task is found before the finished one is re-queued, so the finished task cannot
        // be picked as its own successor in this call.
        mCurrentExecuted.remove(bean);

        TaskBean<B> target = findNextTask(bean);
        if (target != null) {
            mCurrentExecuted.offer(target);
        }

        // A task that did not complete goes back to the tail of the waiting list when addback is
        // set; e.g. an error with hasConnected true puts the failed task behind all other waiting
        // tasks, while addback false leaves it out of both queues.
        if (addback && bean.getStatus() != ITaskBean.STATUS_COMPLETED && !mTobeExecuted.contains(bean)) {
            TaskLogger.log(TAG, "notify task finished, addback to mTobeExecuted:",bean.getId());
            mTobeExecuted.offer(bean);
        }

        TaskLogger.log(TAG, "notify task finished,mIsWorking:", mIsWorking," mAuto:",mAuto);

        // 自动开启剩余的任务
        if (mIsWorking && mAuto) {
            if (target != null) {
                // If the creator returns null, the target stays in the running list without an
                // executor and is not started.
                if (target.mDownloadTask == null) {
                    XBaseTaskExecutor<B> downloadTask = mCreater.createDownloadTask(target.getId());
                    if (downloadTask != null) {
                        target.mDownloadTask = downloadTask;
                        target.mDownloadTask.setListener(mInnerTaskListener);
                    }
                }

                if (target.mDownloadTask != null) {
                    int result = target.mDownloadTask.start();
                    // A start result other than RESULT_CONTINUE is only logged; the target keeps
                    // its place in the running list.
                    if (ITaskBean.RESULT_CONTINUE == result) {
                        TaskLogger.log(TAG, "notify task finished,start success:",target.getId());
                    } else {
                        TaskLogger.log(TAG, "notify task finished,start fail:",target.getId()," status:", result);
                    }
                }
            } else {
                // onFinishAll fires only when isEmptyParallel() reports true and nothing is
                // waiting, and it also clears mIsWorking.
                if (isEmptyParallel() && mTobeExecuted.size() == 0) {
                    mIsWorking = false;
                    TaskLogger.log(TAG, "notify task finished, mTobeExcuted is empty, callback onFinishAll");
                    for (IDownloadTaskListener<B> listener : mListeners) {
                        listener.onFinishAll();
                    }
                }
            }
        } else {
            TaskLogger.log(TAG, "notify task finished, mIsWorking or mAuto is illegal");
            // With auto mode off or the manager idle, listeners hear onNoDowningTask only when no
            // running task is EXECUTING or STARTING.
            if(isAllStop()){
                TaskLogger.log(TAG, "notify task finished, all task stoped");
                for (IDownloadTaskListener<B> listener : mListeners) {
                    listener.onNoDowningTask();
                }
            }
        }
    }

    @Override
    public synchronized void addTasks(List<TaskBean<B>> tasks) {
        if(tasks == null || tasks.size() == 0) {
            return ;
        }

        // Null entries are skipped, and tasks whose id is already in either list are skipped with
        // only a log line.
        for (TaskBean<B> taskBean : tasks) {
            if (taskBean == null) {
                continue;
            }

            if(getTaskById(getTaskId(taskBean)) != null) {
                TaskLogger.log(TAG, "add tasks duplicated, task id:",getTaskId(taskBean));
            }
            else {
                TaskLogger.log(TAG, "add tasks success, task id:",getTaskId(taskBean));
                taskBean.setTaskMgr(this);
                mTobeExecuted.offer(taskBean);
            }
        }

    }

    @Override
    public synchronized boolean addTask(TaskBean<B> task) {
        if(getTaskById(getTaskId(task)) != null){
            TaskLogger.log(TAG, "add task duplicated, task id:",getTaskId(task));
            return false;
        }
        TaskLogger.log(TAG, "add task success, task id:",getTaskId(task));

        task.setTaskMgr(this);
        task.setStatus(ITaskBean.STATUS_TODO);
        return mTobeExecuted.offer(task);
    }

    @Override
    public void registerListener(IDownloadTaskListener<B> listener) {
        // The list allows duplicates, so registering the same listener twice delivers each event
        // twice.
        mListeners.add(listener);
    }

    @Override
    public void unregisterListener(IDownloadTaskListener<B> listener) {
        // Removes only the first occurrence of the listener.
        mListeners.remove(listener);
    }

    @Override
    public List<IDownloadTaskListener<B>> getListeners() {
        // Returns the manager's own list rather than a copy, so changes made by the caller affect
        // which listeners are notified.
        return mListeners;
    }

    @Override
    public synchronized void removeTask(TaskBean<B> task) {
        if (task == null) {
            return;
        }

        // The executor is aborted before the task is dequeued, and the reference on the bean is
        // kept.
        if (task.mDownloadTask != null) {
            task.mDownloadTask.abort();
        }

        // The running list is checked first; a task found in neither list is left alone, but the
        // restart below can still run.
        if(mCurrentExecuted != null && mCurrentExecuted.contains(task)){
            mCurrentExecuted.remove(task);
        } else {
            mTobeExecuted.remove(task);
        }

        // With isFullParallel() returning false in this class, every removal calls start() when
        // mAuto is set; a failed start clears mIsWorking and notifies onNoDowningTask.
        if((mCurrentExecuted == null || mCurrentExecuted.size() == 0) || !isFullParallel() ){
            /////注意当前是否还有正在下载的任务,没有任务正在执行则自动执行队列中的下一个任务
            if(mAuto) {
                TaskLogger.log(TAG, "remove task, contains current excuted task and mAuto is true");
                // start() refills the running list from the waiting list and also restarts running
                // tasks that are not EXECUTING or STARTING.
                boolean result = start();
                if (!result) {
                    mIsWorking = false;
                    for (IDownloadTaskListener<B> listener : mListeners) {
                        if (listener != null) {
                            listener.onNoDowningTask();
                        }
                    }
                    TaskLogger.log(TAG, "remove task,contains current excuted task and auto next task fail");
                } else {
                    TaskLogger.log(TAG, "remove task,contains current excuted task and auto next task success");
                }
            }
        }
    }

    @Override
    public synchronized void removeTasks(List<TaskBean<B>> tasks) {
        if(tasks == null || tasks.size() == 0){
            TaskLogger.log(TAG,"remove tasks,task list size is 0");
            return;
        }

        // Each task is aborted and dequeued first, so the restart below runs at most once for the
        // whole batch rather than once per task.
        for(TaskBean<B> task : tasks){
            if(task == null){
                continue;
            }

            if (task.mDownloadTask != null) {
                task.mDownloadTask.abort();
            }

            if(mCurrentExecuted.contains(task)){
                mCurrentExecuted.remove(task);
            } else {
                mTobeExecuted.remove(task);
            }
        }

        if((mCurrentExecuted == null || mCurrentExecuted.size() == 0) || !isFullParallel()){
            TaskLogger.log(TAG,"removeTasks>>currentExecuted has been removed");
        /////注意当前是否还有正在下载的任务,没有任务正在执行则自动执行队列中的下一个任务
            if (mAuto) {
                TaskLogger.log(TAG, "remove tasks,contains current excuted task and mAuto is true");
                boolean result = start();
                if (!result) {
                    mIsWorking = false;
                    for (IDownloadTaskListener<B> listener : mListeners) {
                        if (listener != null) {
                            listener.onNoDowningTask();
                        }
                    }
                    TaskLogger.log(TAG, "remove tasks,contains current excuted task and auto next task fail");
                } else {
                    TaskLogger.log(TAG, "remove tasks,contains current excuted task and auto next task success");
                }
            }
        }
        else{
            TaskLogger.log(TAG,"remove tasks,do not enable auto start task");
        }
    }

    @Override
    public synchronized void removeTaskById(String id) {
        // An unknown id resolves to null, and removeTask returns without doing anything.
        removeTask(getTaskById(id));
    }


    @Override
    public synchronized void removeTasksById(List<String> ids) {
        if(ids == null || ids.size() == 0){
            return;
        }
        // Ids that match no task are dropped; if none match, nothing is removed and no restart
        // happens.
        List<TaskBean<B>> tasks = new ArrayList<TaskBean<B>>();
        for(String temp:ids){
            TaskBean<B> bean = getTaskById(temp);
            if(bean != null){
                tasks.add(bean);
            }
        }
        if(!tasks.isEmpty()) {
            removeTasks(tasks);
        }
    }


    /**
     * Attached to every executor created here; each callback finds the queued bean by id and
     * copies the executor's status into it before notifying listeners.
     */
    protected ITaskListener<B> mInnerTaskListener = new ITaskListener<B>() {

        @Override
        public void onStart(B taskBean) {
            // If the task was already removed, the lookup yields null and listeners are still
            // notified.
            TaskBean<B> bean = getTaskById(taskBean.getId());
            if (bean != null) {
                bean.setStatus(taskBean.getStatus());
            }

            for (IDownloadTaskListener<B> listener : mListeners) {
                listener.onStart(taskBean);
            }
        }

        @Override
        public void onDoing(B taskBean, long speed) {
            TaskBean<B> bean = getTaskById(taskBean.getId());
            if (bean != null) {
                bean.setStatus(taskBean.getStatus());
            }

            // When the card fills during a download, onDoing is replaced by onSDFull for this
            // progress report.
            if (!DownloadQosReporter.isSdFullWhileDoing(taskBean)) {
                for (IDownloadTaskListener<B> listener : mListeners) {
                    if (listener != null) {
                        listener.onDoing(taskBean, speed);
                    }
                }
            } else {

                // pause() moves every running task to the head of the waiting list, not only the
                // task that reported progress.
                pause();

                for (IDownloadTaskListener<B> listener : mListeners) {
                    if (listener != null) {
                        listener.onSDFull(taskBean);
                    }
                }
            }
        }

        @Override
        public void onError(B taskBean, String errorInfo, boolean hasConnected) {
            TaskBean<B> bean = getTaskById(taskBean.getId());

            if (bean != null) {
                bean.setStatus(taskBean.getStatus());
            }

            // hasConnected decides whether a failed running task is re-queued at the tail by
            // notifyTaskFinished.
            boolean canStartNext = hasConnected;
            for (IDownloadTaskListener<B> listener : mListeners) {
                listener.onError(taskBean, errorInfo);
            }

            if (bean != null) {
                notifyTaskFinished(bean, canStartNext);
            }

        }

        @Override
        public void onComplete(B taskBean) {
            TaskBean<B> bean = getTaskById(taskBean.getId());
            if (bean != null) {
                bean.setStatus(ITaskBean.STATUS_COMPLETED);
            }

            for (IDownloadTaskListener<B> listener : mListeners) {
                listener.onComplete(taskBean);
            }

            if (bean != null) {
                notifyTaskFinished(bean, false);
            }
        }


        @Override
        public void onAbort(B taskBean) {

        }

        @Override
        public void onPause(B taskBean) {
            // Only status is copied and the event relayed; queue movement for pauses is done by
            // the pause and stop methods.
            TaskBean<B> bean = getTaskById(taskBean.getId());
            if (bean != null) {
                bean.setStatus(taskBean.getStatus());
            }

            for (IDownloadTaskListener<B> listener : mListeners) {
                listener.onPause(taskBean);
            }
        }
    };

    @Override
    public synchronized TaskBean<B> getRunningTask() {
        // Returns the first non-null running task, or null when the running list is empty.
        if (!mCurrentExecuted.isEmpty()) {
            for (TaskBean<B> bean : mCurrentExecuted) {
                if (bean != null) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isEmptyParallel() {
        // Returning false means the empty-queue early returns in start(), pause(), stop() and
        // stopByFilter() are not taken in this class.
        return false;
    }

    @Override
    public boolean isFullParallel() {
        return false;
    }

    @Override
    public synchronized List<TaskBean<B>> getRunningTaskList()
    {
       // Returns the manager's own running list; iterating it outside the manager lock while
       // another thread changes it can throw ConcurrentModificationException.
       return mCurrentExecuted;
    }

    @Override
    public synchronized TaskBean<B> getTaskById(String id) {
        // Null or empty ids never match.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        // This lookup holds the manager lock. A concurrent change to either list is logged and
        // reported as not found, returning null.
        try {
            // The running list is searched first, so if an id sat in both lists the running entry
            // would be returned.
            for (TaskBean<B> task : mCurrentExecuted) {
                if (id.equals(getTaskId(task))) {
                    return task;
                }
            }
            for (TaskBean<B> task : mTobeExecuted) {
                if (id.equals(getTaskId(task))) {
                    return task;
                }
            }
        } catch (ConcurrentModificationException e) {
            ExceptionLogger.log(e);
        }
        return null;
    }

    @Override
    public boolean hasTaskRunning() {
        // Returns false in this class whatever the queues hold; isAllStop and getRunningTask
        // inspect the queues instead.
        return false;
    }

    /**
     * 是否全部停止
     * @return true：全部停止、false:至少有一个任务正在下载或正在开始
     */
    public boolean isAllStop(){
        // Only running-list tasks in EXECUTING or STARTING count, and an empty running list yields
        // true.
        for(TaskBean<B> taskBean:mCurrentExecuted){
            if(taskBean.getStatus() == ITaskBean.STATUS_EXECUTING || taskBean.getStatus() == ITaskBean.STATUS_STARTING){
                    TaskLogger.log(TAG,taskBean.getId()," task is doing or starting");
                    return false;
            }
        }
        return true;
    }

    public synchronized void stopAndReset()
    {

        // Executors are paused and both queues emptied, so every task is forgotten and getTaskById
        // returns null for it afterwards.
        mIsWorking = false;
        for (TaskBean<B> bean : mCurrentExecuted) {
            if (bean.mDownloadTask != null) {
                bean.mDownloadTask.pause();
            }
        }

        mCurrentExecuted.clear();
        mTobeExecuted.clear();

        for (IDownloadTaskListener<B> listener : mListeners) {
            if (listener != null) {
                listener.onNoDowningTask();
            }
        }
    }

    /**
     * 暂停所有任务
     */
    public synchronized boolean pause() {
        if (isEmptyParallel()) {
            TaskLogger.log(TAG,"pause all tasks,parallel is empty");
            return false;
        }

        List<TaskBean<B>> pausedTasks = new ArrayList<TaskBean<B>>();

        // Every running task is moved whatever its pause result, including tasks that have no
        // executor.
        for (TaskBean<B> task : mCurrentExecuted) {

            if (task.mDownloadTask != null) {
                task.mDownloadTask.pause();
            }

            pausedTasks.add(task);
        }

        // An empty running list returns false and leaves both queues untouched.
        if(pausedTasks.size() == 0){
            TaskLogger.log(TAG,"pause task failed, stop task list is 0");
            return false;
        }

        mCurrentExecuted.removeAll(pausedTasks);
        // The paused tasks keep their order at the head of the waiting list; e.g. running [A, B]
        // and waiting [C] become waiting [A, B, C]. No status or mIsWorking value is set here.
        mTobeExecuted.addAll(0, pausedTasks);

        TaskLogger.log(TAG,"pause task success");
        return true;
    }

    /**
     * 暂停指定id的任务
     * @param taskId 暂停任务ID
     * @return true | false
     */
    public synchronized boolean pause(String taskId) {
        boolean ret = false;
        TaskBean<B> bean = getTaskById(taskId);
        if (bean == null) {
            TaskLogger.log(TAG,"pause task id, task is null");
            return ret;
        }
        // Only tasks in the running list can be paused by id; waiting tasks return false.
        if (!mCurrentExecuted.contains(bean)) {
            TaskLogger.log(TAG,"pause task id, current excuted list do not contains current task");
            return ret;
        }

        // A running task without an executor counts as not doing. NOTDOING also counts as paused,
        // and the task moves to the tail of the waiting list.
        int result = bean.mDownloadTask != null ? bean.mDownloadTask.pause() : ITaskBean.RESULT_STATUS_NOTDOING;
        if (result == ITaskBean.RESULT_SUCCESS || result == ITaskBean.RESULT_STATUS_NOTDOING) {
            TaskLogger.log(TAG,"pause task id,pause success:",taskId);
            mCurrentExecuted.remove(bean);
            mTobeExecuted.offer(bean);

            // With auto mode on, start() fills the freed slot, and a failed start clears
            // mIsWorking.
            if (mAuto) {
                if (!start()) {
                    mIsWorking = false;
                }
            }

            ret = true;
        } else {
            TaskLogger.log(TAG,"pause task id,pause fail:",taskId);
        }

        return ret;
    }

    /**
     * 启动指定ID的任务
     *
     * @param taskId
     * @return
     */
    public synchronized boolean start(String taskId) {
        // Works for a task in either list; a waiting task is moved into the running list once it
        // starts.
        TaskBean<B> bean = getTaskById(taskId);
        if (bean == null) {
            return false;
        }

        if (bean.mDownloadTask == null) {
            XBaseTaskExecutor<B> downloadTask = this.mCreater.createDownloadTask(bean.getId());
            if (downloadTask != null) {
                bean.mDownloadTask = downloadTask;
                bean.mDownloadTask.setListener(mInnerTaskListener);
            }
        }

        if (bean.mDownloadTask == null) {
            TaskLogger.log(TAG,"start task id,mDownloadTask is null");
            return false;
        }

        // The full-card check uses the executor's bean and notifies listeners before returning
        // false.
        if (checkSDFull(bean.mDownloadTask.getBean())) {
            TaskLogger.log(TAG,"start task id,sdcard is full");
            return false;
        }

        if (bean.mDownloadTask == null) {
            TaskLogger.log(TAG,"start task id,check before start,mDownloadTask is null");
            return false;
        }

        int ret = bean.mDownloadTask.start(-1);
        if (ITaskBean.RESULT_CONTINUE == ret) {
            // A RESULT_CONTINUE result marks the queued bean EXECUTING right away, before any
            // onStart callback arrives.
            bean.setStatus(ITaskBean.STATUS_EXECUTING);
            TaskLogger.log(TAG,"start task id,task success:",bean.getId());

            if (!mCurrentExecuted.contains(bean)) {
                // When capacity is full, the last running task is paused and moved to the head of
                // the waiting list to make room; its status is not changed here.
                if (isFullParallel()) {
                    TaskBean<B> last = mCurrentExecuted.getLast();
                    if (last != null && last.mDownloadTask != null) {
                        DebugLog.log(TAG, "task list is full,eject last task:" + last.getId());
                        last.mDownloadTask.pause();
                    }
                    mCurrentExecuted.remove(last);
                    mTobeExecuted.addFirst(last);
                }

                // The task moves from the waiting list to the tail of the running list; a task
                // that was already running only has its status and the working flag set.
                mTobeExecuted.remove(bean);
                mCurrentExecuted.offer(bean);
                DebugLog.log(TAG, "mTobeExecuted size:", mTobeExecuted.size());
                DebugLog.log(TAG, "mCurrentExecuted size:", mCurrentExecuted.size());

            }
            mIsWorking = true;
            return true;
        } else {
            TaskLogger.log(TAG,"start task id,task fail:",bean.getId(),",status:",ret);
            return false;
        }
    }

    /**
     * 启动任务队列
     */
    public synchronized boolean start() {
        TaskLogger.log(TAG, "start task,current excuted task num:",mCurrentExecuted.size());
        while (!isFullParallel()) {
            TaskBean<B> bean = findNextTask(null);
            if (bean == null) {
                break;
            }

            TaskLogger.log(TAG,"start task,find next task:",bean.getId()," status:",bean.getStatus());
            mCurrentExecuted.offer(bean);
        }

        if(isEmptyParallel()){
           return false;
        }

        // Phase two gives each running task an executor and starts it, skipping those whose
        // executor already reports EXECUTING or STARTING.
        for (TaskBean<B> bean : mCurrentExecuted) {
            if (bean.mDownloadTask == null) {
                XBaseTaskExecutor<B> downloadTask = this.mCreater.createDownloadTask(bean.getId());
                if (downloadTask != null) {
                    bean.mDownloadTask = downloadTask;
                    bean.mDownloadTask.setListener(mInnerTaskListener);
                }
            }

            // A missing executor or a full card returns false at once; tasks later in the running
            // list are not started, while those already started keep running.
            if (bean.mDownloadTask == null) {
                TaskLogger.log(TAG,"start task, mDownloadTask create failed");
                return false;
            }

            if (checkSDFull(bean.mDownloadTask.getBean())) {
                TaskLogger.log(TAG,"start task,sdcard is full");
                return false;
            }

            if (bean.mDownloadTask.getStatus() == ITaskBean.STATUS_EXECUTING
                    || bean.mDownloadTask.getStatus() == ITaskBean.STATUS_STARTING) {
                TaskLogger.log(TAG,bean.getId()," is doing or starting,continue downlaoding");
                continue;
            }

            int result = bean.mDownloadTask.start();

            if (ITaskBean.RESULT_CONTINUE == result) {
                TaskLogger.log(TAG,bean.getId()," start task success");
                mIsWorking = true;
            } else {
                TaskLogger.log(TAG,bean.getId()," start task failed,start task result:",result);
                // A failed start resets the task to DEFAULT so findNextTask will not choose it,
                // but it stays in the running list and the method still returns true.
                bean.setStatus(ITaskBean.STATUS_DEFAULT);
            }
        }

        return true;
    }

    /**
     * 将所有未完成且未在下载的任务重置为待执行状态，并通知监听者准备开始
     */
    public synchronized boolean startAll() {
        // Nothing is started here; the method only makes tasks selectable by findNextTask and
        // tells listeners onPrepare.
        if (mCurrentExecuted.size() == 0 && mTobeExecuted.size() == 0) {
            TaskLogger.log(TAG,"start all task,mCurrentExecuted and mTobeaExcuted is empty");
            return false;
        }

        for (TaskBean<B> task : mCurrentExecuted) {
            if (task.getStatus() != ITaskBean.STATUS_COMPLETED && task.getStatus() != ITaskBean.STATUS_EXECUTING) {
                task.setStatus(ITaskBean.STATUS_TODO);
                DebugLog.log(TAG, task.getId(), " mCurrentExecuted task set status to status_todo");
            }

            if (task.mDownloadTask != null && task.getStatus() == ITaskBean.STATUS_TODO) {
                task.mDownloadTask.setStatus(ITaskBean.STATUS_TODO);
                DebugLog.log(TAG, task.getId(), " mCurrentExecuted task.mDownloadTask set status to status_todo");
            }
        }

        for (TaskBean<B> task : mTobeExecuted) {
            if (task.getStatus() != ITaskBean.STATUS_COMPLETED && task.getStatus() != ITaskBean.STATUS_EXECUTING) {
                task.setStatus(ITaskBean.STATUS_TODO);
                DebugLog.log(TAG, task.getId(), " mTobeExcuted task set status to status_todo");
            }

            if (task.mDownloadTask != null && task.getStatus() == ITaskBean.STATUS_TODO) {
                task.mDownloadTask.setStatus(ITaskBean.STATUS_TODO);
                DebugLog.log(TAG, task.getId(), " mTobeExcuted task.mDownloadTask set status to status_todo");
            }
        }

        for (IDownloadTaskListener<B> listener : mListeners) {
            if (listener != null) {
                listener.onPrepare();
            }
        }

        TaskLogger.log(TAG,"start all task success");
        return true;
    }

    /**
     * 停止指定的任务
     * @param taskId 任务ID
     * @return true|false
     */
    public synchronized boolean stop(String taskId) {
        TaskBean<B> bean = getTaskById(taskId);
        if (bean == null) {
            TaskLogger.log(TAG,"stop task id, task is null");
            return false;
        }
        // A running task is paused with pause(-1) and set to DEFAULT only on success, but it moves
        // to the head of the waiting list even when the pause fails.
        if (mCurrentExecuted.contains(bean)) {
            // A running task without an executor counts as not doing.
            int result = bean.mDownloadTask != null ? bean.mDownloadTask.pause(-1) : ITaskBean.RESULT_STATUS_NOTDOING;
            if (result == ITaskBean.RESULT_SUCCESS || result == ITaskBean.RESULT_STATUS_NOTDOING) {
                TaskLogger.log(TAG,"stop task id success:",bean.getId());
                bean.setStatus(ITaskBean.STATUS_DEFAULT);
            } else {
                TaskLogger.log(TAG,"stop task id,stop fail:",bean.getId());
            }
            mCurrentExecuted.remove(bean);
            mTobeExecuted.addFirst(bean);
        }

        if (mTobeExecuted.contains(bean)) {
            TaskLogger.log(TAG,"stop task in mTobeExcuted list:" + bean.getId());
            bean.setStatus(ITaskBean.STATUS_DEFAULT);
        }

        // Returns true even when the task was only waiting, after giving auto mode a chance to
        // fill the slot.
        if (mAuto) {
            if (!start()) {
                mIsWorking = false;
            }
        }
        return true;
    }

    public synchronized boolean stop() {
        if (isEmptyParallel()) {
            TaskLogger.log(TAG,"stop task,parallel is empty");
            return false;
        }

        List<TaskBean<B>> pausedTasks = new ArrayList<TaskBean<B>>();

        for (TaskBean<B> task : mCurrentExecuted) {
            // Unlike pause(), only tasks whose pause succeeded, or that have no executor, leave
            // the running list; the others stay running.
            int result = task.mDownloadTask != null ? task.mDownloadTask.pause(-1) : ITaskBean.RESULT_STATUS_NOTDOING;

            if (result == ITaskBean.RESULT_SUCCESS || result == ITaskBean.RESULT_STATUS_NOTDOING) {
                task.setStatus(ITaskBean.STATUS_DEFAULT);
                pausedTasks.add(task);
            } else {
                TaskLogger.log(TAG,"stop task failed:",task.getId());
            }
        }

        if(pausedTasks.size()==0){
            TaskLogger.log(TAG,"stop task,stop task list is 0");
            return false;
        }

        mCurrentExecuted.removeAll(pausedTasks);
        // The stopped tasks go to the head of the waiting list as DEFAULT, so findNextTask will
        // not restart them automatically.
        mTobeExecuted.addAll(0, pausedTasks);

        // mIsWorking is cleared only if no task left in the running list is EXECUTING or STARTING.
        setStopIfAllStop();
        TaskLogger.log(TAG,"stop task all task success");
        return true;
    }

    /**
     * 停止下载全部任务
     */

    public synchronized boolean stopAll(){
        if (mCurrentExecuted.size() == 0 && mTobeExecuted.size() == 0) {
            TaskLogger.log(TAG,"stop all tasks,mCurrentExecuted and mTobeExcuted is empty");
            return false;
        }

        List<TaskBean<B>> cache = new ArrayList<TaskBean<B>>();

        for (TaskBean<B> task : mCurrentExecuted) {
            if(task != null){

                task.setStatus(ITaskBean.STATUS_DEFAULT);
                TaskLogger.log(TAG,task.getId()," mCurrentExecuted task set status to status_default");

                // A running task without an executor is still reset to DEFAULT and moved to the
                // waiting list.
                if(task.mDownloadTask == null){
                    cache.add(task);
                    continue;
                }

                // The pause result is ignored; the task is reset and moved whatever the executor
                // returns, and the next start builds a new executor through mCreater.
                task.mDownloadTask.pause(-1);
                //直接kill掉下载实例，if the task will resume by others,new Task will instance;
                task.mDownloadTask = null;

                // Running tasks are kept and moved to the head of the waiting list once the running
                // list is cleared below.
                cache.add(task);
                TaskLogger.log(TAG,task.getId()," mCurrentExecuted task.mDownloadTask set status to status_default");
            }
        }

        // Waiting tasks stay in place but are also set to DEFAULT and lose their executors.
        for(TaskBean<B> task : mTobeExecuted) {
            if (task != null) {

                task.setStatus(ITaskBean.STATUS_DEFAULT);
                TaskLogger.log(TAG,task.getId()," mTobeExecuted task set status to status_default");

                if (task.mDownloadTask == null) {
                    continue;
                }

                task.mDownloadTask.pause(-1);
                //直接kill掉下载实例，if the task will resume by others,new Task will instance;
                task.mDownloadTask = null;
                TaskLogger.log(TAG,task.getId()," mTobeExecuted task.mDownloadTask set status to status_default");
            }
        }

        mCurrentExecuted.clear();
        // Former running tasks keep their order at the head; e.g. running [A, B] and waiting [C]
        // become waiting [A, B, C], all DEFAULT, with the running list empty.
        mTobeExecuted.addAll(0,cache);
        // mIsWorking is cleared unconditionally before listeners hear onPauseAll.
        mIsWorking = false;

        for(IDownloadTaskListener<B> listener: mListeners) {
            if(listener != null) {
                listener.onPauseAll();
            }
        }
        TaskLogger.log(TAG,"stop all task success");
        return true;
    }

    /**
     * This method is synchronized on the manager and also locks each list, so other
     * synchronized methods on this object are held off.
     */
    public synchronized boolean stopByFilter(int filter){
        if(isEmptyParallel()){
            TaskLogger.log(TAG,"stop task by filter failed,parallel is empty");
            return false;
        }

        List<TaskBean<B>> cache = new ArrayList<TaskBean<B>>();

        // Only FILTER_MOBILEPLAY has any effect; with another filter no running task matches, the
        // cache stays empty and the method returns false.
        synchronized (mCurrentExecuted){
            for (TaskBean<B> task : mCurrentExecuted) {
                // A task matches when its schedule bean forbids mobile download; tasks without a
                // schedule bean keep running.
                if(filter == ITaskBean.FILTER_MOBILEPLAY &&
                        task.getScheduleBean() != null &&
                        !task.getScheduleBean().allowDownloadInMobile){

                    // A task with no executor counts as paused successfully.
                    int result = ITaskBean.RESULT_SUCCESS;

                    if(task.mDownloadTask != null) {
                        result = task.mDownloadTask.pause(-1);
                    }

                    // Only RESULT_SUCCESS is accepted here, whereas stop() also accepts
                    // RESULT_STATUS_NOTDOING.
                    if (result == ITaskBean.RESULT_SUCCESS) {
                        TaskLogger.log(TAG,"stop current task by filter success:",task.getId());
                        task.setStatus(ITaskBean.STATUS_DEFAULT);
                        cache.add(task);
                    }
                    else{
                        TaskLogger.log(TAG,"stop current task by filter failed:",task.getId());
                    }
                }
            }

            if(cache.size()==0){
                // Returning here leaves the running list unchanged and the statuses of waiting
                // tasks untouched.
                return false;
            }

            mCurrentExecuted.removeAll(cache);
        }

        synchronized (mTobeExecuted){
            // The stopped tasks are placed at the head of the waiting list, in running order.
            mTobeExecuted.addAll(0,cache);

            List<TaskBean<B>> etc = new ArrayList<TaskBean<B>>();

            // The waiting list is rebuilt with the same tasks in the same order; matching tasks
            // become DEFAULT so findNextTask skips them, and the others keep their status.
            for(TaskBean<B> task : mTobeExecuted){
                if(filter == ITaskBean.FILTER_MOBILEPLAY &&
                        task.getScheduleBean() != null &&
                        !task.getScheduleBean().allowDownloadInMobile)
                {
                    task.setStatus(ITaskBean.STATUS_DEFAULT);
                }
                etc.add(task);
            }

            mTobeExecuted.clear();
            mTobeExecuted.addAll(etc);

            // mIsWorking is cleared only if no task left running is EXECUTING or STARTING.
            setStopIfAllStop();
        }
        TaskLogger.log(TAG,"stop task by filter success");
        return true;
    }
}
