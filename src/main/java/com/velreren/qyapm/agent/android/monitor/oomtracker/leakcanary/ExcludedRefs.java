package com.velreren.qyapm.agent.android.monitor.oomtracker.leakcanary;

/**
 * References the path search may not go through. The tracker builds it empty: no reference is
 * skipped.
 */
public final class ExcludedRefs {

    private ExcludedRefs() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        public ExcludedRefs build() {
            return new ExcludedRefs();
        }
    }
}
