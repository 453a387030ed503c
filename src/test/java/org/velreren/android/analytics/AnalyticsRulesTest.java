/*
 * Checks pingback rules. The default policy needs a PingbackAttachInfo to remember which items
 * were sent, and the repeatable policy needs none. LifecycleHelper turns a page's resume, pause
 * and visibility calls into start, end and restart callbacks, which are recorded by name and
 * compared in order.
 */
package org.velreren.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.android.analytics.lifecycle.ILifecycleCallback;
import org.velreren.android.analytics.lifecycle.LifecycleHelper;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.android.analytics.policy.AbstractStatisticsPolicy;
import org.velreren.android.analytics.policy.IStatisticsPolicy;
import org.velreren.android.analytics.policy.RepeatablePolicy;

/**
 * The rules the analytics pingbacks rest on: a show pingback goes once per item unless its policy
 * repeats it, and a page's visible time is reported as start, end and restart.
 */
@RunWith(HostRunner.class)
public class AnalyticsRulesTest {

    @Test
    public void defaultPolicySendsOncePerItem() {
        IStatisticsPolicy policy = AbstractStatisticsPolicy.getDefault();
        PingbackAttachInfo attach = new PingbackAttachInfo();
        // needAttach is true here, so the default policy relies on an attach record to decide
        // repeats.
        assertTrue(policy.needAttach("block", 2));
        assertTrue(policy.allowed(attach, "block", 2, 0));
        attach.setSent("block", 2);
        assertFalse(policy.allowed(attach, "block", 2, 0));
        // After "block" at index 2 is marked sent, "card" at the same index is still allowed, so
        // the record is kept per key and index, not per index alone.
        assertTrue(policy.allowed(attach, "card", 2, 0));
        // Without an attach record the default policy allows nothing.
        assertFalse(policy.allowed(null, "block", 2, 0));
    }

    @Test
    public void repeatablePolicySendsEveryTime() {
        IStatisticsPolicy policy = new RepeatablePolicy();
        // The repeatable policy asks for no record and allows even with null.
        assertFalse(policy.needAttach("block", 2));
        assertTrue(policy.allowed(null, "block", 2, 0));
    }

    @Test
    public void pageTimeIsReportedForVisiblePagesOnly() {
        final List<String> events = new ArrayList<>();
        LifecycleHelper helper = new LifecycleHelper(new ILifecycleCallback() {
            @Override
            public void onPageStarted() {
                events.add("start");
            }

            @Override
            public void onPageRestarted() {
                events.add("restart");
            }

            @Override
            public void onPageEnded(long duration) {
                events.add("end");
            }
        });
        // Trace: onCreate reports nothing, the first onResume gives start, onPause gives end, the
        // second onResume gives restart, and the hidden hint with the pause after it adds a single
        // end between them.
        helper.onCreate();
        helper.onResume();
        helper.onPause();
        helper.onResume();
        helper.setUserVisibleHint(false);
        helper.onPause();
        assertEquals("[start, end, restart, end]", events.toString());
    }
}
