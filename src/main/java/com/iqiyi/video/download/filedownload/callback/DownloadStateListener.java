/*
 * Callback interface for a download's lifecycle stages: queued, started, in progress and finished,
 * each given a DownloadProgress.
 */
package com.iqiyi.video.download.filedownload.callback;

import com.iqiyi.video.download.filedownload.bean.DownloadProgress;

public interface DownloadStateListener {

    void onTaskQueued(DownloadProgress progress);

    void onTaskStarted(DownloadProgress progress);

    void onTaskProgress(DownloadProgress progress);

    void onTaskFinished(DownloadProgress progress);
}
