/*
 * Delivers providers that were gathered before the task was queued; retrieveProviders simply
 * returns the stored list.
 */
package org.velreren.android.analytics.transmitter;

import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.providers.IStatisticsProvider;

class PrecollectedDeliverRunnable extends DeliverRunnable {

    private final List<? extends IStatisticsProvider> mProviders;

    public PrecollectedDeliverRunnable(List<? extends IStatisticsProvider> providers) {
        // Passes null as the log name.
        super(null);
        mProviders = providers;
    }

    @Override
    protected List<? extends IStatisticsProvider> retrieveProviders() {
        return mProviders;
    }

    /**
     * Wraps the single provider in a one-element list so it goes through the same run path.
     */
    public PrecollectedDeliverRunnable(IStatisticsProvider provider) {
        this(Collections.singletonList(provider));
    }
}
