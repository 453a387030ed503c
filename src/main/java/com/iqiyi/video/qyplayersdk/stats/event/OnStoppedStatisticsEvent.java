/*
 * Marker event with no fields for a stopped player, under type code 2000.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public class OnStoppedStatisticsEvent implements StatisticsEvent {

    @Override
    public int getType() {
        return 2000;
    }

    @Override
    public String toString() {
        return "OnStoppedStatisticsEvent{" + '}';
    }
}
