/*
 * Connects the generic video download engine to download records, a record database and the files
 * on disk. The constructor sets up a task manager whose creator reads each record's downloadWay to
 * pick a task class, and a data source keyed by record id. Database work is mostly queued on the
 * shared DownloadDbController, so results come back through callbacks. Loading repairs records and
 * drops invalid ones, updates merge event data or database values into the in-memory records, and
 * file deletion runs either synchronously or on a one-shot timer thread.
 */
package com.iqiyi.video.download.downloader;

import android.content.Context;

import com.iqiyi.video.download.DownloadManager;
import com.iqiyi.video.download.database.DownloadEvent;
import com.iqiyi.video.download.database.CreateRecordsTask;
import com.iqiyi.video.download.database.DeleteRecordsTask;
import com.iqiyi.video.download.database.LoadRecordsTask;
import com.iqiyi.video.download.database.controller.BaseDbTask.DbResultCallback;
import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.statistics.CubeStatistics;
import com.iqiyi.video.download.config.QiyiDownloadConfigMgr;
import com.iqiyi.video.download.downloader.taskmgr.VideoTaskManager;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.task.HCDNDownloadTask;
import com.iqiyi.video.download.task.MixDownloadTask;
import com.iqiyi.video.download.task.Mp4DownloadTask;
import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.iqiyi.video.download.utils.DownloadObjectChecker;
import com.iqiyi.video.download.video.engine.data.VideoDataSource;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.download.video.engine.task.IVideoSchedule;
import com.iqiyi.video.download.video.engine.task.VideoTaskBean;
import com.iqiyi.video.download.video.engine.taskmgr.IVideoTaskCreator;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * 业务相关的下载器
 */
public class QiyiVideoDownloader extends BaseVideoDownloader<DownloadObject> {

    private static final String TAG = "QiyiVideoDownloader";

    /**
     * Shared by every task this class creates and by all persistence calls, so create, load,
     * delete and update work goes through one controller queue.
     */
    private DownloadDbController mDbController;

    public QiyiVideoDownloader(Context context, DownloadDbController dbController) {
        // The task manager is built before mTaskMgr is used on the next line; the creator must be
        // set before any task is started, or the manager has no way to build executors.
        super(new VideoTaskManager<DownloadObject>(CubeStatistics.getInstance()));
        mTaskMgr.setDownloadCreator(new DownloadTaskCreator());
        // Records are looked up by their own getId(), so the same id that the task manager passes
        // to createDownloadTask and createTaskBean finds the record here.
        mAllDownloadData = new VideoDataSource<DownloadObject>() {
            @Override
            public String getId(DownloadObject download) {
                return download.getId();
            }

            @Override
            public String getSourceName() {
                return "VIDEO";
            }
        };
        this.mContext = context;
        mDbController = dbController;
    }

    @Override
    public void init() {
        //do nothing
    }

    @Override
    protected void setTaskSchedule(IVideoSchedule<DownloadObject> schedule) {
        //不需要该接口
    }

    @Override
    public void setMaxParalleNum(int num) {
        // Only forwards the limit; the task manager decides how many executors run at once.
        mTaskMgr.setMaxParalle(num);
    }

    /**
     * Called by the task manager with a record id; both methods read the current record from
     * mAllDownloadData, so a record that is not in the data source yields null instead of a task.
     */
    public class DownloadTaskCreator implements IVideoTaskCreator<DownloadObject> {

        @Override
        public BaseVideoExecutor createDownloadTask(String id) {
            DebugLog.d(TAG, "createDownloadTask taskId:", id);
            DownloadObject mBean = mAllDownloadData.getById(id);
            if (mBean == null) {
                DebugLog.d(TAG, "createDownloadTask mBean is null");
                return null;
            }
            DebugLog.log(TAG, "createDownloadTask downloadWay:", mBean.downloadWay);
            // Each downloadWay maps to one task class, and every task gets the same context and
            // database controller. For example a record with downloadWay 8 gets an
            // HCDNDownloadTask; a value with no case, such as 5, falls through and returns null.
            switch (mBean.downloadWay) {
                case 0:
                    DebugLog.d(TAG, "创建下载任务>>>DOWNLOAD_WAY_CDN");
                    return new Mp4DownloadTask(mContext, mBean, mDbController);
                case 8:
                    DebugLog.d(TAG, "创建下载任务>>>DOWNLOAD_WAY_HCDN_DOWNLOADER");
                    return new HCDNDownloadTask(mContext, mBean, mDbController);
                case 3:
                    DebugLog.d(TAG, "创建下载任务>>>DOWNLOAD_WAY_MIX");
                    return new MixDownloadTask(mContext, mBean, mDbController);
            }
            DebugLog.d(TAG, "没有匹配上downlowadWay");
            return null;
        }

