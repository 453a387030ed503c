package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * AD配置监听器
 */
public interface IAdConfigListener
{
    /**
     * AD配置发生变化时调用
     *
     * @param adConfig {@link QYPlayerADConfig}
     */
    void onAdConfigChanged(QYPlayerADConfig adConfig);
}
