package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.videocomponent.R;

import host.HostRunner;
import host.Surfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;
import standin.player.PlayInfoServer;

/**
 * The vertical video screen: March "COMIC_VIDEO_COMPONENT" ACTION_PLAY with a QIPU_ID, no origin
 * and VIDEO_TYPE 1 starts VerticalVideoActivity with that id, which comes up over the component's
 * player init and loads the album from the stand-in content server. On Wi-Fi it plays the album's
 * episode through the play-info and native core stand-ins, and the movie's start builds the vertical
 * player's controls.
 */
@RunWith(HostRunner.class)
public class VerticalVideoActivityTest extends VideoScreenTestBase {

    @Test
    public void videoType1OpensTheVerticalScreen() throws Exception {
        Bundle params = new Bundle();
        params.putString("QIPU_ID", "200");
        params.putInt("VIDEO_TYPE", 1);
        Intent intent = play(params);
        assertNotNull(intent);
        assertEquals(VerticalVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("VIDEO_TYPE", -1));

        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            VerticalVideoActivity screen = Robolectric.buildActivity(VerticalVideoActivity.class, intent).setup().get();
            assertEquals("200", screen.qipuId);
            for (int i = 0; i < 1200 && (screen.getEpisodeList() == null || screen.getEpisodeList().size() < 2); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // the album's two episodes from the server, in order
            assertEquals(2, screen.getEpisodeList().size());
            assertEquals("2001", screen.getEpisodeList().get(0).getEntity_id());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theMoviesStartBuildsTheVerticalPlayersControls() throws Exception {
        onWifiWithThePlayersCore();
        Bundle params = new Bundle();
        params.putString("QIPU_ID", "200");
        params.putInt("VIDEO_TYPE", 1);
        Intent intent = play(params);
        ContentServer content = ContentServer.withShippedData();
        content.startLocal();
        PlayInfoServer playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();
        try {
            VerticalVideoActivity screen = Robolectric.buildActivity(VerticalVideoActivity.class, intent).setup().get();
            // the screen plays the album's episode; its render view gets its surface as it shows
            for (int i = 0; i < 2400 && !screen.presenter.isPortrait(); i++) {
                Surfaces.show(screen.getWindow().getDecorView());
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the movie started", screen.presenter.isPortrait());
            // the movie's start built the vertical bar (player_vertical_bottom_view); the host runs its
            // hiding timer out at once
            assertNotNull(screen.findViewById(R.id.play_progress));
            assertNotNull(screen.findViewById(R.id.btn_pause));
        } finally {
            playInfo.stop();
            content.stop();
        }
    }
}