        @Override
        public VideoTaskBean<DownloadObject> createTaskBean(String id) {
            DownloadObject task = mAllDownloadData.getById(id);
            if (task == null) {
                DebugLog.d(TAG, "createTaskBean  task ==null");
                return null;
            }
            // The bean takes the record's status and schedule bean as they are at this moment, and
            // the manager schedules from this bean.
            return new VideoTaskBean<DownloadObject>(id, task.getStatus(), task.getScheduleBean());
        }
    }


    @Override
    public boolean isAutoRunning() {
        return mTaskMgr.isAutoRunning();
    }


    @Override
    public void exit() {
        // Exit and stopAndClear do the same work here; nothing else is released.
        stopAndClear();
    }

    /**
     * postsave数据
     */
    @Override
    protected boolean saveToPersistence(final List<DownloadObject> datas, PersistenceType type,
            final ISavePersistenceListener<DownloadObject> listener) {
        // Null or empty input returns false before any database task is queued, so the listener is
        // not called.
        if (datas == null || datas.size() == 0) {
            return false;
        }
        switch (type) {
            case CREATE:

                CreateRecordsTask createRecordsTask = new CreateRecordsTask(new DbResultCallback() {
                    @Override
                    public void callBack(int cnt, Object data) {
                        // A count of -1 is taken as failure; in that case the listener gets no
                        // call at all, neither success nor a failure callback.
                        if (cnt != -1) {
                            if (listener != null) {
                                listener.addSuccess(datas);
                            }
                        }
                    }

                }, datas);
                mDbController.addDbTask(createRecordsTask);
                return true;
            case DELETE:
                DeleteRecordsTask deleteRecordsTask = new DeleteRecordsTask(datas, null);
                // Only a SyncSavePersistenceListener gets a delete that runs on the caller's
                // thread, followed by addSuccess. Every other case, null listener included, queues
                // the delete, and the listener is never told about it.
                if (listener == null || !(listener instanceof SyncSavePersistenceListener)) {
                    mDbController.addDbTask(deleteRecordsTask);
                } else {
                    deleteRecordsTask.execute();
                    listener.addSuccess(datas);
                }
                return true;
            case UPDATE:
                // Updates are queued with no callback, so the listener passed in is not called for
                // UPDATE.
                DownloadEvent downloadEvent = new DownloadEvent(datas, null);
                mDbController.addDbTask(downloadEvent);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean deleteLocalFile(final List<DownloadObject> datas, final IDeleteFileListener<DownloadObject> listener) {
        DebugLog.d(TAG, "deleteLocalFile");
        // A new named Timer is made for each call, and the method returns true at once, before any
        // file is touched; the listener is called later on the timer's thread.
        final Timer deleteTimer = new Timer("deleteLocalFile");
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Cancelling first stops the timer thread after this single run, so each call
                // leaves no lasting thread behind.
                deleteTimer.cancel();
                //删除本地文件
                HCDNDownloaderCreator creator = DownloadManager.getInstance(mContext).getHCDNDownloaderCreator();
                List<DownloadObject> deleted = DownloadCubeHelper.deleteDownloadFiles(datas, creator);

                if (listener == null) {
                    return;
                }


                // When at least one record was deleted only deleteSuccess is called, so records
                // that failed in the same batch are not reported. Only when nothing was deleted is
                // each record's folder checked, and deleteFailed may then get an empty list.
                if (deleted.size() > 0) {
                    listener.deleteSuccess(deleted);
                } else {
                    //需要判断下文件夹是否存在，如果存在是删除失败
                    List<DownloadObject> failedDeletedFile = new ArrayList<DownloadObject>();
                    for (DownloadObject download : datas) {
                        File file = new File(download.downloadFileDir);
                        if (file.isDirectory() && file.exists()) {
                            DebugLog.d(TAG, "文件夹还存在，因此认定删除失败, dir:", download.downloadFileDir);
                            failedDeletedFile.add(download);
                        }
                    }
                    listener.deleteFailed(failedDeletedFile);
                }
            }
        };
        // The delete runs one second after the call, not at once.
        deleteTimer.schedule(task, 1 * 1000);
        return true;

    }

