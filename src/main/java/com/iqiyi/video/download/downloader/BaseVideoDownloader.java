/*
 * Drives downloads by keeping each change in step across three places: the bean list in
 * mAllDownloadData, the ids in mTaskMgr, and the records behind saveToPersistence. Add, delete and
 * update each change the data first, then save the records, then tell every registered listener.
 * The task manager's reports come back through TaskEvents, which saves on pause, complete and
 * error and then checks whether all work has ended. Every method here uses mAllDownloadData
 * without a null check, so the subclass has to set it before any of them runs.
 */
package com.iqiyi.video.download.downloader;

import android.content.Context;

import com.iqiyi.video.download.downloader.taskmgr.VideoTaskManager;
import com.iqiyi.video.download.video.engine.data.VideoDataSource;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.download.video.engine.task.IVideoSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * The downloader's common part: the tasks (mAllDownloadData) and the task manager that runs them,
 * their records kept through the subclass (saveToPersistence, loadFromPersistence), their files
 * (deleteLocalFile), and the listeners told of every change. The subclass says how records are
 * stored, files deleted and fields updated.
 */
public abstract class BaseVideoDownloader<B extends XTaskBean> implements IVideoDownloader<B> {

    private static final String TAG = "BaseVideoDownloader";

    /** A delete asked by the user; the type onDelete reports. */
    public static final int DELETE_TYPE_USER = 1;
    /** Records found invalid on load. */
    public static final int DELETE_TYPE_INVALID = 2;

    /**
     * Tells saveToPersistence whether to insert, remove or rewrite the given records.
     */
    public enum PersistenceType {
        CREATE, DELETE, UPDATE
    }

    public interface ISavePersistenceListener<B> {
        void addSuccess(List<B> list);
    }

    /** A save listener for which the delete runs on the calling thread. */
    public interface SyncSavePersistenceListener<B> extends ISavePersistenceListener<B> {
    }

    public interface ILoadFromPersistenceListener<B> {
        void loadSuccess(List<B> list);

        void loadFail();
    }

    public interface IDeleteFileListener<B> {
        void deleteSuccess(List<B> list);

        void deleteFailed(List<B> list);
    }

    /**
     * The task manager works on ids only; ids() maps beans to ids through mAllDownloadData.getId.
     */
    protected final VideoTaskManager<B> mTaskMgr;
    protected VideoDataSource<B> mAllDownloadData;
    protected Context mContext;
    /**
     * Copy-on-write lets listeners register or unregister, even from a callback, while another
     * thread is iterating the list.
     */
    private final List<IVideoDownloaderListener<B>> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Set after a load that succeeded or failed, and cleared by stopAndClear; while it is set,
     * load(false) skips reading the records.
     */
    private volatile boolean mLoaded;
    private volatile int mNetModel;

