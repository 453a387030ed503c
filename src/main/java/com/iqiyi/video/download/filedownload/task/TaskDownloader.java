/*
 * Facade that picks one concrete DownloadEngine when constructed and forwards every interface call
 * to it unchanged. Callers choose between the URL-connection task and CdnDownloadTask with a
 * single integer instead of naming either class.
 */
package com.iqiyi.video.download.filedownload.task;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.TaskCallback;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.XTaskBean;

public class TaskDownloader<B extends XTaskBean> implements DownloadEngine<B> {

    /**
     * Set only by the constructors; all four interface methods delegate to it.
     */
    private DownloadEngine<B> engine;

    public TaskDownloader(Context context) {
        engine = new CdnUrlConnectionTask<B>(context);
    }

    public TaskDownloader(Context context, int downType) {
        // downType 1 selects CdnDownloadTask; 0 and every other value fall back to
        // CdnUrlConnectionTask, the same engine the one-argument constructor uses.
        switch (downType) {
            case 0:
                engine = new CdnUrlConnectionTask<B>(context);
                break;
            case 1:
                engine = new CdnDownloadTask<B>(context);
                break;
            default:
                engine = new CdnUrlConnectionTask<B>(context);
                break;
        }
    }

    @Override
    public int download(B task, long blockId, TaskCallback<B> callback) {
        return engine.download(task, blockId, callback);
    }

    @Override
    public void setPaused(boolean paused) {
        engine.setPaused(paused);
    }

    @Override
    public InputStream openStream(String url, long start, long end) throws IOException {
        return engine.openStream(url, start, end);
    }

    @Override
    public long getContentLength(String url) {
        return engine.getContentLength(url);
    }

}