    @Override
    protected boolean deleteLocalFileSync(final List<DownloadObject> datas, final IDeleteFileListener<DownloadObject> listener) {
        DebugLog.d(TAG, "deleteLocalFileSync");
        //删除本地文件
        HCDNDownloaderCreator creator = DownloadManager.getInstance(mContext).getHCDNDownloaderCreator();
        //必须同步操作
        List<DownloadObject> deleted = DownloadCubeHelper.deleteDownloadFiles(datas, creator);
        // The files are already deleted before this check, so a false result with a null listener
        // does not mean the deletion did not happen.
        if (listener == null) {
            return false;
        }
        // Same reporting rule as the timer version, but the listener is called on the caller's
        // thread before the method returns.
        if (deleted.size() > 0) {
            listener.deleteSuccess(deleted);
        } else {
            //需要判断下文件夹是否存在，如果存在是删除失败
            List<DownloadObject> failedDeletedFile = new ArrayList<DownloadObject>();
            for (DownloadObject download : datas) {
                File file = new File(download.downloadFileDir);
                if (file.isDirectory() && file.exists()) {
                    DebugLog.d(TAG, "文件夹还存在，因此认定删除失败, dir:", download.downloadFileDir);
                    failedDeletedFile.add(download);
                }
            }
            listener.deleteFailed(failedDeletedFile);
        }
        return true;
    }

