/*
 * Callback that receives a statistics event each time an ad's playback state changes.
 */
package com.iqiyi.video.qyplayersdk.playback.control;

import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;

public interface AdStateListener {
    /**
     * 广告状态改变
     *
     * @param event 广告事件
     */
    void onAdStateChanged(StatisticsEvent event);
}
