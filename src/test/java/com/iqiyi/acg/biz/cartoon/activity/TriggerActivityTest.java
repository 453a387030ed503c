/*
 * Launches TriggerActivity with and without a "target" extra and collects the activities it
 * starts. With target merge_rank and action 3, it starts the main screen and then the rank screen,
 * and it finishes. With no target, it starts the splash and finishes.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.SplashActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's jump page (JumpRouter's intents, outside links): it opens the main screen under the
 * page, then routes its target through the comic router and closes.
 */
@RunWith(HostRunner.class)
public class TriggerActivityTest {

    @Test
    public void aTargetOpensTheMainScreenAndThenItsPage() throws Exception {
        // target names the page to route to, and action is handed on with it, as the router's
        // extras.
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), TriggerActivity.class)
                .putExtra("target", "merge_rank").putExtra("action", "3");
        Activity trigger = Robolectric.buildActivity(TriggerActivity.class, jump).setup().get();
        // Idling records an activity that is started from posted work, not only those started
        // during setup.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        // Draining until null collects every started intent, however many there are.
        for (Intent next; (next = shadowOf(trigger).getNextStartedActivity()) != null; ) {
            started.add(0, next.getComponent().getClassName()); // the host hands them back latest first
        }
        // Order matters: the main screen must be started first so that it sits under the routed
        // page.
        assertEquals(Arrays.asList(ComicsMainActivity.class.getName(), "com.iqiyi.acg.rank.MergeRankActivity"), started);
        assertTrue(trigger.isFinishing());
    }

    @Test
    public void withoutATargetItGoesThroughTheSplash() throws Exception {
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), TriggerActivity.class);
        // No idle follows, so the splash must already be started during setup itself.
        Activity trigger = Robolectric.buildActivity(TriggerActivity.class, jump).setup().get();

        assertEquals(SplashActivity.class.getName(), shadowOf(trigger).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trigger.isFinishing());
    }
}
