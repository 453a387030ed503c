package com.iqiyi.video.download.downloader;

import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * A downloader as its controller drives it: its tasks (load, add, delete, update, find), starting
 * and stopping them one or all, and the listeners that hear what happens.
 */
public interface IVideoDownloader<B extends XTaskBean> {

    void init();

    void exit();

    /** Loads the task records (again when force). */
    void load(boolean force);

    boolean addDownloadTasks(List<B> tasks);

    boolean deleteDownloadTask(String id);

    boolean deleteDownloadTasks(List<String> ids);

    boolean deleteDownloadTasksSync(List<String> ids);

    void clearAllDownloadTask();

    /** Changes a field (key) of the tasks of these ids to value. */
    boolean updateDownloadTasks(List<String> ids, int key, Object value);

    /** Takes a field (key) of these tasks' copies into the downloader's own. */
    boolean updateDownloadTasks(List<B> tasks, int key);

    B findDownloadTaskById(String id);

    List<B> getAllDownloadTask();

    B getRunningObject();

    List<B> getRunningObjectList();

    boolean hasTaskRunning();

    /** Starts every waiting task. */
    boolean startDownload();

    boolean startDownload(String id);

    boolean stopDownload(String id);

    boolean pauseDownload();

    /** Pauses this task only. */
    boolean pauseDownload(String id);

    boolean startAllDownload();

    boolean stopAllDownload();

    boolean isAutoRunning();

    void setAutoRunning(boolean autoRunning);

    void setMaxParalleNum(int num);

    void setTaskStatus(B task, int status);

    void registerListener(IVideoDownloaderListener<B> listener);

    void unregisterListener(IVideoDownloaderListener<B> listener);
}
