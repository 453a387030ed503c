/*
 * Downloads a library package described by a LibraryItem to a given file path with the file
 * download engine, and reports progress, failure and success to a DLDownloadManager callback.
 * downloadLibFile prepares the target folder, builds a task with MD5 verification and the network
 * rule, and registers a listener that the engine then drives. On completion handleDownloadFinish
 * either reports success at once or, when an IDLFileVerifier is supplied, runs its
 * unzip-and-verify step as a posted job and reports its result.
 */
package org.teldetix.video.adapter.bridge;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import com.iqiyi.video.download.filedownload.downloader.FileDownloader;
import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;

/**
 *  使用基于filedownload 的下载器下载so包
 */
public class LibraryDownloader implements IDLDownloader {

    private static final String logTag = "";
    @Override
    public void downloadLibFile(Context context,
                                final String filePath, final LibraryItem libraryItem,
                                boolean wifionly, final IDLFileVerifier verifier, DLDownloadManager.IDownloadConfig config,
                                final DLDownloadManager.IDLDownloadCallback downloadCallback) {
        // The target's parent folder must exist before the engine writes the file, so it is
        // created before the task is queued.
        ensureDirectory(new File(filePath));

        DebugLog.d("PLAY_SDK_LOADLIB", logTag, " add download lib ", libraryItem.downloadUrl);
        FileDownloadObject download = new FileDownloadObject.Builder().url(libraryItem.downloadUrl).filepath(filePath)
                .bizType(7).build();
        // The check and the network rule are the engine's download settings (the builder's verify
        // and allowedInMobile stood for them); the engine has no retry count, unzip or group
        // settings, so those are not given.
        download.mDownloadConfig.needVerify = true;
        download.mDownloadConfig.verifyWay = 3;
        // The item's MD5 value becomes the signature the engine checks, with verification switched
        // on above.
        download.mDownloadConfig.verifySign = libraryItem.md5Value;
        // Mobile data is allowed exactly when the caller did not ask for Wi-Fi only, so wifionly
        // true gives allowedInMobile false.
        download.mDownloadConfig.allowedInMobile = !wifionly;

        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            public void onDownloading(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, downloadObject.getFileName() + " >>onDownloading>> "
                        + new File(downloadObject.getDownloadPath()).length() + " bytes");
                if (downloadCallback != null) {
                    // Progress is the current length of the file at the download path, so the
                    // callback gets bytes written so far rather than a percentage; a file that
                    // does not exist yet reads as 0.
                    downloadCallback.onDownloadSizeChange(downloadObject.getDownloadUrl(), new File(downloadObject.getDownloadPath()).length());
                }
            }

            @Override
            public void onError(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onError " + downloadObject.getFileName());
                if (downloadCallback != null) {
                    // (task, error code, message): the engine gives no code, the message names the file
                    downloadCallback.onDownloadFail(downloadObject.getDownloadUrl(), "", downloadObject.getDownloadPath());
                }
            }

            @Override
            public void onAbort(FileDownloadObject downloadObject) {
                // An abort is only logged, so a caller waiting on the callback hears neither
                // success nor failure for this task.
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onAbort " + downloadObject.getFileName());
            }

            @Override
            public void onComplete(final FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onComplete " + downloadObject.getFileName());
                // The values captured by downloadLibFile are passed on, so success reports the
                // item's URL and the caller's path rather than the engine object's.
                handleDownloadFinish(downloadObject, filePath, libraryItem, verifier, downloadCallback);
            }

            @Override
            public void onStart(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onStart " + downloadObject.getFileName());
            }
        };

        // This call only queues the task; every result arrives later through the listener above.
        FileDownloader.addDownloadTask(context, download, downloadListener);
    }

    private static void handleDownloadFinish(@NonNull final FileDownloadObject downloadObject,
                                             final String filePath,
                                             final LibraryItem libraryItem,
                                             final IDLFileVerifier verifier,
                                             final DLDownloadManager.IDLDownloadCallback downloadCallback) {
        // With no verifier the file counts as good at once, and success is reported on the thread
        // that delivered onComplete.
        if (verifier == null) {
            downloadCallback.onDownloadSuccess(libraryItem.downloadUrl, filePath);
            return;
        }

        // Verification unzips and checks the file, so it is posted as a named job instead of
        // running inside the engine's completion callback.
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " handleDownloadFinish verify lib ", libraryItem.downloadUrl, " ",
                        filePath, " Thread = ", Thread.currentThread().getName());
                if (verifier.unzipAndVerfy(filePath, libraryItem)) {
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadSuccess(libraryItem.downloadUrl, filePath);
                    }
                } else if (downloadCallback != null) {
                    // On a failed check the engine object's URL and path are reported with the
                    // fixed message, while success above uses the item's URL and the caller's
                    // path.
                    downloadCallback.onDownloadFail(downloadObject.getDownloadUrl(), downloadObject.getDownloadPath(), "Verify failed!");
                }
            }
        }, 1000, "BigCore_verify");
    }

    /**
     * A path that is not an existing directory is treated as a file, so only its parent folders
     * are made; for "/data/libs/x.zip" that is "/data/libs". An existing directory is passed
     * straight to mkdirs, which leaves it in place.
     */
    private static void ensureDirectory(@NonNull File downloadPath) {
        if (!downloadPath.isDirectory()) {
            // 创建缓存文件所在的文件夹
            File file = downloadPath.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            downloadPath.mkdirs();
        }
    }
}
