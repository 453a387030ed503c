package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
 * The feed's full-screen video viewer as a user reaches it: a tap on a post's video in a feed list
 * (tag 901's hot tab) asks March "COMIC_VIDEO_COMPONENT" ACTION_PLAY with the whole post
 * (FEED_CONTENT, ORIGIN_FROM 2), which starts ViewerVideoActivity with the post's video (a play mode
 * other than 2 is the normal type 0); it comes up over the component's player init, loads the post
 * whole from the stand-in community server (feed/v1/feeds/query) and plays it through the play-info
 * and native core stand-ins with its bars.
 */
@RunWith(HostRunner.class)
public class ViewerVideoActivityTest extends VideoScreenTestBase {

    @Test
    public void aTapOnAPostsVideoOpensTheViewerWhichPlaysItWithItsBars() throws Exception {
        onWifiWithThePlayersCore();
        CommunityServer server = new CommunityServer();
        server.startLocal();
        PlayInfoServer playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();
        try {
            Intent intent = tapTheTagsVideoPost(true);
            assertNotNull(intent);
            assertEquals(ViewerVideoActivity.class.getName(), intent.getComponent().getClassName());
            // the post's video: the play-info stand-in plays album 200's first episode
            assertEquals("200", intent.getStringExtra("QIPU_ID"));
            assertEquals(0, intent.getIntExtra("VIDEO_TYPE", -1));

            ViewerVideoActivity screen = Robolectric.buildActivity(ViewerVideoActivity.class, intent).setup().get();
            // the viewer plays the post's video as it opens; its render view gets its surface as it shows
            for (int i = 0; i < 2400 && !(screen.presenter.isPortrait() && screen.feed.getUser() != null); i++) {
                Surfaces.show(screen.getWindow().getDecorView());
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the movie started", screen.presenter.isPortrait());
            assertEquals(7004L, screen.feed.getFeedid());
            // the movie's start built the viewer's bars: the player's seek bar, the post's title and likes
            assertNotNull(screen.findViewById(R.id.play_progress));
            assertEquals("Night shift", ((TextView) screen.findViewById(R.id.title)).getText().toString());
            assertEquals("2", ((TextView) screen.findViewById(R.id.like_count)).getText().toString());
        } finally {
            playInfo.stop();
            server.stop();
        }
    }
}
