/*
 * Marks a pause with type code 1000.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

public class OnPausedStatisticsEvent implements StatisticsEvent {

    /**
     * The Pause argument is accepted but never stored, so the event carries no details about the
     * pause.
     */
    public OnPausedStatisticsEvent(Pause pause) {

    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public String toString() {
        return "OnPausedStatisticsEvent{" + '}';
    }
}
