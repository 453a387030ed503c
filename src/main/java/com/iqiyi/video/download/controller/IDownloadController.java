/*
 * Wraps an IVideoDownloader with the checks and entry points used to start, pause, stop, delete,
 * find and update download tasks. Nearly every public method first checks that the downloader is
 * not null and then forwards the call to it, so with no downloader these calls only log or return
 * a default. checkAndDownload is the gate for starting work: it decides whether to start all tasks
 * or one task by id, based on the current network status and the mobile-data settings. Messages
 * posted to mDownloadLogicHandler lead either to that start logic or to the cache and metadata
 * hooks, which subclasses override.
 */
package com.iqiyi.video.download.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.video.download.traffic.TrafficHelper;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.module.DownloadDirUtils;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 下载逻辑单元
 * 通过IVideoDownloader实现下载逻辑的控制以及处理和通知
 */
public abstract class IDownloadController<B extends XTaskBean> {
    public static final String BASE_TAG = "IDownloadController";
    protected List<B> mDownloadList;
    /**
     * Every public method checks this for null before use, so a controller built with a null
     * downloader stays harmless but inactive.
     */
    protected IVideoDownloader<B> mDownloader;
    protected IVideoDownloaderListener<B> mDownloaderListener;
    protected Context mContext;

    /**
     * These hooks are empty here. The handler routes message codes 24, 40, 20, 21, 3, 2 and 25 to
     * them, so a subclass overrides only the ones it needs and receives the whole Message.
     */
    protected void updateVideoSize(Message msg) {
        //实现在具体业务代码里面
    }

    protected void updateAlbumImg(Message msg) {
        //实现在具体业务代码里面
    }

    protected void addLocalDownloadCache(Message msg) {
        //实现在具体业务代码里面
    }

    protected void removeLocalDownloadCache(Message msg) {
        //实现在具体业务代码里面
    }

    protected void updateLocalDownloadCache(Message msg) {
        //实现在具体业务代码里面
    }

    protected void resetLocalDownloadCache(Message msg) {
        //实现在具体业务代码里面
    }

    protected void updateBatchLocalDownloadCache(Message msg) {
        //实现在具体业务代码里面
    }

    /**
     * Bound to the Looper of the thread that constructs the controller, so every routed call runs
     * on that thread. Codes 18 and 1 expect a B or null in msg.obj, code 19 starts all tasks, and
     * unlisted codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mDownloadLogicHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    // A null obj here falls into the start-all branch of checkAndDownload, the
                    // same as code 19.
                    checkAndDownload((B) msg.obj, false);
                    break;
                case 19:
                    checkAndDownload(null, false);
                    break;
                case 1:
                    autoStartDownloadTask((B) msg.obj);
                    break;
                case 20:
                    addLocalDownloadCache(msg);
                    break;
                case 21:
                    removeLocalDownloadCache(msg);
                    break;
                case 3:
                    updateLocalDownloadCache(msg);
                    break;
                case 2:
                    resetLocalDownloadCache(msg);
                    break;
                case 25:
                    updateBatchLocalDownloadCache(msg);
                    break;
                case 24:
                    updateVideoSize(msg);
                    break;
                case 40:
                    updateAlbumImg(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The downloader is stored without any check; the list starts empty and the listener stays
     * unset here.
     */
    public IDownloadController(Context context, IVideoDownloader<B> downloader) {
        mDownloader = downloader;
        mContext = context;
        mDownloadList = new ArrayList<>();
    }

    /**
     * Starts only when hasRunningTask is false, and that is also the case with no downloader,
     * where checkAndDownload then returns early. A null obj means start all.
     */
    public void autoStartDownloadTask(B obj) {
        if (!hasRunningTask()) {
            checkAndDownload(obj, false);
        } else {
            DebugLog.log(BASE_TAG, "checkAndDownload>>hasRunningTask,do not download!");
        }
    }

    /*
     * 删除并停止特定下载任务
     */
    public void cancelDownloadTask(String tvId) {
        // Wrapped in a one-element list because deletion only accepts batches of ids.
        List<String> tmpList = new ArrayList<String>();
        tmpList.add(tvId);
        deleteDownloadTaskByKey(tmpList);
    }

