package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.dataloader.beans.community.FeedModel;

import host.HostRunner;
import host.Surfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;
import standin.player.PlayInfoServer;

/**
 * The community feed's video page as a user reaches it: a tap on a video post in a feed list (tag
 * 901's hot tab) asks March "COMIC_VIDEO_COMPONENT" ACTION_PLAY with the whole post (FEED_CONTENT,
 * ORIGIN_FROM 1), which starts CommunityHalfVideoActivity with the post and its video; it comes up
 * over the component's player init with the post and plays its video.
 */
@RunWith(HostRunner.class)
public class CommunityHalfVideoActivityTest extends VideoScreenTestBase {

    @Test
    public void aTapOnAVideoPostOpensTheFeedVideoPageWhichPlaysIt() throws Exception {
        onWifiWithThePlayersCore();
        CommunityServer server = new CommunityServer();
        server.startLocal();
        PlayInfoServer playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();
        try {
            Intent intent = tapTheTagsVideoPost(false);
            assertNotNull(intent);
            assertEquals(CommunityHalfVideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("200", intent.getStringExtra("QIPU_ID"));
            FeedModel feed = (FeedModel) intent.getSerializableExtra("FEED_CONTENT");
            assertEquals(7004L, feed.getFeedid());

            CommunityHalfVideoActivity screen = Robolectric.buildActivity(CommunityHalfVideoActivity.class, intent).setup().get();
            assertEquals("200", screen.qipuId);
            assertEquals("Night shift", screen.feed.getTitle());
            // the page's feed player plays the post's video through the play-info and native core
            // stand-ins (album 200's first episode); its render view gets its surface as it shows
            for (int i = 0; i < 2400 && !screen.presenter.getVideoView().isPlaying(); i++) {
                Surfaces.show(screen.getWindow().getDecorView());
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the movie started", screen.presenter.getVideoView().isPlaying());
            assertEquals("200", screen.presenter.getPlayData().getAlbumId());
        } finally {
            playInfo.stop();
            server.stop();
        }
    }
}
