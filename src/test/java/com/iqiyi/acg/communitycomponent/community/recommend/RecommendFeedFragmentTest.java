package com.iqiyi.acg.communitycomponent.community.recommend;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

import host.HostRunner;
import host.SignedInUser;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * The recommended feed (RecommendFeedFragment in an activity) against the stand-in community
 * server: the page comes through without an error; the list keeps the topics row and leaves out
 * the posts without a picture (the server's posts are text or video but one, 7005, with pictures).
 * A signed-in user's confirmed unfollow of a followed user goes to the server (feed/v1/user/unFollow).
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

    @Test
    public void aConfirmedUnfollowUnfollowsOnTheServer() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        SignedInUser mei = SignedInUser.signIn("1001");
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RecommendFeedFragment fragment = new RecommendFeedFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            ShadowLooper.idleMainLooper();
            // Mei follows Jun Ho (1002): his followed row's tap asks first, then unfollows
            fragment.onFollowClick(1002L, true);
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(com.iqiyi.acg.publicresources.R.id.cartoon_dialog_tv_positive).performClick();
            waitFor(() -> !following(server, "1001").contains("\"1002\""));
            assertEquals(false, following(server, "1001").contains("\"1002\""));
        } finally {
            mei.signOut();
            server.stop();
        }
    }

    /** The server's answer to the users the profile follows (feed/v1/user/following). */
    private static String following(CommunityServer server, String profileId) {
        try (InputStream in = new URL(server.baseUrl() + "feed/v1/user/following?profileId=" + profileId).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