    /** What the downloader is told on the main thread: 32, the network turned Wi-Fi (listeners told). */
    protected final android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 32) {
                for (IVideoDownloaderListener<B> l : mListeners) {
                    l.onNetworkWifi();
                }
            }
        }
    };

    protected BaseVideoDownloader(VideoTaskManager<B> taskMgr) {
        mTaskMgr = taskMgr;
        // Every report from the task manager goes through TaskEvents, so records and listeners
        // stay in step with the tasks.
        mTaskMgr.setListener(new TaskEvents());
    }

    protected abstract boolean saveToPersistence(List<B> datas, PersistenceType type,
            ISavePersistenceListener<B> listener);

    protected abstract void loadFromPersistence(ILoadFromPersistenceListener<B> listener);

    protected abstract boolean deleteLocalFile(List<B> datas, IDeleteFileListener<B> listener);

    protected abstract boolean deleteLocalFileSync(List<B> datas, IDeleteFileListener<B> listener);

    public abstract void deleteLocalFile(List<B> datas);

    protected abstract boolean onUpdateDownloadTask(List<B> tasks, int event, Object eventData);

    protected abstract boolean onUpdateDownloadTask(List<B> dataList, List<B> dbList, int event);

    protected abstract void setDeleteFlag(List<B> list);

    protected abstract void setTaskSchedule(IVideoSchedule<B> schedule);

    /** The network came back on Wi-Fi. */
    protected void netWorkToWifi() {
    }

    /** The network the downloads go over (1 Wi-Fi, 2 mobile), as the tasks' downloader reads it. */
    protected void setNetModel(int netModel) {
        mNetModel = netModel;
    }

    public int getNetModel() {
        return mNetModel;
    }

    @Override
    public void load(boolean force) {
        // When already loaded and not forced, listeners get onLoad again without onPrepare and
        // without a new read.
        if (mLoaded && !force) {
            for (IVideoDownloaderListener<B> l : mListeners) {
                l.onLoad();
            }
            return;
        }
        for (IVideoDownloaderListener<B> l : mListeners) {
            l.onPrepare();
        }
        loadFromPersistence(new ILoadFromPersistenceListener<B>() {
            @Override
            public void loadSuccess(List<B> list) {
                // Both stores are cleared first, so a forced reload replaces the tasks instead of
                // adding them twice; only what addAll reports as added reaches the task manager.
                mAllDownloadData.clear();
                mTaskMgr.clear();
                List<B> added = mAllDownloadData.addAll(list);
                mTaskMgr.addTasks(ids(added));
                mLoaded = true;
                for (IVideoDownloaderListener<B> l : mListeners) {
                    l.onLoad();
                }
            }

            @Override
            public void loadFail() {
                DebugLog.log(TAG, "load failed");
                // A failed load still counts as loaded, so a later load(false) won't retry it;
                // listeners get onLoad either way.
                mLoaded = true;
                for (IVideoDownloaderListener<B> l : mListeners) {
                    l.onLoad();
                }
            }
        });
    }

    /** Tasks whose records were invalid on load: their records and files go. */
    protected void deleteInvalidDownloadTasks(List<B> list) {
        saveToPersistence(list, PersistenceType.DELETE, null);
        deleteLocalFile(list);
    }

    @Override
    public boolean addDownloadTasks(List<B> tasks) {
        final List<B> added = mAllDownloadData.addAll(tasks);
        // When addAll accepts none of the tasks, nothing is saved and no listener is told.
        if (added.isEmpty()) {
            return false;
        }
        for (B task : added) {
            // Any task not at status 2, which afterEnd counts as done, is reset to -1, which
            // afterEnd counts as waiting. For example, statuses 2, 0 and 3 become 2, -1 and -1.
            if (task.getStatus() != 2) {
                task.setStatus(-1);
            }
        }
        // The records are written before the task manager gets the ids and before the listeners
        // hear onAdd.
        saveToPersistence(added, PersistenceType.CREATE, null);
        mTaskMgr.addTasks(ids(added));
        for (IVideoDownloaderListener<B> l : mListeners) {
            l.onAdd(added);
        }
        return true;
    }

    @Override
    public boolean deleteDownloadTask(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        return deleteDownloadTasks(ids);
    }

    @Override
    public boolean deleteDownloadTasks(List<String> ids) {
        return delete(ids, false);
    }

    @Override
    public boolean deleteDownloadTasksSync(List<String> ids) {
        return delete(ids, true);
    }

    private boolean delete(List<String> ids, boolean sync) {
        // Ids that match no task are dropped; if none match, nothing changes and false is
        // returned.
        List<B> list = mAllDownloadData.getByIds(ids);
        if (list.isEmpty()) {
            return false;
        }
        // The delete flag is set before the task manager and the data source drop the tasks; the
        // records, the files and then the listeners follow.
        setDeleteFlag(list);
        mTaskMgr.remove(ids(list));
        mAllDownloadData.removeByIds(ids(list));
        if (sync) {
            // The empty listener only marks this save as synchronous through its type; its
            // addSuccess does nothing.
            saveToPersistence(list, PersistenceType.DELETE, new SyncSavePersistenceListener<B>() {
                @Override
                public void addSuccess(List<B> l) {
                }
            });
            deleteLocalFileSync(list, null);
        } else {
            saveToPersistence(list, PersistenceType.DELETE, null);
            deleteLocalFile(list);
        }
        for (IVideoDownloaderListener<B> l : mListeners) {
            l.onDelete(list, DELETE_TYPE_USER);
        }
        return true;
    }

    @Override
    public void clearAllDownloadTask() {
        // Deletes every current task through the asynchronous path, using a copy of the list so
        // the removal can't disturb the iteration.
        deleteDownloadTasks(ids(mAllDownloadData.copyAll()));
    }

    @Override
    public boolean updateDownloadTasks(List<String> ids, int key, Object value) {
        List<B> list = mAllDownloadData.getByIds(ids);
        // When the subclass reports no change, nothing is saved and no listener is told.
        if (list.isEmpty() || !onUpdateDownloadTask(list, key, value)) {
            return false;
        }
        saveToPersistence(list, PersistenceType.UPDATE, null);
        for (IVideoDownloaderListener<B> l : mListeners) {
            l.onUpdate(list, key);
        }
        return true;
    }

    @Override
    public boolean updateDownloadTasks(List<B> tasks, int key) {
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        // This overload saves and reports every task the downloader holds, not only the ones
        // passed in.
        List<B> own = mAllDownloadData.copyAll();
        if (!onUpdateDownloadTask(own, tasks, key)) {
            return false;
        }
        saveToPersistence(own, PersistenceType.UPDATE, null);
        for (IVideoDownloaderListener<B> l : mListeners) {
            l.onUpdate(own, key);
        }
        return true;
    }

    @Override
    public B findDownloadTaskById(String id) {
        return mAllDownloadData.getById(id);
    }

    @Override
    public List<B> getAllDownloadTask() {
        return mAllDownloadData.copyAll();
    }

    @Override
    public B getRunningObject() {
        List<String> running = mTaskMgr.getRunningIds();
        // The first running id stands for the running task; null when none is running.
        return running.isEmpty() ? null : mAllDownloadData.getById(running.get(0));
    }

    @Override
    public List<B> getRunningObjectList() {
        return mAllDownloadData.getByIds(mTaskMgr.getRunningIds());
    }

    @Override
    public boolean hasTaskRunning() {
        return mTaskMgr.hasTaskRunning();
    }

    @Override
    public boolean startDownload() {
        return mTaskMgr.startAll();
    }

    @Override
    public boolean startDownload(String id) {
        return mTaskMgr.start(id);
    }

    @Override
    public boolean stopDownload(String id) {
        return mTaskMgr.pause(id);
    }

    @Override
    public boolean pauseDownload() {
        // Always returns true and always tells listeners onPauseAll; stopAllDownload does the
        // same.
        mTaskMgr.pauseAll();
        for (IVideoDownloaderListener<B> l : mListeners) {
            l.onPauseAll();
        }
        return true;
    }

    @Override
    public boolean pauseDownload(String id) {
        return mTaskMgr.pause(id);
    }

    @Override
    public boolean startAllDownload() {
        return mTaskMgr.startAll();
    }

    @Override
    public boolean stopAllDownload() {
        return pauseDownload();
    }

    @Override
    public boolean isAutoRunning() {
        return mTaskMgr.isAutoRunning();
    }

    @Override
    public void setAutoRunning(boolean autoRunning) {
        mTaskMgr.setAutoRunning(autoRunning);
    }

    @Override
    public void setTaskStatus(B task, int status) {
        if (task == null) {
            return;
        }
        // The passed task may be a different object from the one kept here, so both get the
        // status, and the task manager does too.
        B own = mAllDownloadData.getById(task.getId());
        if (own != null) {
            own.setStatus(status);
        }
        task.setStatus(status);
        mTaskMgr.setTaskStatus(task.getId(), status);
    }

    @Override
    public void registerListener(IVideoDownloaderListener<B> listener) {
        // A listener that is already registered isn't added again, so it never hears an event
        // twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(IVideoDownloaderListener<B> listener) {
        mListeners.remove(listener);
    }

    /** Stops every task and forgets them (the downloader's exit). */
    protected void stopAndClear() {
        // mLoaded is cleared as well, so the next load reads the records again even without force.
        mTaskMgr.clear();
        mAllDownloadData.clear();
        mLoaded = false;
    }

    private List<String> ids(List<B> list) {
        List<String> ids = new ArrayList<>();
        for (B b : list) {
            // The id comes from the data source's getId rather than from the bean itself.
            ids.add(mAllDownloadData.getId(b));
        }
        return ids;
    }

    /** The task manager's reports: records kept up to date and the listeners told. */
    private class TaskEvents implements BaseVideoExecutor.TaskListener<B> {
        @Override
        public void onStart(B bean) {
            for (IVideoDownloaderListener<B> l : mListeners) {
                l.onStart(bean);
            }
        }

        @Override
        public void onDoing(B bean, long completeSize) {
            // completeSize isn't passed on; listeners read progress from the bean. Progress isn't
            // saved here either, only on pause, complete and error.
            for (IVideoDownloaderListener<B> l : mListeners) {
                l.onDownloading(bean);
            }
        }

        @Override
        public void onPause(B bean) {
            save(bean);
            for (IVideoDownloaderListener<B> l : mListeners) {
                l.onPause(bean);
            }
        }

        @Override
        public void onAbort(B bean) {
        }

        @Override
        public void onComplete(B bean) {
            save(bean);
            for (IVideoDownloaderListener<B> l : mListeners) {
                l.onComplete(bean);
            }
            afterEnd();
        }

        @Override
        public void onError(B bean, String errorCode, boolean retry) {
            // The error code and the retry flag go no further than this method; listeners get only
            // the bean.
            save(bean);
            for (IVideoDownloaderListener<B> l : mListeners) {
                l.onError(bean);
            }
            afterEnd();
        }

        private void save(B bean) {
            List<B> list = new ArrayList<>();
            list.add(bean);
            saveToPersistence(list, PersistenceType.UPDATE, null);
        }

        /** All tasks done: onFinishAll; none running and none waiting to: onNoDowningTask. */
        private void afterEnd() {
            // Traced on statuses: [2, 2] gives onFinishAll; [2, 3] with nothing running gives
            // onNoDowningTask; [2, -1] gives neither. An empty list counts as all done and gives
            // onFinishAll.
            boolean allDone = true;
            boolean waiting = false;
            for (B b : mAllDownloadData.copyAll()) {
                if (b.getStatus() != 2) {
                    allDone = false;
                }
                if (b.getStatus() == -1) {
                    waiting = true;
                }
            }
            if (allDone) {
                for (IVideoDownloaderListener<B> l : mListeners) {
                    l.onFinishAll();
                }
            } else if (!waiting && !mTaskMgr.hasTaskRunning()) {
                for (IVideoDownloaderListener<B> l : mListeners) {
                    l.onNoDowningTask();
                }
            }
        }
    }
}