    /**
     * 更新下载数据
     *
     * @param taskList downloadTask 队列
     * @param event    事件
     * @param eventData 对应事件的数据
     * @return
     */
    @Override
    protected boolean onUpdateDownloadTask(List<DownloadObject> taskList, int event, Object eventData) {
        switch (event) {
            case 32: {
                DebugLog.d(TAG, "小红点刷新");
                // A shallow copy is looped over, so the fields set below change the same record
                // objects that taskList holds.
                List<DownloadObject> allDownloadList = new ArrayList<DownloadObject>(taskList);
                for (DownloadObject download : allDownloadList) {
                    if (download.status == DownloadStatus.FINISHED) {
                        // The value applies only to FINISHED items. eventData is cast to String, and
                        // text that cannot be parsed falls back to 1.
                        download.clicked = StringUtils.toInt((Object) (String) eventData, 1);
                    }
                }
                return true;
            }
            case 35: {
                DebugLog.log(TAG, "更新文件大小");
                List<DownloadObject> allDownloadList = new ArrayList<DownloadObject>(taskList);
                // The sizes are matched to tasks by position, so eventData must be an ArrayList<Long> at
                // least as long as taskList. Index i of the sizes goes to task i; a shorter list
                // throws IndexOutOfBoundsException.
                List<Long> allFileSize = new ArrayList<Long>((ArrayList<Long>) eventData);
                for (int i = 0; i < allDownloadList.size(); i++) {
                    allDownloadList.get(i).fileSize = allFileSize.get(i);
                }
                return true;
            }
            case 36: {
                DebugLog.log(TAG, "更新杜比开关");
                // A non-Boolean eventData is ignored, but true is still returned.
                if (eventData instanceof Boolean) {
                    Boolean bool = (Boolean) eventData;
                    List<DownloadObject> dList = new ArrayList<DownloadObject>(taskList);
                    for (DownloadObject down : dList) {
                        down.showDubi = bool;
                    }
                }
                return true;
            }
            case 40: {
                DebugLog.log(TAG, "更新封面图专辑图");
                List<DownloadObject> allDownloadList = new ArrayList<DownloadObject>(taskList);
                // eventData must be a boxed Integer; a null eventData throws on unboxing.
                int state = (int) eventData;
                for (DownloadObject down : allDownloadList) {
                    if (down.imgUrlState == 0 && (state == 1 || state == 2)) {
                        down.imgUrlState = state;
                    } else if (down.imgUrlState == 1 && state == 2) {
                        down.imgUrlState = 3;
                    } else if (down.imgUrlState == 2 && state == 1) {
                        down.imgUrlState = 3;
                    }
                }
                return true;
            }
            case 34: {
                DebugLog.d(TAG, "更新离线播放记录");
                List<DownloadObject> allDownloadList = new ArrayList<DownloadObject>(taskList);
                // eventData must be a Map from "albumId_tvId" keys to records, for example key
                // "100_200" for albumId 100 and tvId 200. A record whose key is missing gets null
                // from get().
                Map<String, Long> recordMap = new HashMap<String, Long>((Map<String, Long>) eventData);
                for (DownloadObject download : allDownloadList) {
                    // Only records with clicked equal to 1 take a play record; the others keep
                    // their old playRc.
                    if (download.clicked == 1) { //下载弹框点击过的
                        download.playRc = recordMap.get(download.albumId + "_" + download.tvId);
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }


    @Override
    protected boolean onUpdateDownloadTask(List<DownloadObject> dataList, List<DownloadObject> dbList, int event) {
        // Event 33 returns whether any folder path changed. The other three events always return
        // true, and they copy database values onto the in-memory records by id.
        switch (event) {
            case 33:
                //刷新文件夹路径
                return onUpdateFileDir(dataList);
            case 38:
                onUpdateCanPlay(dataList, dbList);
                return true;
            case 37:
                onUpdateCompleteTime(dataList, dbList);
                return true;
            case 39:
                onUpdateVDownloadBatch(dataList, dbList);
                return true;
            default:
                return false;

        }
    }

    /**
     * loaddata成功
     *
     * @param loadData
     * @param listener
     */
    private void onLoadDataSuccess(List<DownloadObject> loadData, final ILoadFromPersistenceListener<DownloadObject> listener) {
        List<DownloadObject> needDel = new ArrayList<DownloadObject>();
        // Each loaded record is first given defaults, then repaired, and only then checked, so a
        // record that repair can fix is kept.
        for (DownloadObject download : loadData) {

            // 旧的数据库没有这个字段取出来的值就是-1，不能再作为判断条件了
            if (download.downloadWay == -1) {
                download.downloadWay = 0;
            }
            // initialize error code
            download.errorCode = "";

            DownloadObjectChecker.repair(download);
            if (!DownloadObjectChecker.isValid(download)) {
                needDel.add(download);
            }

        }
        // removeAll returns true only when at least one invalid record was in the list, so the
        // delete call and its log run only then.
        if (loadData.removeAll(needDel)) {
            deleteInvalidDownloadTasks(needDel);
            DebugLog.log(TAG, "删除needDel字段为1的下载记录成功！删除记录个数:", needDel.size());
        }

        // With no listener the cleaned list is built but not handed on, and it is not printed
        // either.
        if (listener != null) {
            listener.loadSuccess(loadData);
            DebugLog.log(TAG, "loadFromPersistence 加载下载对象的个数:", loadData.size());
            printLoadData(loadData);
        }
    }

    private void printLoadData(List<DownloadObject> loadData) {
        // The loop is skipped when debug output is off, so large lists cost nothing to print then.
        if (DebugLog.isDebug()) {
            for (DownloadObject downloadObject : loadData) {
                DebugLog.d(TAG, "loadData:", downloadObject, '\n');
            }
        }
    }

    /**
     * 刷新文件路径
     *
     * @param list
     * @return
     */
    private boolean onUpdateFileDir(List<DownloadObject> list) {
        //更新文件夹路径
        List<DownloadObject> oldDownloadList = new ArrayList<DownloadObject>();  //存放老数据
        boolean hasChanged = false;

        for (DownloadObject download : list) {
            // Records with status 2 keep their folder; all others are moved to a new folder and
            // start again from zero completed size.
            if (download.getStatus() != 2) {
                // Only records with progress above 0 are copied, and the copy keeps the old
                // folder. The copy is made before the path changes, so the old files can still be
                // found and deleted.
                if (download.progress > 0) {
                    DownloadObject oldBean = new DownloadObject(download.albumId, download.tvId, download.vid);
                    oldBean.update(download);
                    oldDownloadList.add(oldBean);
                }
                //换路径
                download.downloadFileDir = DownloadDirUtils.getDownloadDir(download.DOWNLOAD_KEY);
                DebugLog.d(TAG, "更新下载路径,下载任务id:", download.getId(), " 新路径:", download.downloadFileDir);
                download.setCompleteSize(0);
                // Cleared because the files that made play possible are in the old folder, which
                // is being deleted.
                download.isDownloadPlay = false;
                hasChanged = true;
            }
        }
        //统一删除
        if (oldDownloadList.size() > 0) {
            DebugLog.log(TAG, "delete old cache:", oldDownloadList.size());
            // Uses the timer-based delete with a listener that does nothing, so old files go about
            // a second later and their result is not seen.
            deleteLocalFile(oldDownloadList);   //删除老的数据
        }
        return hasChanged;
    }

    private void onUpdateCompleteTime(List<DownloadObject> mAllDownloadList, List<DownloadObject> dbBeanList) {
        List<DownloadObject> allDownloadList = mAllDownloadList;
        // Every pair of database record and in-memory record is compared, so the cost is the
        // product of the two list sizes. Every in-memory record with a matching id gets the
        // database value, and ids with no match keep theirs.
        for (DownloadObject dbObj : dbBeanList) {
            Iterator<DownloadObject> iterator = allDownloadList.iterator();
            while (iterator.hasNext()) {
                DownloadObject dbt = iterator.next();
                if (dbt.getId().equals(dbObj.getId())) {
                    dbt.dl_complete_time = dbObj.dl_complete_time;
                }
            }
        }
    }

    private void onUpdateCanPlay(List<DownloadObject> mAllDownloadList, List<DownloadObject> dbBeanList) {
        // Same id matching as onUpdateCompleteTime, copying isDownloadPlay.
        for (DownloadObject dbObj : dbBeanList) {
            Iterator<DownloadObject> iterator = mAllDownloadList.iterator();
            while (iterator.hasNext()) {
                DownloadObject dbt = iterator.next();
                if (dbt.getId().equals(dbObj.getId())) {
                    dbt.isDownloadPlay = dbObj.isDownloadPlay;
                }
            }
        }
    }

    private void onUpdateVDownloadBatch(List<DownloadObject> mAllDownloadList, List<DownloadObject> dbBeanList) {
        // Same id matching as onUpdateCompleteTime, copying vipVideo.
        for (DownloadObject dbObj : dbBeanList) {
            Iterator<DownloadObject> iterator = mAllDownloadList.iterator();
            while (iterator.hasNext()) {
                DownloadObject dbt = iterator.next();
                if (dbt.getId().equals(dbObj.getId())) {
                    dbt.vipVideo = dbObj.vipVideo;
                }
            }
        }
    }

    @Override
    protected void loadFromPersistence(final ILoadFromPersistenceListener<DownloadObject> listener) {
        LoadRecordsTask loadRecordsTask = new LoadRecordsTask(new DbResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void callBack(int cnt, Object data) {

                // The count is ignored; only a null data value counts as a failed load, so an
                // empty list still goes to onLoadDataSuccess.
                ArrayList<DownloadObject> loadData = (ArrayList<DownloadObject>) data;
                if (loadData != null) {
                    onLoadDataSuccess(loadData, listener);
                } else if (listener != null) {
                    listener.loadFail();
                    DebugLog.d(TAG, "loadFromPersistence loadData is null");
                }


            }
        });
        // Queued like the other database tasks, so the listener is called later, not before this
        // method returns.
        mDbController.addDbTask(loadRecordsTask);
    }

    @Override
    protected void setDeleteFlag(final List<DownloadObject> list) {
        for (DownloadObject download : list) {
            // The flag is set in memory first, so the list written to the config already holds
            // mNeedDel equal to 1.
            download.mNeedDel = 1;
        }
        //异步写入配置
        QiyiDownloadConfigMgr.getInstance().writeToConfigAsync(list);
    }

    /**
     * 只删除本地文件
     *
     * @param datas
     */
    @Override
    public void deleteLocalFile(final List<DownloadObject> datas) {
        // The result is dropped, because both callbacks do nothing; callers that need to know what
        // was deleted must use the two-argument form.
        deleteLocalFile(datas, new IDeleteFileListener<DownloadObject>() {

            @Override
            public void deleteSuccess(List<DownloadObject> result) {
            }

            @Override
            public void deleteFailed(List<DownloadObject> result) {
            }
        });
    }

}
