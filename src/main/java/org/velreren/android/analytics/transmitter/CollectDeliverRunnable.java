/*
 * Binds one collector to a system event and its optional data and parameter, and defers the
 * collection itself to retrieveProviders. The analytics event id is used only in the log text.
 */
package org.velreren.android.analytics.transmitter;

import android.support.annotation.Nullable;

import java.util.List;

import org.velreren.android.analytics.collectors.IStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.providers.IStatisticsProvider;

/**
 * Collects one collector's providers for a system event when the job runs (on the transmitter's
 * serial executor), then delivers them as DeliverRunnable does.
 */
class CollectDeliverRunnable extends DeliverRunnable {

    private final int mSystemEvent;
    private final int mAnalyticsEvent;
    private final IStatisticsCollector mCollector;
    @Nullable
    private final AnalyticsEventData mData;
    @Nullable
    private final EventParameter mParameter;

    CollectDeliverRunnable(int systemEvent, int analyticsEvent, IStatisticsCollector collector,
                           @Nullable AnalyticsEventData data, @Nullable EventParameter parameter,
                           String name) {
        super(name);
        mSystemEvent = systemEvent;
        mAnalyticsEvent = analyticsEvent;
        mCollector = collector;
        mData = data;
        mParameter = parameter;
    }

    /**
     * The collector is asked only here, so it sees its state at the time of this call rather than
     * when the job was built; null data or a null parameter is passed on as is.
     */
    @Override
    protected List<? extends IStatisticsProvider> retrieveProviders() {
        return mCollector.collect(mSystemEvent, mData, mParameter);
    }

    @Override
    public String toString() {
        // mName is the name given to the super constructor.
        return "CollectDeliverRunnable{" + mName + ", event=" + mSystemEvent + ", module=" + mAnalyticsEvent + "}";
    }
}