    public void checkAndDownload(B task, boolean withBlockTask) {
        if (null == mDownloader) {
            DebugLog.log(BASE_TAG, "checkAndDownload>>mDownloader == null,"
                    + "do not download!");
            return;
        }
        // The status is read once, so every branch below judges the same snapshot.
        NetworkStatus curNetWorkStatus = NetworkUtils2.getNetworkStatus(mContext);
        if (task == null) { //全部启动
            // Any status other than OFF and WIFI counts as cellular. With mobile downloading
            // disabled it stops here, so the carrier branch below runs only when mobile
            // downloading is allowed.
            if (curNetWorkStatus != NetworkStatus.OFF
                    && curNetWorkStatus != NetworkStatus.WIFI
                    && !DownloadDirUtils.allowDownloadInMobile()) {
                DebugLog.log(BASE_TAG,
                        "checkAndDownload>>4G network and not allow download in mobile,"
                        + "do not download!");
                return;
            }
            if (curNetWorkStatus == NetworkStatus.WIFI) { //wifi 不用检查任何判断条件，直接下载
                DebugLog.log(BASE_TAG, "checkAndDownload>>wifi network,do download!");
                mDownloader.startDownload();
            } else if (curNetWorkStatus != NetworkStatus.OFF &&
                    curNetWorkStatus != NetworkStatus.WIFI) {//走运营商网络通道
                // Even with mobile downloading allowed, start-all on cellular also needs valid
                // direct flow, and auto-running is flagged first; the WIFI branch does not set
                // that flag.
                if (TrafficHelper.isDirectFlowValid()) { //直连流量有效
                    DebugLog.log(BASE_TAG, "checkAndDownload>>direct flow valid actually,"
                            + "do download!");
                    setAutoRunning(true);
                    mDownloader.startDownload();
                } else { //直连流量无效，不启动下载任务
                    DebugLog.log(BASE_TAG, "checkAndDownload>>direct flow "
                            + "invalid actually,do not download!");
                }
            } else {//其他情况，暂时不启动下载
                DebugLog.log(BASE_TAG, "checkAndDownload>>no network,do not download!");
            }
        } else if (NetworkStatus.OFF != curNetWorkStatus) {//单独某个文件的下载，需要保证有网络
            mDownloader.startDownload(task.getId());
        }
    }

    public void deleteAllDownloadTask() {
        DebugLog.log(BASE_TAG, "deleteDownloadTask");
        if (mDownloader != null) {
            mDownloader.clearAllDownloadTask();
        }
    }

    /**
     * Collects the ids and deletes them in one batch; deleteTasks must be non-null.
     */
    public void deleteDownloadTask(List<B> deleteTasks) {
        DebugLog.log(BASE_TAG, "deleteDownloadTask");
        if (mDownloader != null) {
            List<String> ids = new ArrayList<>();
            for (B task : deleteTasks) {
                ids.add(task.getId());
            }
            mDownloader.deleteDownloadTasks(ids);
        }
    }

    public void deleteDownloadTaskByKey(List<String> tvIds) {
        DebugLog.log(BASE_TAG, "deleteDownloadTaskByKey");
        if (mDownloader != null) {
            mDownloader.deleteDownloadTasks(tvIds);
        } else {
            DebugLog.log(BASE_TAG, "deleteDownloadTaskByKey>>mDownloader==null");
        }
    }

    public void deleteDownloadTaskByKeySync(List<String> tvIds) {
        DebugLog.log(BASE_TAG, "deleteDownloadTaskByKeySync");
        if (mDownloader != null) {
            mDownloader.deleteDownloadTasksSync(tvIds);
        } else {
            DebugLog.log(BASE_TAG, "deleteDownloadTaskByKeySync>>mDownloader==null");
        }
    }

    /**
     * Returns null when there is no downloader, otherwise whatever the downloader returns for this
     * id.
     */
    public B findDownloadTaskById(String tvId) {
        DebugLog.log(BASE_TAG, "findDownloadTaskByKey");
        B result = null;
        if (mDownloader != null) {
            result = mDownloader.findDownloadTaskById(tvId);
        }
        return result;
    }

