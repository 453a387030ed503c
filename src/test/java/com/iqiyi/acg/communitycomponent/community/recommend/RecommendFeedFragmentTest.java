package com.iqiyi.acg.communitycomponent.community.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * The recommended feed (RecommendFeedFragment in an activity) against the stand-in community
 * server: the page comes through without an error; the list keeps the topics row and leaves out
 * the posts without a picture (the server's posts are text or video but one, 7005, with pictures).
 */
@RunWith(HostRunner.class)
public class RecommendFeedFragmentTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    @Test
    public void theListShowsTheServersRecommendedPosts() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RecommendFeedFragment fragment = new RecommendFeedFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            CommonPtrRecyclerView ptr = fragment.getView().findViewById(R.id.feed_recycle_view);
            RecyclerView list = ptr.getContentView();
            LoadingView loading = fragment.getView().findViewById(R.id.feed_list_loading_view);
            for (int i = 0; i < 1200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // the server's page (topics and 5 posts) came through without an error: the list keeps
            // the topics row; this list shows a post only with a picture, and one post has pictures
            assertNull(loading.errorLayout);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(BaseFeedDataBean.TYPE_RECOMMEND_TOPIC, list.getAdapter().getItemViewType(0));
            assertEquals(BaseFeedDataBean.TYPE_FEED_ITEM, list.getAdapter().getItemViewType(1));
        } finally {
            server.stop();
        }
    }
}
