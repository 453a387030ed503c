/*
 * Answers the player SDK's questions about downloaded videos by forwarding them to the download
 * API held by DownloadApiHolder. Error-code QoS reports go instead to the "download" module from
 * the v2 ModuleManager. isDownloaded and getDownloadObject both treat an empty tvID or "0" as
 * having no episode id and fall back to album-level lookups. The class keeps no state, so every
 * answer comes from the download module at call time.
 */
package org.teldetix.video.adapter.bridge;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.teldetix.video.adapter.api.DownloadApiHolder;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.v2.ModuleManager;

import com.iqiyi.video.qyplayersdk.adapter.DownloadAdapter;

/**
 * PLAYER适配下载模块的实现
 */
public class PlayerDownloadAdapter implements DownloadAdapter {


    @Override
    public boolean isDownloaded(String albumID, String tvID) {
        boolean downloaded = false;
        // With a real tvID it asks whether that episode has finished downloading. Otherwise it
        // looks up any finished video for the album with an empty tv id and reports true when one
        // comes back.
        if (!TextUtils.isEmpty(tvID) && !tvID.equals("0")) {
            downloaded = hasDownloadFinished(albumID, tvID);
        } else {
            DownloadObject downloadObject = getFinishedVideo(albumID, "");
            downloaded = (downloadObject != null);
        }

        return downloaded;
    }


    @Override
    public DownloadObject getDownloadObject(String albumID, String tvID) {
        String key = null;
        if (!TextUtils.isEmpty(tvID) && !tvID.equals("0")) {
            // The cache key is albumID~tvID, for example albumID "100" and tvID "200" give
            // "100~200". With no usable tvID the album id is repeated, so "100" with "0" gives
            // "100~100". A null albumID is appended as the text "null".
            key = new StringBuilder().append(albumID).append("~").append(tvID).toString();
        }
        else {
            key = new StringBuilder().append(albumID).append("~").append(albumID).toString();
        }
        Object object = getObjectFromCache("DOWNLOAD", key);
        // Any cached value that is not a DownloadObject, null included, is reported as null.
        DownloadObject downloadObject = (object instanceof DownloadObject) ? (DownloadObject)object : null;
        DebugLog.i("PlayerDownloadAdapter", "; retrieve download data, albumId = ", albumID + ", tvId = ", tvID + ", result = ", downloadObject);
        return downloadObject;
    }

    public boolean hasDownloadFinished(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return DownloadApiHolder.getDownloadApi().checkTVHasDownloadFinish(albumId, tvId);
    }

    public DownloadObject getFinishedVideo(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return DownloadApiHolder.getDownloadApi().getFinishedVideoByAidTvid(albumId, tvId);
    }


    @Override
    public void deliverDownloadQosForErrorCode(String code) {
        ModuleManager.getModule("download", IDownloadApi.class).deliverDownloadQosForErrorCode(code);
    }

    @Override
    public Object getObjectFromCache(String type, String key) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        return DownloadApiHolder.getDownloadApi().getObjectFromCache(type, key);
    }

    @Override
    public void removeFromCache(@NonNull String key) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        // The key is not removed from any cache here; it is passed to the red-dot API's
        // updateRedDotStatus.
        DownloadApiHolder.getRedDotApi().updateRedDotStatus(key);
    }
}
