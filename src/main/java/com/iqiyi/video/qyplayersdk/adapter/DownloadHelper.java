/*
 * Static forwarder to one registered DownloadAdapter. With no adapter, isDownloaded returns false,
 * the object getters return null, and the void calls do nothing. Callers must therefore handle
 * null results. setDownloadAdapter replaces any previous adapter, and passing null restores these
 * defaults.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.support.annotation.NonNull;

import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadHelper {

	private static DownloadAdapter downloadAdapter;

	public static void setDownloadAdapter(DownloadAdapter adapter) {
		downloadAdapter = adapter;
	}

	public static boolean isDownloaded(String qipuId, String tv_id) {
		if (downloadAdapter == null) {
			return false;
		}
		return downloadAdapter.isDownloaded(qipuId, tv_id);
	}

	/**
	 * A null result may mean no adapter is set or that the adapter itself returned null; callers
	 * cannot tell these apart.
	 */
	public static DownloadObject getDownloadObject(String qipuId, String tv_id) {
		if (downloadAdapter == null) {
			return null;
		}
		return downloadAdapter.getDownloadObject(qipuId, tv_id);
	}

	public static Object getObjectFromCache(String albumId, String tv_id) {
		if (downloadAdapter == null) {
			return null;
		}
		return downloadAdapter.getObjectFromCache(albumId, tv_id);
	}

	public static void removeFromCache(@NonNull String logTag) {
		if (downloadAdapter == null) {
			return;
		}
		downloadAdapter.removeFromCache(logTag);
	}

	public static void deliverDownloadQosForErrorCode(String errorCode) {
		if (downloadAdapter == null) {
			return;
		}
		downloadAdapter.deliverDownloadQosForErrorCode(errorCode);
	}
}
