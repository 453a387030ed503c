/*
 * Opens FeedTagDetailActivity with a feed_tag_id against a local CommunityServer that each test
 * starts and stops in finally, waits for the header and list to fill, then reads the header texts,
 * the titles of the first list tab's rows, and which LoadingView layouts exist. open builds the
 * activity and drains the main looper; layOut lets the list take its own height so every row it
 * holds is laid out.
 */
package com.iqiyi.acg.communitycomponent.tag;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;

import host.HostRunner;
import host.SignedInUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * A tag's page (FeedTagDetailActivity, opened with feed_tag_id): the header shows the tag the
 * stand-in server describes with the number of its posts, the hot tab lists the tag's posts most
 * liked first; a tag the server does not hold (E00027) shows the empty state, not the retry.
 */
@RunWith(HostRunner.class)
public class FeedTagDetailActivityTest {

    @Before
    public void initConfig() throws Exception {
        // Runs before each test, so every test starts from the app state that initApp sets up.
        SignedInUser.initApp();
    }

    private static FeedTagDetailActivity open(String tagId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedTagDetailActivity.class);
        intent.putExtra("feed_tag_id", tagId);
        FeedTagDetailActivity activity = Robolectric.buildActivity(FeedTagDetailActivity.class, intent).setup().get();
        // Runs the tasks posted during setup, so the tag and first-page requests are under way
        // before the test waits on them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // The height is kept at least 1 so a list that measured 0 still gets a non-empty area: a
        // measured 0 lays out 1 px tall, a measured 600 lays out 600.
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
    }

    @Test
    public void theHeaderAndTheHotListComeFromTheServer() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FeedTagDetailActivity activity = open("901");
            TextView title = activity.findViewById(R.id.feed_tag_bg_title);
            // The header fills in asynchronously; waiting on the title marks that the tag reply
            // was applied.
            waitFor(() -> "Ink".contentEquals(title.getText()));
            assertEquals("Ink", title.getText().toString());
            assertEquals("3", ((TextView) activity.findViewById(R.id.feed_tag_bg_feed_count)).getText().toString());

            // the first page is the hot one: the tag's posts, most liked first
            RecyclerView list = activity.findViewById(R.id.base_feed_list_recycle_view);
            assertNotNull(list);
            // Waiting for all three posts before layout keeps the order check from seeing a
            // partial page.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
            layOut(list);
            List<String> titles = new ArrayList<>();
            // Only rows with a feed_item_title are counted, so rows of other kinds in the list are
            // left out.
            for (int i = 0; i < list.getChildCount(); i++) {
                View feedTitle = list.getChildAt(i).findViewById(R.id.feed_item_title);
                if (feedTitle != null) {
                    titles.add(((TextView) feedTitle).getText().toString());
                }
            }
            // The exact order checks the most-liked-first sort, not just which posts are shown.
            assertEquals(Arrays.asList("Diner sketch", "Harbor at night", "Night shift"), titles);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnknownTagShowsTheEmptyState() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            // A tag id the server does not hold.
            FeedTagDetailActivity activity = open("999");
            LoadingView loading = activity.findViewById(R.id.feed_tag_detail_loading_view);
            waitFor(() -> loading.emptyLayout != null);
            assertNotNull(loading.emptyLayout);
            // A null errorLayout shows the failure was shown as empty, not as the retry state.
            assertNull(loading.errorLayout);
            assertEquals(View.VISIBLE, loading.getVisibility());
            // No tag data arrived, so the header title stays empty.
            assertEquals("", ((TextView) activity.findViewById(R.id.feed_tag_bg_title)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
