package org.velreren.android.analytics.providers;

import org.velreren.android.analytics.statistics.IStatistics;

/**
 * Gives the statistics record to send for one piece of collected data.
 */
public interface IStatisticsProvider {
    IStatistics getStatistics();
}
