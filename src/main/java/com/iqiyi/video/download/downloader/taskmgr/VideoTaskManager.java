/*
 * Keeps a downloader's task beans in the order they were added and runs each one through an
 * executor that the creator makes for its id, with at most mMaxParalle of them in mRunning at
 * once. The bean's status drives the flow: -1 marks a task waiting for fill, 1 running, 0 stopped,
 * 2 done and 3 failed, and nextWaiting only ever picks -1. Executors report through
 * ExecutorListener, which updates mRunning and the bean under this lock, passes the event to
 * mListener outside it, and then lets next refill the free room when auto running. Every public
 * method that touches the two maps is synchronized on this instance.
 */
package com.iqiyi.video.download.downloader.taskmgr;

import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.download.video.engine.task.IVideoSchedule;
import com.iqiyi.video.download.video.engine.task.VideoTaskBean;
import com.iqiyi.video.download.video.engine.taskmgr.IVideoTaskCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Runs a downloader's tasks: keeps them in the order added, runs at most maxParalle at once
 * (one by default), each through the executor the creator makes for its id. While auto running,
 * a task that ends (done or failed) makes room for the next waiting one; started by hand, only the
 * task asked for runs. What the executors report reaches the listener.
 */
public class VideoTaskManager<B extends XTaskBean> {

    private static final String TAG = "VideoTaskManager";

    private final CubeStatistics mStatistics;
    /**
     * Insertion order decides which waiting task fill starts first when no schedule is set.
     */
    private final Map<String, VideoTaskBean<B>> mTasks = new LinkedHashMap<>();
    /**
     * Executors in the order they were started, and start evicts the last entry when full. A task
     * counts as running exactly while its id is a key here.
     */
    private final Map<String, BaseVideoExecutor<B>> mRunning = new LinkedHashMap<>();
    private IVideoTaskCreator<B> mCreator;
    private IVideoSchedule<B> mSchedule;
    private BaseVideoExecutor.TaskListener<B> mListener;
    private int mMaxParalle = 1;
    private boolean mAutoRunning;

    public VideoTaskManager(CubeStatistics statistics) {
        mStatistics = statistics;
    }

    public void setDownloadCreator(IVideoTaskCreator<B> creator) {
        mCreator = creator;
    }

    public void setSchedule(IVideoSchedule<B> schedule) {
        mSchedule = schedule;
    }

    public void setListener(BaseVideoExecutor.TaskListener<B> listener) {
        mListener = listener;
    }

    public synchronized void setMaxParalle(int num) {
        // Values below 1 become 1, so 0 or -3 both give 1. Raising the limit while auto running
        // starts more waiting tasks at once. Lowering it stops nothing; fill just starts none
        // until enough running tasks have ended.
        mMaxParalle = Math.max(1, num);
        if (mAutoRunning) {
            fill();
        }
    }

    public synchronized boolean isAutoRunning() {
        return mAutoRunning;
    }

    public synchronized void setAutoRunning(boolean autoRunning) {
        mAutoRunning = autoRunning;
    }

    public synchronized void addTasks(List<String> ids) {
        for (String id : ids) {
            // Ids already held are skipped, so adding one twice keeps the first bean. With no
            // creator set nothing is added, and a null bean from the creator is dropped. New beans
            // keep the status the creator gave them, so fill runs them only if that status is -1.
            if (mTasks.containsKey(id) || mCreator == null) {
                continue;
            }
            VideoTaskBean<B> bean = mCreator.createTaskBean(id);
            if (bean != null) {
                mTasks.put(id, bean);
            }
        }
        if (mAutoRunning) {
            fill();
        }
    }

    public synchronized boolean contains(String id) {
        return mTasks.containsKey(id);
    }

