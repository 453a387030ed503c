package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.iqiyi.acg.application.StartJobs;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's jump page (JumpRouter's intents, outside links): it opens the main screen under the
 * page, then routes its target through the comic router and closes. Runs once the start's closure
 * is in the build.
 */
@RunWith(HostRunner.class)
public class TriggerActivityTest {

    @Before
    public void theStartIsInTheBuild() {
        assumeTrue("the start's closure is not in the build yet", StartJobs.inBuild(StartJobs.TRIGGER));
    }

    @Test
    public void aTargetOpensTheMainScreenAndThenItsPage() throws Exception {
        Intent jump = new Intent().setClassName(RuntimeEnvironment.getApplication(), StartJobs.TRIGGER)
                .putExtra("target", "merge_rank").putExtra("action", "3");
        Activity trigger = Robolectric.buildActivity(StartJobs.activity(StartJobs.TRIGGER), jump).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(trigger).getNextStartedActivity()) != null; ) {
            started.add(0, next.getComponent().getClassName()); // the host hands them back latest first
        }
        assertEquals(Arrays.asList(StartJobs.MAIN, "com.iqiyi.acg.rank.MergeRankActivity"), started);
        assertTrue(trigger.isFinishing());
    }

    @Test
    public void withoutATargetItGoesThroughTheSplash() throws Exception {
        Intent jump = new Intent().setClassName(RuntimeEnvironment.getApplication(), StartJobs.TRIGGER);
        Activity trigger = Robolectric.buildActivity(StartJobs.activity(StartJobs.TRIGGER), jump).setup().get();

        assertEquals(StartJobs.SPLASH, shadowOf(trigger).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trigger.isFinishing());
    }
}
