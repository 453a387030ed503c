/*
 * Receives page, data and scroll lifecycle callbacks and forwards them to statistics collection.
 * It also has start/stop control and a way to trigger collection directly by analytics event id.
 */
package org.velreren.android.analytics.transmitter;

import android.support.annotation.Nullable;

import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;

/**
 * 数据事件传递者
 */
public interface IAnalyticsEventTransmitter {

    boolean isStarted();

    void onDataReady();

    void onDataReady(@Nullable AnalyticsEventData data);

    void onDataRefresh();

    void onDataRefresh(@Nullable AnalyticsEventData data);

    /**
     * AnalyticsEventTransmitter passes this first value on as the scroll distance.
     */
    void onFling(int velocity, long duration);

    void onPageEnd(@Nullable AnalyticsEventData data, @Nullable EventParameter param);

    void onPageRestart(@Nullable AnalyticsEventData data);

    void onPageStart(@Nullable AnalyticsEventData data);

    void onScrollStateIdle();

    void onScrollStateIdle(int distance, long duration);

    void onScrolling(int distance, long duration);

    void start();

    void stop();

    void triggerEvent(int analyticsEventId, @Nullable AnalyticsEventData data);
}
