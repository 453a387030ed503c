/*
 * Observer interface that receives the FileDownloadObject at each stage of a file download: start,
 * progress, completion, abort and error.
 */
package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface FileDownloadObserver {

    public void onStart(FileDownloadObject fileDownload);

    public void onDownloading(FileDownloadObject fileDownload);

    public void onComplete(FileDownloadObject fileDownload);

    public void onAbort(FileDownloadObject fileDownload);

    public void onError(FileDownloadObject fileDownload);
}
