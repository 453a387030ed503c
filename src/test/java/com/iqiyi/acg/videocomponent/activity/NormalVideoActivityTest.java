package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentModule;

import host.HostRunner;
import host.Surfaces;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.content.ContentServer;
import standin.player.PlayInfoServer;

/**
 * The video screen the app's router opens for a video id: March "COMIC_VIDEO_COMPONENT"
 * ACTION_PLAY with a QIPU_ID and no origin starts NormalVideoActivity with that id; the screen
 * comes up over the component's player init and shows the album's detail from the stand-in content
 * server. Over mobile data the player asks first; once the user goes on, a toast tells the episode's
 * data at the rate it plays (the play-info stand-in's stream sizes). An empty entry in the album's
 * preview episode list does not keep its detail off the screen.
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
            for (int i = 0; i < 1200 && !"Harbor Lights (animated)".equals(String.valueOf(title.getText())); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Harbor Lights (animated)", title.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAlbumWhosePreviewListHoldsAnEmptyEntryStillShowsItsDetail() throws Exception {
        // album 200 as the server may send it: its preview episode list holds an empty entry
        Path dir = Files.createTempDirectory("content");
        Path shipped = Paths.get(System.getProperty("user.dir"), "stubs/data");
        Files.copy(shipped.resolve("content.json"), dir.resolve("content.json"));
        JsonObject video = JsonParser.parseString(new String(Files.readAllBytes(shipped.resolve("video.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray previews = new JsonArray();
        previews.add(JsonNull.INSTANCE);
        for (JsonElement album : video.getAsJsonArray("videoAlbums")) {
            if ("200".equals(album.getAsJsonObject().get("albumId").getAsString())) {
                album.getAsJsonObject().add("child_prevue", previews);
            }
        }
        Files.write(dir.resolve("video.json"), video.toString().getBytes(StandardCharsets.UTF_8));
        ContentServer server = new ContentServer(new File(dir.toFile(), "content.json"));
        server.startLocal();
        try {
            Bundle params = new Bundle();
            params.putString("QIPU_ID", "200");
            NormalVideoActivity screen = Robolectric.buildActivity(NormalVideoActivity.class, play(params)).setup().get();
            TextView title = screen.findViewById(R.id.tv_animation_title);
            for (int i = 0; i < 1200 && title.getText().length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Harbor Lights (animated)", title.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void overMobileDataTheUserIsToldTheEpisodesDataAtItsRate() throws Exception {
        withThePlayersCore();
        // the app's first video over mobile data in this run: the user has not gone on yet
        VideoComponentModule.sUnusedFlag = false;
        ContentServer content = ContentServer.withShippedData();
        content.startLocal();
        PlayInfoServer playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();
        try {
            Bundle params = new Bundle();
            params.putString("QIPU_ID", "501");
            NormalVideoActivity screen = Robolectric.buildActivity(NormalVideoActivity.class, play(params)).setup().get();
            // the host's frames wait for its clock, which runs below as a device's does
            ShadowChoreographer.setPaused(true);
            // the player, prepared, asks first: episode 5011 at the mobile rate (4) is 400 kbps over
            // its 600 seconds (play.json)
            TextView data = null;
            for (int i = 0; i < 2400 && (data == null || data.getText().length() == 0); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                data = screen.findViewById(R.id.tv_data_use);
            }
            assertEquals("29M", data.getText().toString());
            View goOn = screen.findViewById(R.id.tv_mask_continue);
            assertTrue(goOn.isShown());
            goOn.performClick();
            // the render view's surface appears, as it does once the screen shows the view
            Surfaces.show(screen.getWindow().getDecorView());
            for (int i = 0; i < 2400 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
            assertEquals("非WiFi网络，本视频约29M流量", toast.getText().toString());
        } finally {
            playInfo.stop();
            content.stop();
        }
    }
}
