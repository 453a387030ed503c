package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Told as a file downloader's transfer goes on: the bean carries its complete size and speed.
 */
public interface DownloadProgressCallback<B extends XTaskBean> {

    void onDataChanged(B bean);
}