    public void forceLoadFromDB() {
        if (null != mDownloader) {
            mDownloader.load(true);
        }
    }

    /**
     * Returns false without a downloader, so callers such as autoStartDownloadTask treat that case
     * as idle.
     */
    public boolean hasRunningTask() {
        boolean result = false;
        if (null != mDownloader) {
            result = mDownloader.hasTaskRunning();
        }
        return result;
    }

    public boolean isAutoRunning() {
        boolean result = false;
        if (null != mDownloader) {
            result = mDownloader.isAutoRunning();
        }
        return result;
    }


    public void pauseDownloadTask() {
        DebugLog.log(BASE_TAG, "pauseDownloadTask");
        if (null != mDownloader) {
            mDownloader.pauseDownload();
        }
    }

    public void setAutoRunning(boolean result) {
        if (null != mDownloader) {
            mDownloader.setAutoRunning(result);
        }
    }

    public void startAllTask() {
        DebugLog.log(BASE_TAG, "startAllTask");
        if (null != mDownloader) {
            DebugLog.log(BASE_TAG, "mDownloader.startAllDownload");
            mDownloader.startAllDownload();
        }
    }

    /**
     * Starts by id with no network check, unlike checkAndDownload; downloadObject must be
     * non-null.
     */
    public void startDownloadTask(B downloadObject) {
        DebugLog.log(BASE_TAG, "startDownloadTask");
        if (null != mDownloader) {
            mDownloader.startDownload(downloadObject.getId());
        }
    }

    /**
     * 点击下载任务的下载暂停按钮 调用
     */
    public void startOrPauseDownloadTask(B task) {
        DebugLog.log(BASE_TAG, "startOrPauseDownloadTask");
        if (task == null) {
            return;
        }
        // Statuses 1 and 4 count as active, so the button stops the task. Any other status goes
        // through checkAndDownload, which starts the task only when some network is present.
        if (task.getStatus() == 1 || task.getStatus() == 4) {//如果在下载中，则暂停下载
            if (null != mDownloader) {
                mDownloader.stopDownload(task.getId());
            }
        } else {//不在下载中的任务，则进行校验并下载
            checkAndDownload(task, false);
        }

    }

    public void stopAllTask() {
        DebugLog.log(BASE_TAG, "stopAllTask");
        if (null != mDownloader) {
            DebugLog.log(BASE_TAG, "mDownloader.stopAllDownload");
            mDownloader.stopAllDownload();
        }
    }

    /**
     * An empty tvId is rejected before the downloader is touched. The id goes as a one-element
     * batch, and the key and value are passed through unchanged.
     */
    public void updateDownloadObject(String tvId, int key, String value) {
        if (TextUtils.isEmpty(tvId)) {
            DebugLog.log("updateDownloadObject key is null");
            return;
        }
        if (null != mDownloader) {
            List<String> list = new ArrayList<String>();
            list.add(tvId);
            mDownloader.updateDownloadTasks(list, key, value);
        }

    }

    public void updateDownloadObject(String tvId, int key, Object value) {
        if (TextUtils.isEmpty(tvId)) {
            DebugLog.log("updateDownloadObject key is null");
            return;
        }
        if (null != mDownloader) {
            List<String> list = new ArrayList<String>();
            list.add(tvId);
            mDownloader.updateDownloadTasks(list, key, value);
        }
    }

    /**
     * Pauses just this task when it has a non-empty id; a null task or an empty id falls back to
     * the no-argument pauseDownload, as pauseDownloadTask() uses.
     */
    public void pauseDownloadTask(B task) {
        DebugLog.log(BASE_TAG, "pauseDownloadTask(B task)");
        if (null != mDownloader) {
            if (task != null && !TextUtils.isEmpty(task.getId())) {
                mDownloader.pauseDownload(task.getId());
            } else {
                mDownloader.pauseDownload();
            }
        }
    }

    /**
     * 启动下载
     */
    public void startDownloadTask() {
        DebugLog.log(BASE_TAG, "startDownloadTask");
        if (null != mDownloader) {
            mDownloader.startDownload();
        }
    }
}
