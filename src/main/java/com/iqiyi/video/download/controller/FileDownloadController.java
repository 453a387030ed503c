/*
 * Controls cube file downloads on top of an IVideoDownloader. Batches of tasks are filtered on a
 * background task, then added to the downloader, and the caller's callback receives one result
 * bean per accepted URL. After init registers InnerListener and loads the downloader, downloader
 * events come back through that listener. It turns them into status-change broadcasts through
 * DownloadSwitch, QoS stage reports, retries and task removal. Before starting, each start path
 * checks network state and the task's mobile-network permission. A volatile cancel flag is shared
 * between the async add task's cancel hook and the filtering loop.
 */
package com.iqiyi.video.download.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.downloader.IVideoDownloader;
import com.iqiyi.video.download.bridge.DownloadSwitch;
import com.iqiyi.video.download.utils.BaseAsyncTask;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.DLVException;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean._SSD;

public class FileDownloadController extends IDownloadController<DownloadFileObjForCube> {
    private static final String TAG = "CubeFileDownloadController";
    private BaseAsyncTask<Void, Void, ArrayList<_SSD>> task;
    /**
     * Written by the async task's cancel hook and read by the filter loop on the background
     * thread, hence volatile.
     */
    private volatile boolean isCancel = false;
    private boolean isInit;

    public FileDownloadController(Context context, IVideoDownloader<DownloadFileObjForCube> downLoader) {
        super(context, downLoader);
    }

    /**
     * Runs on the background thread. Items with an empty URL are reported and dropped. Returns
     * null when cancelled, when nothing is left to add, or when there is no downloader; otherwise
     * returns one result bean per added item.
     */
    private ArrayList<_SSD> addDownloadTaskInternal(List<DownloadFileObjForCube> downloadList) {

        ArrayList<_SSD> downloadResultList = new ArrayList<>();
        ArrayList<DownloadFileObjForCube> realAddList = new ArrayList<>();

        if (downloadList != null) {

            long start = System.currentTimeMillis();
            for (DownloadFileObjForCube downloadObject : downloadList) {

                // Cancellation here clears the flag so that a later batch is not cancelled as
                // well.
                if (isCancel) {
                    isCancel = false;
                    DebugLog.log(TAG, "addDownloadTaskForPlayer is cancel 1");
                    return null;
                }

                if (TextUtils.isEmpty(downloadObject.getDownloadUrl())) {
                    Throwable throwable = new DLVException("addDownloadTaskInternal url null");
                    ErrorReporter.report(throwable);
                    continue;
                }

                // An item that is not allowed on mobile data is still added, but with status -1
                // when the device is currently on a mobile network.
                if (NetworkUtils2.isMobileNetwork(mContext) && !downloadObject.isAllowInMobile()) {
                    DebugLog.log(TAG, "addDownloadTaskInternal mobile network not allowed: update status");
                    downloadObject.setStatus(-1);
                }

                _SSD resultBean = new _SSD();
                resultBean.downloadkey = downloadObject.getDownloadUrl();
                downloadResultList.add(resultBean);
                realAddList.add(downloadObject);
            }
            DebugLog.log(TAG, "过滤下载数据，耗时 = ", (System.currentTimeMillis() - start));
        }

        if (realAddList.size() > 0) {
            // A cancel that arrives after the loop only skips the add; the flag stays set.
            if (isCancel) {
                DebugLog.log(TAG, "addDownloadTaskInternal is cancel 2!");
            } else if (mDownloader != null) {
                mDownloader.addDownloadTasks(realAddList);
                DebugLog.log(TAG, "addDownloadTaskInternal is success");
                return downloadResultList;
            } else {
                DebugLog.log(TAG, "addDownloadTaskInternal mDownloader is null");
            }
        }

        return null;
    }



    /**
     * Wraps a single task in a one-element list because DownloadSwitch.notifyChange takes a list.
     */
    private void notifyFileDownloadStatusChange(DownloadFileObjForCube download, int newStatus) {
        List<DownloadFileObjForCube> changeList = new ArrayList<>(1);
        changeList.add(download);
        DownloadSwitch.notifyChange(changeList, newStatus);
    }

