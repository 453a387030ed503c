/*
 * Routes a file task's events from the manager's downloader to the callbacks registered under its
 * id in sCallbacks, which may hold several callbacks per id. addDownloadTask registers the given
 * callback and starts the download with one forwarding listener. That listener looks up the
 * callbacks each time an event arrives, so callbacks added or removed later take effect from the
 * next event on. A completed file is checked when its settings ask for MD5 verification, and a
 * mismatch is reported as an error instead of a completion.
 */
package com.iqiyi.video.download.filedownload.downloader;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.velreren.qyhotfix.download.FileVerifier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Download tasks with callbacks kept by the task's id: a task runs on the app's file downloader
 * (filedownload.manager), its callbacks hear how it goes until they are unregistered, and a task
 * whose settings ask for it is verified (MD5 against verifySign) before it counts as complete; a
 * file that fails the check is deleted and the task ends in error.
 */
public final class FileDownloader {
    /**
     * A list exists only for an id with at least one callback; an emptied list is removed along
     * with its id.
     */
    private static final Map<String, List<FileDownloadListener>> sCallbacks = new HashMap<String, List<FileDownloadListener>>();

    private FileDownloader() {
    }

    public static void addDownloadTask(Context context, final FileDownloadObject object, FileDownloadListener callback) {
        if (object == null) {
            return;
        }
        // The callback is registered before the download starts, so the first events already find
        // it. A null object returns at once and no callback hears anything.
        registerDownloadCallback(object.getId(), callback);
        com.iqiyi.video.download.filedownload.manager.FileDownloader.download(context, object, new FileDownloadListener() {
            @Override
            public void onStart(FileDownloadObject downloadObject) {
                // Start and progress events reach the callbacks only when the object's settings
                // ask for them, while complete, abort and error are always passed on.
                if (downloadObject.mDownloadConfig.isNeedStartCallback()) {
                    for (FileDownloadListener listener : callbacksOf(downloadObject.getId())) {
                        listener.onStart(downloadObject);
                    }
                }
            }

            @Override
            public void onDownloading(FileDownloadObject downloadObject) {
                if (downloadObject.mDownloadConfig.isNeedDownloadingCallback()) {
                    for (FileDownloadListener listener : callbacksOf(downloadObject.getId())) {
                        listener.onDownloading(downloadObject);
                    }
                }
            }

            @Override
            public void onComplete(FileDownloadObject downloadObject) {
                FileDownloadObject.DownloadConfig config = downloadObject.mDownloadConfig;
                // Verification applies only when needVerify is set and verifyWay is 1; any other
                // way passes unchecked. On a mismatch the file is deleted and this listener's own
                // onError tells the callbacks, so none of them hears onComplete.
                if (config.needVerify && config.verifyWay == 1
                        && !FileVerifier.verify(downloadObject.getDownloadPath(), config.verifySign)) {
                    new File(downloadObject.getDownloadPath()).delete();
                    onError(downloadObject);
                    return;
                }
                for (FileDownloadListener listener : callbacksOf(downloadObject.getId())) {
                    listener.onComplete(downloadObject);
                }
            }

            @Override
            public void onAbort(FileDownloadObject downloadObject) {
                for (FileDownloadListener listener : callbacksOf(downloadObject.getId())) {
                    listener.onAbort(downloadObject);
                }
            }

            @Override
            public void onError(FileDownloadObject downloadObject) {
                for (FileDownloadListener listener : callbacksOf(downloadObject.getId())) {
                    listener.onError(downloadObject);
                }
            }
        });
    }

    public static synchronized void registerDownloadCallback(String id, FileDownloadListener callback) {
        if (id == null || callback == null) {
            return;
        }
        List<FileDownloadListener> list = sCallbacks.get(id);
        if (list == null) {
            list = new ArrayList<FileDownloadListener>();
            sCallbacks.put(id, list);
        }
        // The same callback is kept once per id, so registering it twice does not double its
        // events.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public static synchronized void unregisterDownloadCallback(String id, FileDownloadListener callback) {
        List<FileDownloadListener> list = sCallbacks.get(id);
        if (list != null) {
            list.remove(callback);
            if (list.isEmpty()) {
                sCallbacks.remove(id);
            }
        }
    }

    /** Forgets the task of that id: none of its callbacks hears from it any more. */
    public static synchronized void clearDownload(String id) {
        sCallbacks.remove(id);
    }

    /**
     * Returns a copy, or an empty list for an unknown id, so a callback may unregister or clear
     * during delivery without changing the list being iterated.
     */
    static synchronized List<FileDownloadListener> callbacksOf(String id) {
        List<FileDownloadListener> list = sCallbacks.get(id);
        return list == null ? new ArrayList<FileDownloadListener>() : new ArrayList<FileDownloadListener>(list);
    }
}
