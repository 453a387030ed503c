package com.iqiyi.video.download.filedownload.manager;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.callback.TaskCallback;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.iqiyi.video.download.filedownload.task.TaskDownloader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Downloads single files for the app's own features (fonts, animation packs): one at a time on a
 * background thread, through the file engine's block download (TaskDownloader), telling the
 * listener when it starts, how far it got (at most once a second), and when it completes or fails.
 * The file is written under its downloading path (path + ".cdf"; a partial one is resumed) and put
 * at its path when whole. A file that is there already is kept unless the object asks for a forced
 * download. The object's status says where it is: 1 downloading, 2 finished, 3 failed (its error
 * code says why).
 */
public class FileDownloader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final long PROGRESS_INTERVAL_MS = 1000;

    public static void download(Context context, final FileDownloadObject object, final FileDownloadListener listener) {
        if (object == null || object.getDownloadUrl() == null || object.getDownloadPath() == null) {
            if (listener != null && object != null) {
                listener.onError(object);
            }
            return;
        }
        final Context appContext = context != null ? context : QyContext.getAppContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(object.getDownloadPath());
                if (target.exists() && !object.mDownloadConfig.isForceDownload) {
                    object.setStatus(2);
                    if (listener != null) {
                        listener.onComplete(object);
                    }
                    return;
                }
                object.setStatus(1);
                if (listener != null) {
                    listener.onStart(object);
                }
                boolean ok = fetch(appContext, object, target, listener);
                object.setStatus(ok ? 2 : 3);
                if (listener != null) {
                    if (ok) {
                        listener.onComplete(object);
                    } else {
                        listener.onError(object);
                    }
                }
            }
        });
    }

    private static boolean fetch(Context context, FileDownloadObject object, File target, final FileDownloadListener listener) {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            object.setErrorCode("10001");
            return false;
        }
        object.setDownloadStartTime(System.currentTimeMillis());
        int result = new TaskDownloader<FileDownloadObject>(context).download(object, PROGRESS_INTERVAL_MS,
                new TaskCallback<FileDownloadObject>() {
                    @Override
                    public void onTask(FileDownloadObject bean) {
                        if (listener != null) {
                            listener.onDownloading(bean);
                        }
                    }
                });
        if (result != 1000) {
            return false;
        }
        File downloading = new File(object.getDownloadingPath());
        if (!downloading.exists() || !downloading.renameTo(target)) {
            object.setErrorCode("10002");
            return false;
        }
        return FileDownloadHelper.unzipIfNeeded(object, target);
    }
}
