/*
 * Contract for a download back end: run one block of a task with a callback, switch pausing on or
 * off, open a stream on a URL from an offset for a length, and query a URL's content length.
 */
package com.iqiyi.video.download.filedownload.task;

import com.iqiyi.video.download.filedownload.callback.TaskCallback;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.XTaskBean;

public interface DownloadEngine<B extends XTaskBean> {

    int download(B task, long blockId, TaskCallback<B> callback);

    void setPaused(boolean paused);

    InputStream openStream(String url, long offset, long length) throws IOException;

    long getContentLength(String url);
}
