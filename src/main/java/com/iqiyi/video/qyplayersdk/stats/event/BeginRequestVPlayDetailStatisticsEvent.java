/*
 * Marker event with no fields for the start of a VPlay detail request, under type code 300.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public class BeginRequestVPlayDetailStatisticsEvent implements StatisticsEvent {

    @Override
    public int getType() {
        return 300;
    }

    @Override
    public String toString() {
        return "BeginRequestVPlayDetailStatisticsEvent{}";
    }
}
