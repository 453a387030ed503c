/*
 * Base task for the serial queue. It asks the subclass for statistics providers, logs how long
 * that call took, and then sends the statistics of each provider. A null or empty list ends the
 * run after a log line; null providers and null statistics are skipped.
 */
package org.velreren.android.analytics.transmitter;

import java.util.List;

import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;

abstract class DeliverRunnable implements Runnable {

    private static final String TAG = "AnalyticsEventTransmitter.DeliverRunnable";
    protected final String mName;

    DeliverRunnable(String name) {
        mName = name;
    }

    @Override
    public final void run() {
        // The timing covers retrieveProviders only, not the sends that follow.
        long s = System.currentTimeMillis();
        List<? extends IStatisticsProvider> providers = retrieveProviders();
        DebugLog.i("QYAnalytics.Tag.Performance", mName,
                " - collecting costs: ", String.valueOf(System.currentTimeMillis() - s));
        if (null == providers || providers.isEmpty()) {
            DebugLog.i("QYAnalytics.Tag", mName, " - Empty provider!");
            return;
        }
        for (IStatisticsProvider provider : providers) {
            if (provider == null) {
                continue;
            }
            IStatistics statistics = provider.getStatistics();
            if (null != statistics) {
                statistics.send();
            }
        }
    }

    /**
     * May return null or an empty list; run then sends nothing.
     */
    protected abstract List<? extends IStatisticsProvider> retrieveProviders();
}
