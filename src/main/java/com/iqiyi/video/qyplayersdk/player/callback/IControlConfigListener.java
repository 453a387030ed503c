package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * 播控器配置信息监听
 */
public interface IControlConfigListener
{
    /**
     * 播控器配置信息发生变化时会调用
     */
    void onControlConfigChanged(QYPlayerControlConfig controlConfig);
}