    private void notifyFileDownloadStatusChange(List<DownloadFileObjForCube> downloadList, int newStatus) {
        DownloadSwitch.notifyChange(downloadList, newStatus);
    }

    /*****************************************private logic********************************************************/

    private class InnerListener implements IVideoDownloaderListener<DownloadFileObjForCube> {
        @Override
        public void onPrepare() {
            DebugLog.log(TAG, "onPrepare");
            // When the downloader is ready, start all queued tasks; the null object selects the
            // start-everything path in checkAndDownload.
            checkAndDownload(null, true);
        }

        @Override
        public void onLoad() {
            autoStartDownloadTask(null);
        }

        @Override
        public void onUnmountedSdCard(boolean showDlg) {
            DebugLog.log(TAG, "onUnmountedSdCard");
        }

        @Override
        public void onMountedSdCard() {
            DebugLog.log(TAG, " onMountedSdCard");
        }

        @Override
        public void onError(DownloadFileObjForCube object) {
            if (object == null || mDownloader == null) {
                return;
            }

            DebugLog.log(TAG, object.getFileName(), " onError");
            sendQos(1, object);
            sendQos(5, object);

            // Retries consume the task's retry budget. For example, with 2 retries left the task
            // is reset to status 0 and restarted twice, and only the third error reaches the
            // status-5 broadcast below.
            if (object.getTaskRetryTimes() > 0) {
                sendQos(6, object);
                DebugLog.log(TAG, object.getFileName(), " retry ", object.getTaskRetryTimes());
                object.minusTaskRetryTimes();
                mDownloader.setTaskStatus(object, 0);
                mDownloader.startDownload(object.getId());
                return;
            }

            DebugLog.log(TAG, object.getFileName(), " onError");
            notifyFileDownloadStatusChange(object, 5);

            // A failed task whose status is 3 is also deleted from the downloader after the error
            // broadcast.
            if (object.getStatus() == 3) {
                DebugLog.log(TAG, object.getFileName(), " onError: ", object.getErrorCode(), ", remove task");
                mDownloader.deleteDownloadTask(object.getId());
            }
        }

        @Override
        public void onPause(DownloadFileObjForCube object) {
            if (object == null) {
                return;
            }

            DebugLog.log(TAG, object.getFileName(), " onPause");
            notifyFileDownloadStatusChange(object, 6);
            sendQos(1, object);
            sendQos(3, object);
        }

        @Override
        public void onStart(DownloadFileObjForCube object) {
            if (object == null) {
                return;
            }

            DebugLog.log(TAG, object.getFileName(), " onStart");
            checkTaskConfig(mContext, object);
            notifyFileDownloadStatusChange(object, 2);
        }

        @Override
        public void onDownloading(DownloadFileObjForCube object) {
            notifyFileDownloadStatusChange(object, 3);
            checkTaskConfig(mContext, object);
        }

        @Override
        public void onSDFull(DownloadFileObjForCube object) {
            if (object == null) {
                return;
            }
            DebugLog.log(TAG, object.getFileName(), " onSDFull");
            // A full SD card is recorded as status 3 with error code "10000" before the
            // error-stage QoS and status-5 broadcast.
            object.setStatus(3);
            object.setErrorCode("10000");
            sendQos(1, object);
            sendQos(5, object);
            notifyFileDownloadStatusChange(object, 5);
        }

        @Override
        public void onComplete(DownloadFileObjForCube object) {
            if (object != null && mDownloader != null) {
                DebugLog.log(TAG, object.getFileName(), " onComplete");

                notifyFileDownloadStatusChange(object, 4);
                sendQos(1, object);
                sendQos(2, object);

                // The task is removed from the downloader only when its status is 2 at completion.
                if (object.getStatus() == 2) {
                    DebugLog.log(TAG, object.getFileName(), " onComplete, remove task");
                    mDownloader.deleteDownloadTask(object.getId());
                }
            }
        }

