/*
 * Allows an event only when an attach info exists and the bit numbered by the event is not yet
 * marked sent for this tag.
 */
package org.velreren.android.analytics.policy;

import android.support.annotation.Nullable;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

public class OneShotPolicy extends AbstractStatisticsPolicy {
    @Override
    public boolean allowed(@Nullable PingbackAttachInfo object, String tag, int event, int delta) {
        return object != null && !object.isSent(tag, event);
    }
}
