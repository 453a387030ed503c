package com.iqiyi.video.download.filedownload.http;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * A file downloader over one HTTP library: a whole download into the bean's downloading file
 * (1000 done, 1001 to 1004 the failure kinds, the bean's error code saying which), a range as a
 * stream, a small body as bytes, the size of a file, and the flag that stops a running transfer.
 */
public interface IFileDownloadInterface<B extends XTaskBean> {

    int downloadFile(B bean, long callbackIntervalMillis, DownloadProgressCallback<B> callback);

    InputStream getInputStream(String url, long from, long to) throws IOException;

    byte[] getByteStream(String url);

    long getFileSize(String url);

    boolean isRunning();

    void setRunning(boolean running);
}
