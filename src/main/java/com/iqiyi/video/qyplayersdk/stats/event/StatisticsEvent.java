/*
 * Common type of the statistics events. Each implementation shown returns a fixed int code from
 * getType, and consumers use that code to tell the events apart.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

public interface StatisticsEvent {

    int getType();
}
