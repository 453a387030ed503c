package com.iqiyi.video.qyplayersdk.player.callback;

/**
 * 播放记录配置来源接口
 */
public interface IRecordConfigSource
{
    /**
     * 添加播放记录监听器
     *
     * @param listener 播放记录配置监听
     */
    void addRecordConfigListener(IRecordConfigListener listener);
}
