/*
 * Checks when the tracking agent's report push runs, using the push time and the research switch
 * kept in shared preferences as the only observable output. Each test writes both values, calls
 * HMTAgentStatistics.pushAllData, then reads the push time back: a rewritten time means a push
 * ran, and an unchanged one means it was skipped. The before and after hooks save and restore both
 * entries, so the tests leave the preferences as they found them.
 */
package org.velreren.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The tracking agent's report push: at most every thirty minutes, the time kept before the push,
 * nothing while the research switch turns the agent off.
 */
@RunWith(HostRunner.class)
public class HMTAgentStatisticsTest {

    /**
     * Preference keys read and written by the agent under test.
     */
    private static final String PUSH_TIME = "HMT_PUSH_DATA_TIME";
    private static final String SWITCH = "IRESEARCH_SDK_SWITCH";

    private Context context;
    /**
     * Values found before the test, written back in putBack.
     */
    private long keptPushTime;
    private int keptSwitch;

    @Before
    public void keep() {
        context = RuntimeEnvironment.getApplication();
        // The defaults 0L and 1 are what get restores if the key was absent.
        keptPushTime = SharedPreferencesFactory.get(context, PUSH_TIME, 0L);
        keptSwitch = SharedPreferencesFactory.get(context, SWITCH, 1);
    }

    @After
    public void putBack() {
        // Written back after every test so later tests and other classes see the preferences they
        // started with.
        SharedPreferencesFactory.set(context, PUSH_TIME, keptPushTime, true);
        SharedPreferencesFactory.set(context, SWITCH, keptSwitch, true);
    }

    @Test
    public void pushWaitsThirtyMinutesAndKeepsItsTime() {
        SharedPreferencesFactory.set(context, SWITCH, 1, true);
        // 31 × 60 × 1000 = 1,860,000 ms ago, just past the thirty-minute gap, so the push is due.
        long longAgo = System.currentTimeMillis() - 31 * 60 * 1000L;
        SharedPreferencesFactory.set(context, PUSH_TIME, longAgo, true);

        // Taken before the push, so a freshly stored push time must be at or after it.
        long before = System.currentTimeMillis();
        HMTAgentStatistics.pushAllData(context);
        long pushed = SharedPreferencesFactory.get(context, PUSH_TIME, 0L);
        assertTrue(pushed >= before);

        // 600,000 ms ago is inside the gap, so the second push must leave this value untouched.
        long recent = System.currentTimeMillis() - 10 * 60 * 1000L;
        SharedPreferencesFactory.set(context, PUSH_TIME, recent, true);
        HMTAgentStatistics.pushAllData(context);
        assertEquals(recent, SharedPreferencesFactory.get(context, PUSH_TIME, 0L));
    }

    @Test
    public void switchedOffAgentPushesNothing() {
        // 2 turns the HMT agent off (1 and 3 turn it on).
        SharedPreferencesFactory.set(context, SWITCH, 2, true);
        // An hour back is well past the gap, so only the switch can explain an unchanged time.
        long longAgo = System.currentTimeMillis() - 60 * 60 * 1000L;
        SharedPreferencesFactory.set(context, PUSH_TIME, longAgo, true);

        HMTAgentStatistics.pushAllData(context);
        assertEquals(longAgo, SharedPreferencesFactory.get(context, PUSH_TIME, 0L));
    }
}
