package com.iqiyi.video.qyplayersdk.player.callback;

import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;

/**
 * 播放记录监听器
 */
public interface IRecordConfigListener
{
    /**
     * 播放记录配置信息发生变化时会调用
     */
    void onRecordConfigChanged(QYPlayerRecordConfig recordConfig);
}
