/*
 * Groups providers around a main one: getStatistics delegates only to the main provider, while
 * added providers are kept in order for getAll, with the main provider first when it is non-null.
 */
package org.velreren.android.analytics.providers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.analytics.statistics.IStatistics;

/**
 * 组装Provider的封装类
 */
public class StatisticsProviderCollection implements IStatisticsProvider {

    private final IStatisticsProvider mMainProvider;
    private final List<IStatisticsProvider> mAllProviders = new LinkedList<>();

    public StatisticsProviderCollection(IStatisticsProvider provider) {
        mMainProvider = provider;
        if (mMainProvider != null) {
            mAllProviders.add(mMainProvider);
        }
    }

    public void addProvider(IStatisticsProvider provider) {
        if (provider != null) {
            mAllProviders.add(provider);
        }
    }

    public List<IStatisticsProvider> getAll() {
        // Callers get a read-only view, so providers enter only through addProvider, which drops
        // nulls.
        return Collections.unmodifiableList(mAllProviders);
    }

    @Override
    public IStatistics getStatistics() {
        IStatistics statistics = null;
        if (mMainProvider != null) {
            statistics = mMainProvider.getStatistics();
        }
        return statistics;
    }
}