        @Override
        public void onAdd(List<DownloadFileObjForCube> list) {
            DebugLog.log(TAG, "onAdd");
            if (mDownloader == null) {
                return;
            }
            if (list != null && !list.isEmpty()) {
                DownloadFileObjForCube downloadObjectForCube = null;
                // Picks the first added task whose config supports jumping the queue, or leaves
                // null if none does, and passes it with message 1 to the logic handler.
                for (DownloadFileObjForCube loopA : list) {
                    if (loopA.getDownloadConfig().supportJumpQueue) {
                        downloadObjectForCube = loopA;
                        DebugLog.log(TAG, loopA.getFileName(), " " + "supportJumpQueue");
                        break;
                    }
                }

                notifyFileDownloadStatusChange(list, 1);
                mDownloadLogicHandler.obtainMessage(1, downloadObjectForCube).sendToTarget();
            }
        }

        @Override
        public void onDelete(List<DownloadFileObjForCube> list, int status) {
            if (list == null || list.size() == 0) {
                return;
            }
            DebugLog.log(TAG, "onDelete:", list);
            notifyFileDownloadStatusChange(list, 6);
            for (DownloadFileObjForCube downloadObject : list) {
                sendQos(1, downloadObject);
                sendQos(4, downloadObject);
            }
        }

        @Override
        public void onUpdate(List<DownloadFileObjForCube> list, int status) {
            if (list == null || list.size() == 0) {
                return;
            }
            DebugLog.log(TAG, "onUpdate:", list);
        }

        @Override
        public void onNoDowningTask() {
            DebugLog.log(TAG, " onNoDowningTask");
        }

        @Override
        public void onPauseAll() {
            DebugLog.log(TAG, " onPauseAll");
            // Broadcasts status 6 for the controller's cached list, which addDownloadTaskAsync
            // refreshes from the downloader.
            notifyFileDownloadStatusChange(mDownloadList, 6);
        }

        @Override
        public void onFinishAll() {
            DebugLog.log(TAG, " onFinishAll");
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.log(TAG, " onNetworkWifi");
        }

        @Override
        public void onNetworkNotWifi() {
            DebugLog.log(TAG, " onNetworkNotWifi");
        }

        @Override
        public void onNoNetwork() {
            DebugLog.log(TAG, " onNoNetwork");
        }

        /**
         * Called on start and on every progress event, so a task that is not allowed on mobile
         * data is passed to startOrPauseDownloadTask as soon as the device is found on a mobile
         * network.
         */
        private void checkTaskConfig(Context context, @NonNull DownloadFileObjForCube object) {
            if (!object.isAllowInMobile() && NetworkUtils2.isMobileNetwork(context)) {
                startOrPauseDownloadTask(object);
                DebugLog.log(TAG, object.getFileName(), " isAllowInMobile：", object.isAllowInMobile());
            }
        }

        private void sendQos(int stage, DownloadFileObjForCube downloadObjectForCube) {
            if (downloadObjectForCube == null) {
                return;
            }
            DownloadQosHelper.deliverCubeFileQosState(stage, downloadObjectForCube);
        }

    }

    /**
     * Deletes every task whose group name matches in a single batch call. TextUtils.equals treats
     * two nulls as equal, so a null groupName selects tasks that have no group.
     */
    public void cancelDownloadTaskByGroup(String groupName) {
        DebugLog.log(TAG, "FileDownloadController>>cancelDownloadTaskByGroup ", groupName);

        if (mDownloader != null) {
            List<DownloadFileObjForCube> allTaskList = mDownloader.getAllDownloadTask();
            if (allTaskList == null || allTaskList.isEmpty()) {
                return;
            }
            List<String> waitDeleteTaskIdList = new ArrayList<>();

            for (DownloadFileObjForCube downloadObjectForCube : allTaskList) {
                if (downloadObjectForCube == null) {
                    continue;
                }
                if (TextUtils.equals(downloadObjectForCube.getGroupName(), groupName)) {
                    waitDeleteTaskIdList.add(downloadObjectForCube.getId());
                }
            }

            if (!waitDeleteTaskIdList.isEmpty()) {
                mDownloader.deleteDownloadTasks(waitDeleteTaskIdList);
            } else {
                DebugLog.log(TAG, "FileDownloadController>> No task in group ", groupName);
            }
        }
    }

