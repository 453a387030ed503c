package com.iqiyi.acg.runtime.skin.download;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.skin.SkinChangeListener;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.utils.SkinUtils2;
import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.manager.FileDownloader;
import com.velreren.baselib.crypto.Md5Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Downloads a skin's package (the zip that ThemeSkin reads) to the local skin directory, where
 * SkinUtils2 looks for it, and applies the skin once it is there. One download per skin id runs at
 * a time; a package whose MD5 doesn't match the skin's is deleted and reported as failed.
 */
public class SkinDownloadManager {
    private static final String TAG = "SkinDownloadManager";
    /** The skin has no package URL, or there is no local skin directory to put it in. */
    public static final int ERROR_INVALID_SKIN = 1;
    /** The package could not be fetched. */
    public static final int ERROR_DOWNLOAD = 2;
    /** The fetched package is not the one the skin names (MD5 mismatch). */
    public static final int ERROR_VERIFY = 3;

    private final Context context;
    private final Map<String, SkinInfoBean> downloading = new ConcurrentHashMap<>();
    private volatile boolean released;

    public SkinDownloadManager(Context context) {
        this.context = context;
    }

    public boolean isDownloading(SkinInfoBean skinInfo) {
        return skinInfo != null && skinInfo.getSkinId() != null && downloading.containsKey(skinInfo.getSkinId());
    }

    /** Stops applying the skins still downloading when they arrive; their listeners hear nothing more. */
    public void release() {
        released = true;
        downloading.clear();
    }

    public void download(final SkinInfoBean skinInfo, final SkinChangeListener listener, final boolean resetInnerPageSkin) {
        if (!SkinUtils2.hasSkinPackage(skinInfo) || skinInfo.getSkinId() == null) {
            fail(listener, ERROR_INVALID_SKIN, "skin has no package");
            return;
        }
        String url = skinInfo.getSkinPackageUrl();
        String fileName = SkinUtils2.getFileName(url);
        final String path = TextUtils.isEmpty(fileName) ? null : SkinUtils2.getLocalSkinPath(context, fileName);
        if (TextUtils.isEmpty(path)) {
            fail(listener, ERROR_INVALID_SKIN, "no local skin path for " + url);
            return;
        }
        final String skinId = skinInfo.getSkinId();
        if (downloading.putIfAbsent(skinId, skinInfo) != null) {
            return;
        }
        released = false;
        FileDownloadObject object = new FileDownloadObject.Builder().url(url)
                .filename(fileName).filepath(path).isForceDownload(true).build();
        FileDownloader.download(context, object, new FileDownloadListener() {
            @Override
            public void onStart(FileDownloadObject downloadObject) {
                if (listener != null) {
                    listener.onSkinDownloadProgress(0f);
                }
            }

            @Override
            public void onDownloading(FileDownloadObject downloadObject) {
            }

            @Override
            public void onComplete(FileDownloadObject downloadObject) {
                if (downloading.remove(skinId) == null || released) {
                    return;
                }
                File file = new File(path);
                String md5 = skinInfo.getSkinPackageMd5();
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(Md5Utils.getFileMd5(file))) {
                    file.delete();
                    fail(listener, ERROR_VERIFY, "skin package md5 mismatch");
                    return;
                }
                if (listener != null) {
                    listener.onSkinDownloadProgress(1f);
                }
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        SkinController.getInstance().applySkinWithOptions(skinInfo, listener, false, resetInnerPageSkin);
                    }
                });
            }

            @Override
            public void onError(FileDownloadObject downloadObject) {
                if (downloading.remove(skinId) == null || released) {
                    return;
                }
                fail(listener, ERROR_DOWNLOAD, "skin package download failed: " + downloadObject.getDownloadUrl());
            }

            @Override
            public void onAbort(FileDownloadObject downloadObject) {
                downloading.remove(skinId);
            }
        });
    }

    private void fail(SkinChangeListener listener, int code, String message) {
        Logger2.error(TAG, message);
        if (listener != null) {
            listener.onSkinDownloadFailed(code, message);
        }
    }
}
