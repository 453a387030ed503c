/*
 * Joins several file downloads into one group and reports their combined progress to a single
 * DownloadStateListener. startGroupDownload builds one GroupProgressListener for the list and
 * registers, for each object id, a FileDownloadListener that forwards every event to it, so all
 * tasks update the same status and size maps. The listener sums completed bytes per task, counts
 * finished tasks, and reports the group as finished once every task is marked complete, or reports
 * it through onTaskStarted once a task errors. When the first object asks for group progress, a
 * background job fetches each file's content length, and progress, finish and error reports wait
 * until that job has run.
 */
package com.iqiyi.video.download.filedownload.group;

import com.iqiyi.video.download.filedownload.callback.DownloadStateListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.callback.FileDownloadObserver;
import com.iqiyi.video.download.filedownload.bean.DownloadProgress;
import com.iqiyi.video.download.filedownload.downloader.FileDownloader;
import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.task.TaskDownloader;
import com.iqiyi.video.download.utils.DownloadExecutor;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 组任务相关工具
 */
public class GroupDownloadUtils {

    /**
     * 为组任务注册回调
     *
     * @param downloadObjects 属于组任务的下载对象
     * @param callback        组任务回调
     */
    public static void startGroupDownload(List<FileDownloadObject> downloadObjects, DownloadStateListener callback) {
        // Group progress mode is taken from the first object only; a null or empty list leaves it
        // off.
        boolean groupProgress = false;
        if (downloadObjects != null && downloadObjects.size() > 0) {
            groupProgress = downloadObjects.get(0).isGroupProgress();
        }

        // The listener is built even for a null or empty list; binding then registers nothing, so
        // no callback ever fires.
        GroupProgressListener callbackDelegate = new GroupProgressListener(downloadObjects, callback, groupProgress);
        bindListeners(downloadObjects, callbackDelegate);
    }

