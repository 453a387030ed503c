/*
 * Event with no fields, identified only by type code 100. The explicit no-argument constructor
 * adds no behaviour.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public class SendNotYetUpLoadStatisticsEvent implements StatisticsEvent {

    public SendNotYetUpLoadStatisticsEvent() {
    }

    @Override
    public int getType() {
        return 100;
    }

    @Override
    public String toString() {
        return "SendNotYetUpLoadStatisticsEvent{}";
    }
}
