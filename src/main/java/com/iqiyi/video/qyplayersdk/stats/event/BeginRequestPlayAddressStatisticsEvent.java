/*
 * Marker event with no fields for the start of a play-address request, under type code 500.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public class BeginRequestPlayAddressStatisticsEvent implements StatisticsEvent {

    @Override
    public int getType() {
        return 500;
    }

    @Override
    public String toString() {
        return "BeginRequestPlayAddressStatisticsEvent{" +
                '}';
    }
}