    /** Starts every waiting task, as many at once as allowed, and keeps going as they end. */
    public synchronized boolean startAll() {
        mAutoRunning = true;
        for (VideoTaskBean<B> bean : mTasks.values()) {
            // Every task that is neither done nor running goes back to waiting so that fill can
            // take it, failed and paused ones included.
            if (bean.getStatus() != 2 && !mRunning.containsKey(bean.getId())) {
                bean.setStatus(-1);
            }
        }
        // True when something started now or was already running, so the result is false when
        // every task is done or none could start.
        return fill() > 0 || !mRunning.isEmpty();
    }

    /** Starts this task now, making room for it by pausing the last one started if need be. */
    public synchronized boolean start(String id) {
        VideoTaskBean<B> bean = mTasks.get(id);
        if (bean == null || bean.getStatus() == 2) {
            return false;
        }
        // A task that is already running counts as success and evicts nothing.
        if (mRunning.containsKey(id)) {
            return true;
        }
        // When full, the most recently started executor is paused and its bean set back to -1; it
        // has left mRunning, so a later fill can start it again. For example, with max 1 and A
        // running, start(B) pauses A, runs B, and A waits. Auto running is not switched on here.
        if (mRunning.size() >= mMaxParalle) {
            List<String> running = new ArrayList<>(mRunning.keySet());
            String last = running.get(running.size() - 1);
            BaseVideoExecutor<B> executor = mRunning.remove(last);
            executor.pause();
            VideoTaskBean<B> paused = mTasks.get(last);
            if (paused != null) {
                paused.setStatus(-1);
            }
        }
        return run(bean);
    }

    public synchronized boolean pause(String id) {
        // The task leaves mRunning first, so fill treats its room as free. A done task keeps
        // status 2, while any other becomes 0, which nextWaiting skips until startAll resets it.
        // Returns false when the task was not running.
        BaseVideoExecutor<B> executor = mRunning.remove(id);
        VideoTaskBean<B> bean = mTasks.get(id);
        if (bean != null && bean.getStatus() != 2) {
            bean.setStatus(0);
        }
        return executor != null && executor.pause();
    }

    /** Pauses every task and stops auto running. */
    public synchronized void pauseAll() {
        // Auto running goes off first, so when next runs for an executor that ends after this
        // call, it starts nothing.
        mAutoRunning = false;
        for (BaseVideoExecutor<B> executor : new ArrayList<>(mRunning.values())) {
            executor.pause();
        }
        mRunning.clear();
        for (VideoTaskBean<B> bean : mTasks.values()) {
            if (bean.getStatus() != 2) {
                bean.setStatus(0);
            }
        }
    }

    /** Removes the tasks, aborting the ones running. */
    public synchronized void remove(List<String> ids) {
        for (String id : ids) {
            BaseVideoExecutor<B> executor = mRunning.remove(id);
            if (executor != null) {
                // Running executors are aborted rather than paused; afterwards, when auto running,
                // the freed room goes to waiting tasks.
                executor.abort();
            }
            mTasks.remove(id);
        }
        if (mAutoRunning) {
            fill();
        }
    }

    public synchronized void clear() {
        for (BaseVideoExecutor<B> executor : new ArrayList<>(mRunning.values())) {
            executor.abort();
        }
        mRunning.clear();
        mTasks.clear();
        // With every task forgotten and auto running off, nothing runs again until tasks are added
        // and startAll is called.
        mAutoRunning = false;
    }

    public synchronized boolean hasTaskRunning() {
        return !mRunning.isEmpty();
    }

    public synchronized List<String> getRunningIds() {
        return new ArrayList<>(mRunning.keySet());
    }

    public synchronized void setTaskStatus(String id, int status) {
        VideoTaskBean<B> bean = mTasks.get(id);
        if (bean != null) {
            // The status is set as given, with no check; setting -1 makes the task eligible for
            // the next fill.
            bean.setStatus(status);
        }
    }

