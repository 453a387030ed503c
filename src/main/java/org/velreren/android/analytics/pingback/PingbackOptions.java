/*
 * Holds the statistics policy plus two sets of event ids whose attach state needs a reset before
 * or after that event, filled through the nested Builder.
 */
package org.velreren.android.analytics.pingback;

import java.util.HashSet;

import org.velreren.android.analytics.policy.AbstractStatisticsPolicy;
import org.velreren.android.analytics.policy.IStatisticsPolicy;

public class PingbackOptions {

    /**
     * Uses AbstractStatisticsPolicy.getDefault until setPolicy replaces it.
     */
    private IStatisticsPolicy mPolicy = AbstractStatisticsPolicy.getDefault();

    private HashSet<Integer> mResetBeforeEvents = new HashSet<>();
    private HashSet<Integer> mResetAfterEvent = new HashSet<>();

    public static class Builder {
        /**
         * build returns this same instance, so further builder calls after build keep changing
         * options already handed out.
         */
        private PingbackOptions option = new PingbackOptions();

        public PingbackOptions build() {
            return option;
        }

        public Builder resetAfter(int event) {
            option.mResetAfterEvent.add(event);
            return this;
        }

        public Builder resetBefore(int event) {
            option.mResetBeforeEvents.add(event);
            return this;
        }

        public Builder setPolicy(IStatisticsPolicy policy) {
            option.mPolicy = policy;
            return this;
        }
    }

    private PingbackOptions() {
    }

    public IStatisticsPolicy getPolicy() {
        return mPolicy;
    }

    public boolean needResetAfter(int event) {
        return !mResetAfterEvent.isEmpty() && mResetAfterEvent.contains(event);
    }

    public boolean needResetBefore(int event) {
        return !mResetBeforeEvents.isEmpty() && mResetBeforeEvents.contains(event);
    }
}
