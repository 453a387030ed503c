/*
 * Declares the four callbacks of a file download's lifecycle (start, pause, completion and error),
 * each given the integer task id and the FileDownloadObject it concerns.
 */
package com.iqiyi.video.download.filedownload.listener;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadListener {

    public void onStart(int taskId, FileDownloadObject fileObject) {
        throw null;
    }

    public void onPause(int taskId, FileDownloadObject fileObject) {
        throw null;
    }

    public void onComplete(int taskId, FileDownloadObject fileObject) {
        throw null;
    }

    public void onError(int taskId, FileDownloadObject fileObject) {
        throw null;
    }
}
