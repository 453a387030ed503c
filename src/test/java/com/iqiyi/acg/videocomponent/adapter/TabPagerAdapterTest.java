/*
 * Checks the episode picker's pager adapter: setEpisodes cuts a list into pages of fifty, each
 * titled by the first and last order it holds, and a page's grid hands the tapped episode to the
 * click listener. Each test builds its own adapter over a fresh list, so nothing passes between
 * tests.
 */
package com.iqiyi.acg.videocomponent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The episode picker's pages: fifty episodes a page, titled by the orders they hold. */
@RunWith(HostRunner.class)
public class TabPagerAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds count free episodes with orders 1..count and entity ids "tv1", "tv2"…, so the episode
     * at list index i has order i + 1.
     */
    private static List<EpisodeModel> episodes(int count) {
        List<EpisodeModel> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            EpisodeModel model = new EpisodeModel();
            model.setEntity_id("tv" + i);
            model.order = i;
            model.setIs_free(true);
            list.add(model);
        }
        return list;
    }

    @Test
    public void episodesArePagedByFiftyAndATapIsReported() {
        TabPagerAdapter adapter = new TabPagerAdapter(context);
        List<EpisodeModel> all = episodes(120);
        adapter.setEpisodes(all);

        assertTrue(adapter.hasManyPages());
        // 120 episodes in pages of fifty split 50, 50 and 20, so three pages; the last title ends
        // at 120, not 150.
        assertEquals(3, adapter.getCount());
        assertEquals("1-50", adapter.getPageTitle(0));
        assertEquals("51-100", adapter.getPageTitle(1));
        assertEquals("101-120", adapter.getPageTitle(2));

        final EpisodeModel[] tapped = new EpisodeModel[1];
        adapter.setClickListener((view, episode) -> tapped[0] = episode);
        FrameLayout pager = new FrameLayout(context);
        // Builds the view for page 2, whose grid holds orders 101 to 120, twenty items.
        View page = (View) adapter.instantiateItem(pager, 2);
        RecyclerView grid = page.findViewById(R.id.recyclerView_layout);
        assertEquals(20, grid.getAdapter().getItemCount());

        // The grid places no children until it is measured and laid out; without these two calls
        // getChildAt returns null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Child 3 of page 2 is its fourth item, order 104, which sits at index 103 of the full
        // list; assertSame shows the listener gets that very model.
        grid.getChildAt(3).performClick();
        assertSame(all.get(103), tapped[0]);
    }

    @Test
    public void theSameListGivenAgainKeepsItsEpisodes() {
        TabPagerAdapter adapter = new TabPagerAdapter(context);
        List<EpisodeModel> all = episodes(120);
        adapter.setEpisodes(all);
        // the picker given its episodes again, as each bind of the album's detail does
        adapter.setEpisodes(all);

        // Giving the same list twice neither changes the list nor doubles the pages.
        assertEquals(120, all.size());
        assertEquals(3, adapter.getCount());
        assertEquals("101-120", adapter.getPageTitle(2));
    }

    @Test
    public void fiftyEpisodesMakeOnePage() {
        TabPagerAdapter adapter = new TabPagerAdapter(context);
        adapter.setEpisodes(episodes(50));
        // Exactly fifty is the boundary: one page, and hasManyPages is false.
        assertFalse(adapter.hasManyPages());
        assertEquals(1, adapter.getCount());
        assertEquals("1-50", adapter.getPageTitle(0));
    }
}
