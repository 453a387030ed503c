package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The video screen the app's router opens for a video id: March "COMIC_VIDEO_COMPONENT"
 * ACTION_PLAY with a QIPU_ID and no origin starts NormalVideoActivity with that id; the screen
 * comes up over the component's player init and shows the album's detail from the stand-in content
 * server.
 */
@RunWith(HostRunner.class)
public class NormalVideoActivityTest extends VideoScreenTestBase {

    @Test
    public void theRouterOpensTheVideoScreenForAVideoId() throws Exception {
        Bundle params = new Bundle();
        params.putString("QIPU_ID", "200");
        Intent intent = play(params);
        assertNotNull(intent);
        assertEquals(NormalVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("200", intent.getStringExtra("QIPU_ID"));
        assertEquals(0, intent.getIntExtra("SEEK", -1));

        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            NormalVideoActivity screen = Robolectric.buildActivity(NormalVideoActivity.class, intent).setup().get();
            assertEquals("200", screen.qipuId);
            // the album's detail from the stand-in content server: its title on the screen
            TextView title = screen.findViewById(R.id.tv_animation_title);
            for (int i = 0; i < 100 && !"Harbor Lights (animated)".equals(String.valueOf(title.getText())); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Harbor Lights (animated)", title.getText().toString());
        } finally {
            server.stop();
        }
    }
}
