package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * 统计配置监听
 */
public interface IStatisticsConfigListener
{
    /**
     * 统计配置发生变化时调用
     *
     * @param statisticsConfig {@link QYPlayerStatisticsConfig}
     */
    void onStatisticsConfigChanged(QYPlayerStatisticsConfig statisticsConfig);
}
