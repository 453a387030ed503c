/*
 * Host-side download access: it checks for and fetches DownloadObject entries by qipu and tv ids,
 * reads and removes cache entries, and reports error codes.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.support.annotation.NonNull;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadAdapter {
	void deliverDownloadQosForErrorCode(String logTag);

	DownloadObject getDownloadObject(String qipuId, String tv_id);

	Object getObjectFromCache(String albumId, String tv_id);

	boolean isDownloaded(String qipuId, String tv_id);

	void removeFromCache(@NonNull String logTag);
}
