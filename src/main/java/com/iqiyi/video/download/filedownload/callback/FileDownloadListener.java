package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Lifecycle hooks for one file download; onComplete, onAbort and onError each report a different
 * way a download ends.
 */
public interface FileDownloadListener {

	/**
	 * 文件开始下载时调用
	 * @param downloadObject 开始下载的文件信息对象
	 */
	public void onStart(FileDownloadObject downloadObject);
	
	/**
	 * 下载过程中调用，在这个接口中更新下载进度
	 * @param downloadObject 下载过程中的文件信息对象
	 */
	public void onDownloading(FileDownloadObject downloadObject);
	
	/**
	 * 下载成功后调用
	 * @param downloadObject 下载成功的文件信息对象
	 */
	public void onComplete(FileDownloadObject downloadObject);
	
	/**
	 * 下载停止后调用
	 * @param downloadObject 下载停止的文件信息对象
	 */
	public void onAbort(FileDownloadObject downloadObject);
	
	/**
	 * 下载失败时调用
	 * @param downloadObject 下载失败的文件信息对象
	 */
	public void onError(FileDownloadObject downloadObject);

}
