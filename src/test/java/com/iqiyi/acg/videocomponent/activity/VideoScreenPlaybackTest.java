package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager2;
import com.iqiyi.acg.videocomponent.barrage.BarrageRequestManager;

import host.HostRunner;
import host.Rotation;
import host.Surfaces;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;
import standin.player.PlayInfoServer;

/**
 * Playback on the video screen through the player's stand-in core, tapping what the user sees: an
 * episode tapped on NormalVideoActivity's episode list (album 501 of the stand-in content server,
 * three episodes) plays through the play-info and native core stand-ins, with the player's tips
 * layer reset on its prepare; another episode tapped switches the player to it. The core starts the
 * movie once the player's render view has its surface; then a tap on the video shows its controls,
 * whose episode entry opens the episode panel, and their full-screen button turns the screen, where
 * the episode's danmakus (the barrage stand-in's segment of a danmaku XML file the user gives) roll
 * across the player and an episode's start shows the full-screen bars. The episode block's expand
 * opens the episode picker over the page.
 */
@RunWith(HostRunner.class)
public class VideoScreenPlaybackTest extends VideoScreenTestBase {
    private ContentServer content;
    private PlayInfoServer playInfo;
    private ActivityController<NormalVideoActivity> controller;
    private NormalVideoActivity screen;

    @Before
    public void startPlayer() throws Exception {
        onWifiWithThePlayersCore();
        content = ContentServer.withShippedData();
        content.startLocal();
        playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();

        Bundle params = new Bundle();
        params.putString("QIPU_ID", "501");
        Intent intent = play(params);
        controller = Robolectric.buildActivity(NormalVideoActivity.class, intent).setup();
        screen = controller.get();
        // the album's first episode tapped on the page's episode list
        await(() -> find(screen.findViewById(R.id.rv_episode_list), "3") != null);
        tap(screen.findViewById(R.id.rv_episode_list), "1");
        await(() -> "5011".equals(screen.presenter.getPlayData().getTvId()));
        idle(20);
        // the render view's surface appears, as it does once the screen shows the view
        Surfaces.show(screen.getWindow().getDecorView());
        await(() -> screen.presenter.getVideoView().isPlaying());
    }

    @After
    public void stopServers() {
        System.clearProperty("danmaku.xml");
        BarrageRequestManager.getInstance(screen).release();
        BarrageConfigManager2.getInstance().clear();
        playInfo.stop();
        content.stop();
    }

    @Test
    public void theEpisodePickedOnThePagePlays() throws Exception {
        // set up above: the page's episode list picked the album's first episode
        assertTrue(screen.presenter.getVideoView().isPlaying());
        assertEquals("5011", screen.presenter.getPlayData().getTvId());
        assertEquals("501", screen.presenter.getPlayData().getAlbumId());
    }

    @Test
    public void anotherEpisodePickedSwitchesThePlayer() throws Exception {
        tap(screen.findViewById(R.id.rv_episode_list), "2");
        await(() -> "5012".equals(screen.presenter.getPlayData().getTvId()));
        assertEquals("5012", screen.presenter.getCurrentEpisode().getEntity_id());
    }

    @Test
    public void anotherEpisodePickedKeepsTheHistoryOfTheOneWatched() throws Exception {
        // the first episode watched for two seconds
        for (int i = 0; i < 2400 && screen.presenter.getCurrentPosition() < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(25);
        }
        assertTrue(screen.presenter.getCurrentPosition() >= 2000);
        tap(screen.findViewById(R.id.rv_episode_list), "2");
        await(() -> "5012".equals(screen.presenter.getPlayData().getTvId()));
        // the album's play history (a signed-out user's) names the episode watched
        ReadHistoryBean history = PureComicDataBaseHolder.getInstance().getDatabase().findHistory("501", "0");
        assertNotNull(history);
        assertEquals("5011", history.getChapterId());
    }

    @Test
    public void theEpisodeBlocksExpandOpensThePickerWhoseEpisodePlays() throws Exception {
        tap(screen.findViewById(R.id.episode_layout), "展开");
        PopupWindow picker = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        View pages = picker.getContentView().findViewById(R.id.view_pager);
        await(() -> find(pages, "1") != null && find(pages, "2") != null && find(pages, "3") != null);
        tap(pages, "3");
        await(() -> "5013".equals(screen.presenter.getPlayData().getTvId()));
        await(() -> screen.presenter.getVideoView().isPlaying());
    }

