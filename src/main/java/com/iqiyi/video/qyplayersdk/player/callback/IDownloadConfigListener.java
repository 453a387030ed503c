package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;

/**
 * 下载配置监听器
 */
public interface IDownloadConfigListener
{
    /**
     * 下载配置信息发生变化时会调用
     */
    void onDownloadConfigChanged(QYPlayerDownloadConfig downloadConfig);
}