    /**
     * Registers one forwarding listener per download id, all sharing the given observer; the null
     * check inside each method lets a null observer be bound without failing.
     */
    private static void bindListeners(List<FileDownloadObject> downloadObjects,
                                      final FileDownloadObserver observer) {
        if (downloadObjects != null && !downloadObjects.isEmpty()) {
            for (FileDownloadObject downloadObject : downloadObjects) {
                String downloadId = downloadObject.getId();

                // Each id gets its own anonymous listener, but they all report to the same group
                // observer, so its maps are updated by events from every task in the group.
                FileDownloader.registerDownloadCallback(downloadId, new FileDownloadListener() {
                    @Override
                    public void onStart(FileDownloadObject fileDownloadObject) {
                        if (observer != null) {
                            observer.onStart(fileDownloadObject);
                        }
                    }

                    @Override
                    public void onDownloading(FileDownloadObject fileDownloadObject) {
                        if (observer != null) {
                            observer.onDownloading(fileDownloadObject);
                        }
                    }

                    @Override
                    public void onComplete(FileDownloadObject fileDownloadObject) {
                        if (observer != null) {
                            observer.onComplete(fileDownloadObject);
                        }
                    }

                    @Override
                    public void onAbort(FileDownloadObject fileDownloadObject) {
                        if (observer != null) {
                            observer.onAbort(fileDownloadObject);
                        }
                    }

                    @Override
                    public void onError(FileDownloadObject fileDownloadObject) {
                        if (observer != null) {
                            observer.onError(fileDownloadObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * Gathers events from all tasks of one group into a single DownloadProgress, which is the
     * object passed to the callback on every report.
     */
    private static class GroupProgressListener implements FileDownloadObserver {
        private List<FileDownloadObject> downloadObjects;

        /**
         * Starts as the sum of the known non-negative sizes and, in group progress mode, is
         * corrected by the background fetch.
         */
        private volatile long totalSize;

        /**
         * -1 while the background size fetch has not finished; the fetch sets another value and
         * then wakes any thread waiting on totalSizeLock.
         */
        private volatile int totalSizeStatus = -1;

        // 等待文件大小获取完成的锁
        private volatile Object totalSizeLock;

        /**
         * 组任务信息汇总
         */
        private DownloadProgress groupInfo = new DownloadProgress();

        /**
         * Per-task state keyed by id: 0 running, 1 completed, -1 failed.
         */
        private HashMap<String, Integer> statusMap = new HashMap<>();

        // 任务id和已下载大小的映射
        private HashMap<String, Long> sizeMap = new HashMap<>();

        private DownloadStateListener callback;

        /**
         * When true, progress reports are held back until the fetched total is ready, and
         * completion or error reports block until then.
         */
        private boolean groupProgress;

        public GroupProgressListener(List<FileDownloadObject> task, DownloadStateListener callback, boolean groupProgress) {
            totalSizeLock = new Object();

            this.downloadObjects = task;
            this.callback = callback;
            this.groupProgress = groupProgress;

            // Every task starts in the running state.
            int status = 0;

            if (downloadObjects != null && downloadObjects.size() > 0) {
                // 累计总大小，初始化各任务的状态和已下载大小
                for (FileDownloadObject downloadObject : downloadObjects) {
                    // A negative totalSize counts as unknown and is left out of the sum, e.g.
                    // sizes 100, -1 and 50 give 150.
                    if (downloadObject.totalSize >= 0) {
                        totalSize += downloadObject.totalSize;
                    }
                    statusMap.put(downloadObject.getId(), status);
                    // Seeding every id with 0 lets updateProgress sum the map before each task has
                    // reported.
                    sizeMap.put(downloadObject.getId(), 0L);
                }

                groupInfo.setDownloadedSize(0L);
                groupInfo.setTotalSize(totalSize);

                // The group name comes from the first object; the other objects' names are not
                // checked.
                groupInfo.setName(downloadObjects.get(0).getGroupName());
                // The retry limit is set to the number of tasks in the group.
                groupInfo.setRetryLimit(downloadObjects.size());

                groupInfo.setTaskList(downloadObjects);

                // The fetch runs on an executor thread, so the constructor returns before the
                // fetched total is known.
                if (groupProgress) {
                    fetchTotalSize();
                }
            }
        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {
            // Start and abort only put the current task into the summary and report it as
            // progress; they change neither the status map nor the sizes.
            groupInfo.setTask(fileDownloadObject);
            if (callback != null) {
                callback.onTaskProgress(groupInfo);
            }
            DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onStart");
        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
            updateProgress(fileDownloadObject);
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            DebugLogger.log("GroupTaskDownloadManager", fileDownloadObject.getFileName() + " onComplete");
            // Marking the task before counting makes the count include it; e.g. three tasks with
            // two already done give priority 3 and then a group status of 1.
            statusMap.put(fileDownloadObject.getId(), 1);
            int priority = 0;
            for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
                if (entry.getValue() == 1) {
                    priority++;
                }
            }
            // The priority field carries the number of completed tasks.
            groupInfo.setPriority(priority);
            // Progress is updated before the status check, so the last completed size is already
            // in the summary passed to onTaskFinished.
            updateProgress(fileDownloadObject);
            // onTaskFinished fires only when every entry is 1; any failed or running task keeps
            // this branch from running.
            if (computeGroupStatus() == 1) {
                // 需要获取总大小时，等待获取完成后再回调
                if (groupProgress) {
                    // The status is read outside the lock and read again under it before each
                    // wait(), so a fetch that finishes in between does not leave this thread
                    // blocked.
                    if (totalSizeStatus == -1) {
                        synchronized (totalSizeLock) {
                            try {
                                DebugLog.log("GroupTaskDownloadManager", groupInfo.getName() + " wait for totalsize onComplete");
                                while (totalSizeStatus == -1) {
                                    // wait() releases totalSizeLock, which lets the fetch thread
                                    // enter it to call notifyAll.
                                    totalSizeLock.wait();
                                }
                            } catch (InterruptedException e) {
                                // On interruption the loop is left and the callback still fires,
                                // with whatever total has built up so far.
                                e.printStackTrace();
                            }
                            // This replaces the constructor's sum of the known sizes with the
                            // accumulated total, with the fetched content lengths in place of the
                            // known sizes.
                            groupInfo.setTotalSize(totalSize);
                            if (callback != null) {
                                callback.onTaskFinished(groupInfo);
                                DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onComplete");
                            }
                        }
                    } else {
                        // The fetch has already finished, so the total is read without taking the
                        // lock.
                        groupInfo.setTotalSize(totalSize);
                        if (callback != null) {
                            callback.onTaskFinished(groupInfo);
                            DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onComplete");
                        }
                    }
                } else {
                    // Without group progress, the constructor's sum of known sizes stays as the
                    // total.
                    if (callback != null) {
                        callback.onTaskFinished(groupInfo);
                        DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onComplete");
                    }
                }
            }
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
            groupInfo.setTask(fileDownloadObject);
            if (callback != null) {
                callback.onTaskProgress(groupInfo);
            }
            DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onAbort");
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            DebugLogger.log("GroupTaskDownloadManager", fileDownloadObject.getFileName() + " onError:" + fileDownloadObject.getErrorCode());
            // Storing -1 before the check makes computeGroupStatus break on this entry, so every
            // error event reaches the reporting branch below.
            statusMap.put(fileDownloadObject.getId(), -1);
            groupInfo.setTask(fileDownloadObject);
            // The error is reported through onTaskStarted with the failed task set in the summary;
            // in group progress mode it first waits for the size fetch, as onComplete does.
            if (computeGroupStatus() == -1) {
                if (groupProgress) {
                    if (totalSizeStatus == -1) {
                        synchronized (totalSizeLock) {
                            try {
                                DebugLog.log("GroupTaskDownloadManager", groupInfo.getName() + "wait for totalsize onError");
                                while (totalSizeStatus == -1) {
                                    totalSizeLock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // As in onComplete, the fetched total replaces the constructor's sum
                            // before reporting.
                            groupInfo.setTotalSize(totalSize);
                            if (callback != null) {
                                callback.onTaskStarted(groupInfo);
                                DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onError:" + groupInfo.getFilePath());
                            }
                        }
                    } else {
                        groupInfo.setTotalSize(totalSize);
                        if (callback != null) {
                            callback.onTaskStarted(groupInfo);
                            DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onError:" + groupInfo.getFilePath());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onTaskStarted(groupInfo);
                        DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " onError:" + groupInfo.getFilePath());
                    }
                }
            }
        }

        private void fetchTotalSize() {
            // Runs on the shared download executor; the getContentLength calls below are made one
            // after another on that thread.
            DownloadExecutor.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    String groupName = "";
                    // The flag and group name are read again from the first object inside the job
                    // rather than taken from the listener's fields.
                    boolean groupProgress = false;
                    if (downloadObjects != null && downloadObjects.size() > 0) {
                        groupProgress = downloadObjects.get(0).isGroupProgress();
                        groupName = downloadObjects.get(0).getGroupName();
                    }

                    if (groupProgress) {
                        for (FileDownloadObject downloadObject : downloadObjects) {
                            long fileSize = new TaskDownloader<>(ApplicationContext.app).getContentLength(downloadObject.getDownloadUrl());
                            if (fileSize > 0) {
                                // Only the difference from the known size is added, so the fetched
                                // length takes its place; e.g. known sizes 100 and -1 start the
                                // total at 100, and fetched lengths 120 and 50 give 100 + 20 + 50
                                // = 170.
                                totalSize += fileSize - (downloadObject.totalSize >= 0 ? downloadObject.totalSize : 0);
                            } else {
                                // A fetched length of zero or less keeps that file's known size in
                                // the total.
                                totalSizeStatus = 0;
                            }
                            DebugLogger.log("GroupTaskDownloadManager", downloadObject.getFileName() + " filesize:" + fileSize + " KB");
                        }
                        totalSizeStatus = 1;

                        DebugLog.log("GroupTaskDownloadManager", groupName + " mTotalSizeStatus:" + totalSizeStatus);
                        DebugLog.log("GroupTaskDownloadManager", groupName + " mTotalSize:" + totalSize);
                        // notifyAll must hold the lock on the same object that onComplete and
                        // onError wait on; it wakes every thread waiting there.
                        synchronized (totalSizeLock) {
                            totalSizeLock.notifyAll();
                        }
                    }
                }
            });
        }

        private void updateProgress(FileDownloadObject fileDownloadObject) {
            long completeSize = 0;

            // A negative completed size leaves the last stored value for that task in place.
            if (fileDownloadObject.getCompleteSize() >= 0) {
                sizeMap.put(fileDownloadObject.getId(), fileDownloadObject.getCompleteSize());
            }

            DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " " + fileDownloadObject.getFileName() + " " + fileDownloadObject.getDownloadPercent() + "%");

            // 累计所有任务的已下载大小
            if (callback != null) {
                // The sum covers every id in the group, including tasks that have not reported and
                // still hold 0; e.g. 40, 0 and 25 give 65.
                for (Map.Entry<String, Long> entry : sizeMap.entrySet()) {
                    completeSize += entry.getValue();
                }

                DebugLogger.log("GroupTaskDownloadManager", groupInfo.getName() + " groupProgress:" + groupInfo.getProgress() + "% completeSize = " + completeSize);

                groupInfo.setTask(fileDownloadObject);
                groupInfo.setDownloadedSize(completeSize);
                // While the size fetch is pending the summary is updated but onTaskQueued is not
                // called, so no progress is reported before the fetched total is set.
                if (groupProgress) {
                    if (totalSizeStatus == -1) {
                        DebugLog.log("GroupTaskDownloadManager", groupInfo.getName() + " wait for totalsize onDownloading");
                    } else {
                        groupInfo.setTotalSize(totalSize);
                        // Group progress is reported through onTaskQueued.
                        callback.onTaskQueued(groupInfo);
                    }
                } else {
                    callback.onTaskQueued(groupInfo);
                }
            }
        }

        /**
         * 有任务出错时返回 -1；否则有任务未结束时返回 0；全部完成时返回 1
         */
        private int computeGroupStatus() {
            // Example: statuses {1, 0, -1} give -1, because an error wins over an unfinished
            // task. Only all-1 gives 1. An empty map also gives 1.
            int status = 1;
            // Entries are visited in HashMap order; the break on -1 is what lets a failure win
            // wherever it sits in that order.
            for (Map.Entry<String, Integer> entry : statusMap.entrySet()) {
                if (entry.getValue() == 1) {
                    continue;
                }

                if (entry.getValue() == 0) {
                    status = 0;
                } else if (entry.getValue() == -1) {
                    status = -1;
                    break;
                }
            }

            return status;
        }
    }
}
