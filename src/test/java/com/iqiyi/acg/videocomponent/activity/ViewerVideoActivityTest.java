package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;

import host.HostRunner;
import host.Surfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;
import standin.player.PlayInfoServer;

/**
 * The feed's full-screen video viewer: March "COMIC_VIDEO_COMPONENT" ACTION_PLAY from the viewer
 * (ORIGIN_FROM 2) with the whole feed starts ViewerVideoActivity with the feed's video (a play mode
 * other than 2 is the normal type 0), which comes up over the component's player init and loads the
 * partial feed whole from the stand-in community server (feed/v1/feeds/query).
 */
@RunWith(HostRunner.class)
public class ViewerVideoActivityTest extends VideoScreenTestBase {

    @Test
    public void aFeedOpensTheViewerWithItsVideo() throws Exception {
        // the feed as a list row hands it on: its id, author and video, not yet its whole detail
        com.iqiyi.dataloader.beans.community.FeedModel feed = new com.iqiyi.dataloader.beans.community.FeedModel();
        feed.setFeedid(7001L);
        feed.setUid("1001");
        com.iqiyi.dataloader.beans.community.VideoInfoBean video = new com.iqiyi.dataloader.beans.community.VideoInfoBean();
        video.setVideoId("2001");
        video.setPlayMode(1);
        feed.setVideoInfo(video);
        Bundle params = new Bundle();
        params.putInt("ORIGIN_FROM", 2);
        params.putSerializable("FEED_CONTENT", feed);
        Intent intent = play(params);
        assertNotNull(intent);
        assertEquals(ViewerVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("QIPU_ID"));
        assertEquals(0, intent.getIntExtra("VIDEO_TYPE", -1));

        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            ViewerVideoActivity screen = Robolectric.buildActivity(ViewerVideoActivity.class, intent).setup().get();
            assertEquals("2001", screen.qipuId);
            // the partial feed is loaded whole from the community server: the video's title is the post's
            for (int i = 0; i < 100 && !"Harbor at night".equals(screen.getVideoTitle()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Harbor at night", screen.getVideoTitle());
            assertEquals(7001L, screen.feed.getFeedid());
            assertEquals(12, screen.feed.getLikeCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFeedsVideoPlaysWithTheViewersBars() throws Exception {
        onWifiWithThePlayersCore();
        com.iqiyi.dataloader.beans.community.FeedModel feed = new com.iqiyi.dataloader.beans.community.FeedModel();
        feed.setFeedid(7001L);
        feed.setUid("1001");
        com.iqiyi.dataloader.beans.community.VideoInfoBean video = new com.iqiyi.dataloader.beans.community.VideoInfoBean();
        // the play-info stand-in plays a video asked for by its album (aid): album 200's first episode
        video.setVideoId("200");
        video.setPlayMode(1);
        feed.setVideoInfo(video);
        Bundle params = new Bundle();
        params.putInt("ORIGIN_FROM", 2);
        params.putSerializable("FEED_CONTENT", feed);
        Intent intent = play(params);
        CommunityServer server = new CommunityServer();
        server.startLocal();
        PlayInfoServer playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();
        try {
            ViewerVideoActivity screen = Robolectric.buildActivity(ViewerVideoActivity.class, intent).setup().get();
            // the viewer plays the feed's video as it opens; its render view gets its surface as it shows
            for (int i = 0; i < 200 && !(screen.presenter.isPortrait() && screen.feed.getUser() != null); i++) {
                Surfaces.show(screen.getWindow().getDecorView());
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the movie started", screen.presenter.isPortrait());
            // the movie's start built the viewer's bars: the player's seek bar, the post's title and likes
            assertNotNull(screen.findViewById(R.id.play_progress));
            assertEquals("Harbor at night", ((TextView) screen.findViewById(R.id.title)).getText().toString());
            assertEquals("12", ((TextView) screen.findViewById(R.id.like_count)).getText().toString());
        } finally {
            playInfo.stop();
            server.stop();
        }
    }
}
