package com.iqiyi.acg.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The rank component as the app calls it: MarchManager registers RankMarchComponent under
 * "rank_component"; the comic router's rank links ("merge_rank", "rank_list", and
 * "saleslist_count", which asks action "1") call it with their extras, and its action picks the
 * tab pair MergeRankActivity opens at.
 */
@RunWith(HostRunner.class)
public class RankMarchComponentTest {

    private static Intent started(Activity caller) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MergeRankActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Intent callRank(String action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("rank_component");
        builder.setContext(caller);
        Bundle params = new Bundle();
        if (action != null) {
            params.putString("action", action);
        }
        builder.putAll(params);
        builder.build().execute();
        return started(caller);
    }

    @Test
    public void theRoutersSalesLinkOpensTheSalesRank() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityLauncher.launch(caller, "saleslist_count", new Bundle()));
        Intent rank = started(caller);
        assertEquals(0, rank.getIntExtra("first_fragment_index", -1));
        assertEquals(1, rank.getIntExtra("second_fragment_index", -1));
        // the component names the screen's pages for their pingbacks
        assertEquals("ranking", RPageRegistry.getRpage(MergeRankActivity.class.getSimpleName()));
        assertEquals("salecm_list", RPageRegistry.getRpage("ComicPayRankFragment"));
    }

    @Test
    public void anActionOpensTheRankScreenAtItsTabs() {
        Intent started = callRank("6");
        assertEquals(2, started.getIntExtra("first_fragment_index", -1));
        assertEquals(1, started.getIntExtra("second_fragment_index", -1));

        // no action, or one it does not know: the screen's first tabs
        Intent plain = callRank(null);
        assertFalse(plain.hasExtra("first_fragment_index"));
        assertFalse(plain.hasExtra("second_fragment_index"));
        assertFalse(callRank("8").hasExtra("first_fragment_index"));
    }
}
