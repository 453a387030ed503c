package com.velreren.hcdndownloader;

/**
 * What the download core tells about a task it runs (HCDNDownloaderTask.RegisterTaskCallback):
 * started, progress (total and done bytes), failed with an error code, completed.
 */
public interface IHCDNDownloaderTaskCallBack {
    void OnStartTaskSuccess(HCDNDownloaderTask task);

    void OnProcess(HCDNDownloaderTask task, long total, long complete);

    void OnError(HCDNDownloaderTask task, int errorCode);

    void OnComplete(HCDNDownloaderTask task);
}