    @Test
    public void aTapOnThePlayingVideoShowsItsControlsAndTheirEpisodePanel() throws Exception {
        // the core started once the render view had its surface, and the movie's start built the
        // controls (then hidden by their own five-second timer: the host runs an animation to its end
        // at once unless its frames wait for the clock)
        tapThePlayingVideo();
        assertTrue(shown(R.id.btn_pause) && shown(R.id.play_progress) && shown(R.id.currentTime));

        // the album's list reached the bar, which the movie's start made after the page had it
        tap(screen.findViewById(R.id.portrait_video_controller), "选集");
        View panel = screen.findViewById(R.id.episodeRecyclerView);
        assertTrue(panel.isShown());
        // the host's frames wait for its clock (as the tap left them), which runs here
        onTheClock(() -> find(panel, "3") != null);
        tap(panel, "2");
        onTheClock(() -> "5012".equals(screen.presenter.getPlayData().getTvId()) && screen.presenter.getVideoView().isPlaying());
    }

    @Test
    public void inFullScreenTheEpisodesDanmakusFromTheGivenFileRollAcrossThePlayer() throws Exception {
        File file = File.createTempFile("danmaku", ".xml");
        Files.write(file.toPath(), ("<danmu><data><entry><list><bulletInfo><content>Here she comes</content>"
                + "<showTime>60</showTime><color>ffcc00</color><contentType>0</contentType></bulletInfo>"
                + "</list></entry></data></danmu>").getBytes(StandardCharsets.UTF_8));
        System.setProperty("danmaku.xml", file.getPath());
        tapThePlayingVideo();
        // the movie's start asked the video's barrage cloud config: its danmakus are shown
        await(() -> BarrageConfigManager2.getInstance().isContentDisplayEnabled());
        tap(screen.findViewById(R.id.portrait_video_controller), R.id.btn_tolandscape);
        Rotation.follow(controller);
        assertEquals(2, screen.presenter.getPlayerState());
        // the player plays on: its first segment is fetched, and the danmaku shows at 60 seconds
        ViewGroup layer = screen.presenter.getVideoView().getBarrageView();
        TextView danmaku = null;
        for (int i = 0; i < 2400 && danmaku == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(25);
            for (int k = 0; k < layer.getChildCount() && danmaku == null; k++) {
                if (layer.getChildAt(k) instanceof TextView && "Here she comes".contentEquals(((TextView) layer.getChildAt(k)).getText())) {
                    danmaku = (TextView) layer.getChildAt(k);
                }
            }
        }
        assertNotNull(danmaku);
        assertTrue(danmaku.isShown());
        assertTrue(screen.presenter.getCurrentPosition() >= 60000);
    }

    @Test
    public void inFullScreenAnEpisodesStartShowsTheFullScreenBars() throws Exception {
        tapThePlayingVideo();
        // the next episode tapped on the page, and full screen before it starts
        tap(screen.findViewById(R.id.rv_episode_list), "2");
        tap(screen.findViewById(R.id.portrait_video_controller), R.id.btn_tolandscape);
        Rotation.follow(controller);
        ViewGroup bars = screen.findViewById(R.id.land_video_controller);
        // the movie's start builds the full-screen bars in the player's landscape controls
        for (int i = 0; i < 2400 && !(bars.findViewById(R.id.bottomLayout) != null && bars.findViewById(R.id.bottomLayout).isShown()
                && "11:00".equals(((TextView) bars.findViewById(R.id.durationTime)).getText().toString())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals("5012", screen.presenter.getPlayData().getTvId());
        assertTrue(bars.findViewById(R.id.topLayout).isShown() && bars.findViewById(R.id.bottomLayout).isShown());
        assertEquals("11:00", ((TextView) bars.findViewById(R.id.durationTime)).getText().toString());
    }

    /** Taps the item a user sees with this text in the view (a list's row: the clickable around the text). */
    private static void tap(View within, String text) {
        View view = find(within, text);
        assertNotNull(text, view);
        assertTrue(text, view.isShown());
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void tap(View within, int id) {
        View view = within.findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapThePlayingVideo() throws Exception {
        await(() -> screen.presenter.isPortrait()); // the controller's movie-started flag
        ShadowChoreographer.setPaused(true);
        View player = screen.findViewById(R.id.qy_video_view);
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 80, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 80, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private boolean shown(int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private static void onTheClock(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}
