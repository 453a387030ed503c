package com.iqiyi.video.qyplayersdk.player.callback;

/**
 * 播放控制器配置信息来源
 */

public interface IControlConfigSource
{

    /**
     * 添加播控器配置信息监听
     *
     * @param listener 播控器配置信息监听
     */
    void addControlConfigListener(IControlConfigListener listener);

    /**
     * 移除播控器配置信息监听
     *
     * @param listener 播控器配置信息监听
     */
    void removeControlConfigListener(IControlConfigListener listener);
}
