package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * The feed video page's own loads: opened from a feed (ORIGIN_FROM 0), CommunityHalfVideoActivity
 * loads the post in full (feed/3.0/query) and then its comments (commentProxy get_feed_comments,
 * get_hot_feed_comments) from the stand-in community server, and shows the post, the hot comments
 * (most liked first) and the newest with their replies.
 */
@RunWith(HostRunner.class)
public class CommunityHalfVideoFeedTest extends VideoScreenTestBase {

    @Test
    public void thePageShowsTheFeedAndItsComments() throws Exception {
        Bundle params = new Bundle();
        params.putInt("ORIGIN_FROM", 0);
        params.putString("FEED_ID", "7001");
        params.putString("QIPU_ID", "2001");
        Intent intent = play(params);

        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            CommunityHalfVideoActivity screen = Robolectric.buildActivity(CommunityHalfVideoActivity.class, intent).setup().get();
            for (int i = 0; i < 1200 && (screen.normalComments == null || screen.hotComments == null
                    || screen.feed == null || !"Harbor at night".equals(screen.feed.getTitle())); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // the post in full from the server
            assertEquals("Harbor at night", screen.feed.getTitle());
            assertEquals(12, screen.feed.getLikeCount());
            // the hot comments, most liked first; the newest, newest first, with their replies
            assertEquals("f1", screen.hotComments.getContentList().get(0).getId());
            assertTrue(screen.hotComments.isHot());
            CommentDetailModel normal = screen.normalComments;
            assertEquals(2, normal.getTotal());
            assertEquals("f2", normal.getContentList().get(0).getId());
            assertEquals("A 0.3 fineliner.", normal.getContentList().get(0).getChildrenList().getContentList().get(0).getContent());
            // shown: the post's title and the comments in the page's list
            screen.detailRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            screen.detailRecycler.layout(0, 0, 480, 4000);
            List<String> shown = texts(screen.detailRecycler, new ArrayList<String>());
            assertTrue(shown.toString(), shown.contains("The reflections on the water are great."));
            assertTrue(shown.toString(), shown.contains("Which pen did you use?"));
        } finally {
            server.stop();
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
