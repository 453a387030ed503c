package com.iqiyi.video.qyplayersdk.player.callback;

/**
 * AD配置来源接口
 */
public interface IAdConfigSource
{
    /**
     * 附加{@link IAdConfigListener}监听器
     *
     * @param listener AD配置监听器
     */
    void addAdConfigListener(IAdConfigListener listener);
}
