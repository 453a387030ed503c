package org.velreren.android.analytics.policy;

/**
 * Base of the statistics policies. By default a statistics keeps an attach object that records
 * whether it was sent, and that record is kept after sending; the shared default policy sends each
 * statistics once per attach object (OneShotPolicy).
 */
public abstract class AbstractStatisticsPolicy implements IStatisticsPolicy {

    private static final IStatisticsPolicy DEFAULT = new OneShotPolicy();

    public static IStatisticsPolicy getDefault() {
        return DEFAULT;
    }

    @Override
    public boolean ignoreCurrentAttach(String tag, int event) {
        return false;
    }

    @Override
    public boolean needAttach(String tag, int event) {
        return true;
    }
}
