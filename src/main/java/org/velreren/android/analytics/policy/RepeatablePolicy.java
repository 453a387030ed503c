/*
 * Lets every event through without an attach record: allowed always returns true, no attach info
 * is needed and the current one is ignored after a send.
 */
package org.velreren.android.analytics.policy;

import android.support.annotation.Nullable;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

public class RepeatablePolicy extends AbstractStatisticsPolicy {
    @Override
    public boolean allowed(@Nullable PingbackAttachInfo object, String tag, int event, int delta) {
        return true;
    }

    @Override
    public boolean needAttach(String tag, int event) {
        return false;
    }

    @Override
    public boolean ignoreCurrentAttach(String tag, int event) {
        return true;
    }
}
