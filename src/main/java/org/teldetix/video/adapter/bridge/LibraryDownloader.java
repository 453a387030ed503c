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

import com.iqiyi.video.download.filedownload.api.FileDownloader;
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
        ensureDirectory(new File(filePath));

        DebugLog.d("PLAY_SDK_LOADLIB", logTag, " add download lib ", libraryItem.downloadUrl);
        FileDownloadObject download = new FileDownloadObject.Builder().url(libraryItem.downloadUrl).filepath(filePath).verify(true, 3, libraryItem.md5Value)
                .maxRetryTimes(config.getRetryCount()).supportUnzip(false).bizType(7).groupName("bigcore")
                .groupPriority(10).allowedInMobile(!wifionly).build();

        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            public void onDownloading(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, downloadObject.getFileName() + " >>onDownloading>> "
                        + downloadObject.getDownloadPercent() + "% ");
                if (downloadCallback != null) {
                    downloadCallback.onDownloadSizeChange(downloadObject.getDownloadUrl(), downloadObject.getCompleteSize());
                }
            }

            @Override
            public void onError(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onError " + downloadObject.getFileName());
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFail(downloadObject.getDownloadUrl(), downloadObject.getDownloadPath(), downloadObject.getErrorCode());
                }
            }

            @Override
            public void onAbort(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onAbort " + downloadObject.getFileName());
            }

            @Override
            public void onComplete(final FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onComplete " + downloadObject.getFileName());
                handleDownloadFinish(downloadObject, filePath, libraryItem, verifier, downloadCallback);
            }

            @Override
            public void onStart(FileDownloadObject downloadObject) {
                DebugLog.d("PLAY_SDK_LOADLIB", logTag, " >>onStart " + downloadObject.getFileName());
            }
        };

        FileDownloader.addDownloadTask(context, download, downloadListener);
    }

    private static void handleDownloadFinish(@NonNull final FileDownloadObject downloadObject,
                                             final String filePath,
                                             final LibraryItem libraryItem,
                                             final IDLFileVerifier verifier,
                                             final DLDownloadManager.IDLDownloadCallback downloadCallback) {
        if (verifier == null) {
            downloadCallback.onDownloadSuccess(libraryItem.downloadUrl, filePath);
            return;
        }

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
                    downloadCallback.onDownloadFail(downloadObject.getDownloadUrl(), downloadObject.getDownloadPath(), "Verify failed!");
                }
            }
        }, 1000, "BigCore_verify");
    }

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
