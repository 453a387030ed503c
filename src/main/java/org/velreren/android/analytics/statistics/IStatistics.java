package org.velreren.android.analytics.statistics;

import java.util.Map;

/**
 * One statistics record: its pingback parameters, sending it, and giving it back once used.
 */
public interface IStatistics {
    Map<String, String> buildParameters();

    void send();

    void release();
}
