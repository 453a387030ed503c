/*
 * Runs TopicListActivity in its two modes, chosen by the "topic_list" extra: 0 for the square and
 * 1 for the followed list. open sets the activity up and runs the main looper once. Tests that
 * need data start a local ContentServer first and stop it in finally, while the error test starts
 * none. Results are read from the adapter count, from the LoadingView's errorLayout and
 * emptyLayout fields, and from the texts of a laid-out row collected by texts.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;
import host.SignedInUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The topic square and the followed-topic list (TopicListActivity): the square shows the stand-in
 * content server's hot topics (hottest first, those without a title or picture left out) in one
 * section, and its error state when the server
 * doesn't answer; the followed list of a guest is empty.
 */
@RunWith(HostRunner.class)
public class TopicListActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    private static TopicListActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
        intent.putExtra("topic_list", type);
        TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        // One looper pass delivers work posted during setup before the caller starts polling.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Uses exact 1080 x 1920 specs, because a RecyclerView gets child views only once it is laid
     * out.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Walks depth first and includes hidden TextViews.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void theSquareShowsTheServersHotTopics() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            TopicListActivity activity = open(0);
            assertEquals("话题", ((TextView) activity.findViewById(R.id.actionBar_tv_title)).getText().toString());
            CommonPtrRecyclerView ptr = activity.findViewById(R.id.topic_tab_recycler_view);
            RecyclerView list = (RecyclerView) ptr.getContentView();
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // a guest: no followed section, the hot one only
            assertEquals(1, list.getAdapter().getItemCount());
            // The list and then its single section row are each laid out, so the row's own
            // children are placed before their texts are read.
            layOut(list);
            layOut(list.getChildAt(0));
            List<String> shown = new ArrayList<>();
            texts(list.getChildAt(0), shown);
            int diner = shown.indexOf("Diner after midnight");
            int cats = shown.indexOf("Cat doodles");
            int lighthouse = shown.indexOf("Lighthouse fan art");
            // diner >= 0 also proves the other two are present, since each must be greater; the
            // order checked is hottest first.
            assertTrue(shown.toString(), diner >= 0 && diner < cats && cats < lighthouse);
            // a topic without a title or a picture is left out of the square
            assertTrue(shown.toString(), !shown.contains("Untitled drafts"));
            // The loading view is hidden once the square has data.
            assertEquals(View.GONE, activity.findViewById(R.id.topic_tab_loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unansweredSquareShowsTheErrorState() throws Exception {
        // No server runs, so the square's request fails.
        TopicListActivity activity = open(0);
        LoadingView loading = activity.findViewById(R.id.topic_tab_loading_view);
        // errorLayout becoming non-null marks the error state, and the list stays empty.
        waitFor(() -> loading.errorLayout != null);
        assertNotNull(loading.errorLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        CommonPtrRecyclerView ptr = activity.findViewById(R.id.topic_tab_recycler_view);
        assertEquals(0, ((RecyclerView) ptr.getContentView()).getAdapter().getItemCount());
    }

    @Test
    public void aGuestFollowsNoTopics() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // No user signs in here, so the followed list is requested for a guest.
            TopicListActivity activity = open(1);
            assertEquals("我关注的话题", ((TextView) activity.findViewById(R.id.actionBar_tv_title)).getText().toString());
            LoadingView loading = activity.findViewById(R.id.topic_list_loading_view);
            // emptyLayout being set while errorLayout is still null tells an empty answer apart
            // from a failed request.
            waitFor(() -> loading.emptyLayout != null);
            assertNotNull(loading.emptyLayout);
            assertNull(loading.errorLayout);
            CommonPtrRecyclerView ptr = activity.findViewById(R.id.topic_recycle_view);
            assertEquals(0, ((RecyclerView) ptr.getContentView()).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