    /**
     * Starts waiting tasks until mRunning reaches mMaxParalle, none are left, or the statistics
     * report pauseForPlayer. The loop ends because run moves each picked bean off -1: to 1, to 3
     * when there is no executor, or to 0 when start fails. For example, with max 3, one running
     * and three waiting, two are started and 2 is returned.
     */
    private int fill() {
        int started = 0;
        while (mRunning.size() < mMaxParalle) {
            if (mStatistics != null && mStatistics.pauseForPlayer()) {
                DebugLog.log(TAG, "player playing, downloads wait");
                break;
            }
            VideoTaskBean<B> next = nextWaiting();
            if (next == null) {
                break;
            }
            if (run(next)) {
                started++;
            }
        }
        return started;
    }

    private VideoTaskBean<B> nextWaiting() {
        // Waiting means status -1 and not in mRunning. The schedule picks among these in insertion
        // order; without a schedule, the first one added wins.
        List<VideoTaskBean<B>> waiting = new ArrayList<>();
        for (VideoTaskBean<B> bean : mTasks.values()) {
            if (bean.getStatus() == -1 && !mRunning.containsKey(bean.getId())) {
                waiting.add(bean);
            }
        }
        if (waiting.isEmpty()) {
            return null;
        }
        return mSchedule != null ? mSchedule.selectNext(waiting) : waiting.get(0);
    }

    private boolean run(VideoTaskBean<B> bean) {
        BaseVideoExecutor<B> executor = mCreator == null ? null : mCreator.createDownloadTask(bean.getId());
        // Status 3 is set when the creator is missing or gives no executor, which also keeps fill
        // from picking this bean again.
        if (executor == null) {
            DebugLog.log(TAG, "no executor for ", bean.getId());
            bean.setStatus(3);
            return false;
        }
        executor.setListener(new ExecutorListener());
        // The executor sits in mRunning and the bean is at 1 before start is called; a false start
        // undoes both and leaves status 0.
        mRunning.put(bean.getId(), executor);
        bean.setStatus(1);
        if (!executor.start()) {
            mRunning.remove(bean.getId());
            bean.setStatus(0);
            return false;
        }
        return true;
    }

    /** An executor has ended (done, failed): its room goes to the next waiting task when auto running. */
    private void onEnded(B task, int status) {
        synchronized (this) {
            // Frees the task's room and records 2 (complete) or 3 (error) on the bean; it starts
            // nothing itself.
            mRunning.remove(task.getId());
            VideoTaskBean<B> bean = mTasks.get(task.getId());
            if (bean != null) {
                bean.setStatus(status);
            }
        }
    }

    private void next(B task) {
        synchronized (this) {
            // Refills only while auto running: after a completion, where the executor's bean has
            // status 2, or after an error when that bean's autoNextTaskWhenError allows it.
            if (mAutoRunning && (task.getStatus() == 2 || task.autoNextTaskWhenError())) {
                fill();
            }
        }
    }

    private class ExecutorListener implements BaseVideoExecutor.TaskListener<B> {
        @Override
        public void onStart(B bean) {
            if (mListener != null) {
                mListener.onStart(bean);
            }
        }

        @Override
        public void onDoing(B bean, long completeSize) {
            if (mListener != null) {
                mListener.onDoing(bean, completeSize);
            }
        }

        @Override
        public void onPause(B bean) {
            if (mListener != null) {
                mListener.onPause(bean);
            }
        }

        @Override
        public void onAbort(B bean) {
            if (mListener != null) {
                mListener.onAbort(bean);
            }
        }

        @Override
        public void onComplete(B bean) {
            // onEnded runs before mListener is told, so the listener already sees the task outside
            // the running set; next comes last, so new tasks start only after the listener has
            // heard of this one.
            onEnded(bean, 2);
            if (mListener != null) {
                mListener.onComplete(bean);
            }
            next(bean);
        }

        @Override
        public void onError(B bean, String errorCode, boolean retry) {
            onEnded(bean, 3);
            if (mListener != null) {
                mListener.onError(bean, errorCode, retry);
            }
            next(bean);
        }
    }
}
