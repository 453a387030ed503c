package com.iqiyi.video.qyplayersdk.player.callback;

/**
 * 下载配置来源接口
 */
public interface IDownloadConfigSource
{
    /**
     * 添加下载配置监听器
     *
     * @param listener 下载配置监听器
     */
    void addDownloadConfigListener(IDownloadConfigListener listener);
}
