/*
 * Combines the five per-area listener sources with a holder for the whole player configuration, so
 * one object both stores the current QYPlayerConfig and lets callers register for changes to its
 * control, ad, download, record or statistics part.
 */
package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

public interface IPlayerConfigManager extends IAdConfigSource, IControlConfigSource, IDownloadConfigSource,
        IStatisticsConfigSource, IRecordConfigSource
{
    /**
     * 设置播放配置
     *
     * @param config 配置信息
     */
    void setConfig(QYPlayerConfig config);

    /**
     * 获取播放配置
     *
     * @return 播放配置信息
     */
    QYPlayerConfig getConfig();

    /**
     * 设置播控器配置
     *
     * @param controlConfig 播控配置
     */
    void setControlConfig(QYPlayerControlConfig controlConfig);

    /**
     * 清空播放所有配置信息的监听器
     */
    void clearListeners();
}
