package com.iqiyi.video.qyplayersdk.player.callback;

/**
 * 统计配置来源接口
 */
public interface IStatisticsConfigSource
{
    /**
     * 添加"统计配置监听器{@link IStatisticsConfigListener}"
     *
     * @param listener 统计配置监听器
     */
    void addStatisticsConfigListener(IStatisticsConfigListener listener);
}