    /**
     * Clears any earlier cancel before starting. The task's cancel hook sets isCancel, which the
     * filter loop checks between items.
     */
    public void addDownloadTaskAsync(final List<DownloadFileObjForCube> addList, final VideoDownloadController.AddTaskCallback mCallback) {
        isCancel = false;
        task = new BaseAsyncTask<Void, Void, ArrayList<_SSD>>() {
            @Override
            public boolean onPreExecute() {
                mCallable = new BaseAsyncTask<Void, Void, ArrayList<_SSD>>.CallableTask() {
                    @Override
                    public void cancel() {
                        FileDownloadController.this.isCancel = true;
                    }
                };
                return true;
            }

            @Override
            public ArrayList<_SSD> doInBackground(Void... params) {
                return addDownloadTaskInternal(addList);
            }

            @Override
            public void onPostExecute(ArrayList<_SSD> result) {
                // Runs after the background add: refreshes mDownloadList from the downloader, then
                // passes the result to the callback, which may be null when nothing was added or
                // the add was cancelled.
                List<DownloadFileObjForCube> beforeList = mDownloadList;
                if (beforeList != null) {
                    DebugLog.log("BaseAsyncTask", "添加前任务个数 :", beforeList.size());
                }
                if (mDownloader != null) {
                    mDownloadList = mDownloader.getAllDownloadTask();
                }
                List<DownloadFileObjForCube> afterList = mDownloadList;
                if (afterList != null) {
                    DebugLog.log("BaseAsyncTask", "添加后任务个数:", afterList.size());
                }
                if (mCallback != null) {
                    mCallback.onTasksAdded(result);
                }
            }
        };
        task.execute();
    }

    /**
     * Must run before stopAndClear, because that method unregisters the listener created here.
     * load(false) leads to onPrepare and onLoad, which start the downloads.
     */
    public void init() {
        isInit = true;
        if (mDownloader != null) {
            mDownloaderListener = new InnerListener();
            mDownloader.registerListener(mDownloaderListener);
            mDownloader.load(false);
        }
    }

    public void stopAndClear() {
        DebugLog.log(TAG, "FileDownloadController>>stopAndClear");
        if (mDownloader != null) {
            mDownloader.unregisterListener(mDownloaderListener);
            mDownloadList.clear();
        }
        isInit = false;
    }

    @Override
    public void startDownloadTask(DownloadFileObjForCube bean) {
        if (mDownloader == null) {
            DebugLog.log(TAG, "startDownloadTask >> mDownloader == null,do not download!");
            return;
        }

        // Any network status other than OFF or WIFI is treated as mobile, so a task without mobile
        // permission is not started on it.
        NetworkStatus status = NetworkUtils2.getNetworkStatus(mContext);
        if (status == NetworkStatus.OFF) {
            DebugLog.log(TAG, "startDownloadTask(bean) >> No network, do not download!");
            return;
        }

        if (status != NetworkStatus.WIFI && !bean.isAllowInMobile()) {
            DebugLog.log(TAG, "startDownloadTask(bean) >> Mobile network not allowed download, do not download!");
            return;
        }

        mDownloader.startDownload(bean.getId());
    }

    @Override
    public void checkAndDownload(DownloadFileObjForCube downloadObject, boolean isAutoDownloadAllTask) {
        if (mDownloader == null) {
            DebugLog.log(TAG, "checkAndDownload>>mDownloader == null,do not download!");
            return;
        }

        NetworkStatus status = NetworkUtils2.getNetworkStatus(mContext);
        if (status == NetworkStatus.OFF) {
            DebugLog.log(TAG, "checkAndDownload >> No network, do not download!");
            return;
        }

        // The mobile-permission check needs a specific task; with a null object every task is
        // started through the no-argument startDownload, with only the no-network check applied.
        if (downloadObject != null && status != NetworkStatus.WIFI && !downloadObject.isAllowInMobile()) {
            DebugLog.log(TAG, "checkAndDownload >> Mobile network and not allowed download in mobile, do not download!");
            return;
        }

        if (downloadObject == null) {
            mDownloader.startDownload();
            return;
        }

        mDownloader.startDownload(downloadObject.getId());
    }
}
