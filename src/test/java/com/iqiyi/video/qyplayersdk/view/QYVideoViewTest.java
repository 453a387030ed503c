package com.iqiyi.video.qyplayersdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.adapter.download.http.HttpRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestBase;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.velreren.android.coreplayer.bigcore.DLController;

import standin.player.PlayInfoServer;
import video.tracking.agent.HvtAgent;

/**
 * A movie played through the player view as the video screens play one: QYVideoView makes the
 * QYMediaPlayer, which fetches the episode's play info from the play-info stand-in and hands the
 * movie to the native core stand-in; the core's callbacks come back through the player's state
 * machine to the view's listener.
 */
@RunWith(HostRunner.class)
public class QYVideoViewTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private PlayInfoServer server;
    private QYVideoView videoView;
    private PlayerRequestBase requestAdapterBefore;

    @Before
    public void setUp() throws Exception {
        // the player's requests go out through the app's request adapter (the network library), as
        // the player's init installs it; an earlier test may have taken it out
        requestAdapterBefore = ReflectionHelpers.getStaticField(PlayerRequestManager.class, "sRequestAdapter");
        PlayerRequestManager.setRequestAdapter(new HttpRequestAdapter());
        // the play's IR reports run on the tracking agent's one thread for the process; if an
        // earlier test's report ended it, the agent gets a live one, as a new process would have
        Handler agentWorker = ReflectionHelpers.getStaticField(HvtAgent.class, "workerHandler");
        if (!agentWorker.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("HVTAgent");
            thread.start();
            ReflectionHelpers.setStaticField(HvtAgent.class, "workerHandler", new Handler(thread.getLooper()));
        }
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        // the app's context, as ComicsApplication sets it at start (the player looks its strings up by name)
        org.velreren.basecore.constant.ApplicationContext.app = RuntimeEnvironment.getApplication();
        // the big core's libraries count as loaded: the player runs the native core stand-in
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "1";
        // the app's device adapter, as the app registers it at start
        DeviceInfoHelper.setDeviceInfo(fake(DeviceIdAdapter.class));
        server = PlayInfoServer.withShippedData();
        server.startLocal();
        videoView = new QYVideoView(RuntimeEnvironment.getApplication(), guest());
        videoView.setParentAnchor(new FrameLayout(RuntimeEnvironment.getApplication()));
        // the movie renders into a texture view (surface type 2)
        videoView.setQYPlayerConfig(new QYPlayerConfig.Builder()
                .controlConfig(new QYPlayerControlConfig.Builder().surfaceType(2).build()).build());
        videoView.setPlayerListener(new PlayerDefaultListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onMovieStart() {
                events.add("movieStart");
            }

            @Override
            public void onPaused() {
                events.add("paused");
            }

            @Override
            public void onPlaying() {
                events.add("playing");
            }

            @Override
            public void onRateChange(boolean success, PlayerRate oldRate, PlayerRate newRate) {
                events.add("rate " + success + " " + newRate.getRate());
            }

            @Override
            public void onSeekBegin() {
                events.add("seekBegin");
            }

            @Override
            public void onSeekComplete() {
                events.add("seekComplete");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // this play's IR reports are sent while the test's app is still there, not on the
        // agent's thread after it has gone
        Handler agentWorker = ReflectionHelpers.getStaticField(HvtAgent.class, "workerHandler");
        for (int i = 0; i < 3; i++) {
            idle();
            Shadows.shadowOf(agentWorker.getLooper()).idle();
        }
        PlayerRequestManager.setRequestAdapter(requestAdapterBefore);
    }

    @Test
    public void anEpisodePlaysSeeksChangesRatePausesResumesAndStops() throws Exception {
        videoView.doPlay(new PlayData.Builder().tvId("2002").albumId("200")
                .playerStatistics(new PlayerStatistics.Builder().fromType(1).fromSubType(1).build()).build());

        await("prepared");
        showSurface(videoView.getParentView());
        await("movieStart");
        assertEquals(7, videoView.getCurrentState().getStateType());
        // the play is asked for twice: its play condition, then its whole play info
        assertEquals(2, server.requests());
        assertEquals("2002", videoView.getNullablePlayerInfo().getVideoInfo().getId());

        videoView.seekTo(60000L);
        await("seekComplete");
        assertTrue(events.contains("seekBegin"));
        long sought = videoView.getCurrentPosition();
        assertTrue("position " + sought, sought >= 60000L);

        // 480P (rate type 8): the core switches its stream and reports it
        videoView.changeBitRate(new PlayerRate(8));
        await("rate true 8");

        videoView.pause();
        await("paused");
        assertEquals(9, videoView.getCurrentState().getStateType());

        videoView.start();
        await("playing");
        assertEquals(7, videoView.getCurrentState().getStateType());

        videoView.stopPlayback(false);
        idle();
        assertEquals(12, videoView.getCurrentState().getStateType());
    }

    @Test
    public void aPlayPutsTheAdLayerIntoThePlayerView() throws Exception {
        videoView.doPlay(new PlayData.Builder().tvId("2002").albumId("200")
                .playerStatistics(new PlayerStatistics.Builder().fromType(1).fromSubType(1).build()).build());

        await("prepared");
        assertNotNull(videoView.getParentView().findViewById(R.id.player_module_ad_custom_container));

        videoView.stopPlayback(false);
        idle();
    }

    @Test
    public void aDownloadedFilePlaysWithoutAskingForPlayInfo() throws Exception {
        java.io.File movie = java.io.File.createTempFile("episode", ".mp4");
        movie.deleteOnExit();
        // a downloaded episode: its file's address (type 6) and no ids, as the offline list plays one
        videoView.doPlay(new PlayData.Builder().playAddr(movie.getAbsolutePath()).playAddressType(6)
                .playerStatistics(new PlayerStatistics.Builder().fromType(1).fromSubType(1).build()).build());

        await("prepared");
        showSurface(videoView.getParentView());
        await("movieStart");
        assertEquals(7, videoView.getCurrentState().getStateType());
        // the player plays the file as given: no play info is asked for
        assertEquals(0, server.requests());
        assertEquals(movie.getAbsolutePath(),
                videoView.getNullablePlayerInfo().getExtraInfo().getPlayAddress());

        videoView.stopPlayback(false);
        idle();
        assertEquals(12, videoView.getCurrentState().getStateType());
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 2400 && !events.contains(event); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(event + " not in " + events + ", state " + videoView.getCurrentState(), events.contains(event));
    }

    /** The render view's surface appears, as it does once the screen shows the view. */
    private static void showSurface(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextureView) {
                ((TextureView) child).getSurfaceTextureListener()
                        .onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
            } else if (child instanceof ViewGroup) {
                showSurface((ViewGroup) child);
            }
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static IPassportAdapter guest() {
        return fake(IPassportAdapter.class);
    }

    /** The interface answering empty values: a signed-out user, a device that tells nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> r = method.getReturnType();
                        if (r == boolean.class) {
                            return false;
                        }
                        if (r == int.class) {
                            return 0;
                        }
                        if (r == long.class) {
                            return 0L;
                        }
                        return r == String.class ? "" : null;
                    }
                });
    }
}
