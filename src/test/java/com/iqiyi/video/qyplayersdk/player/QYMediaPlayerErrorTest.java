/*
 * Drives a real QYMediaPlayer through two failing plays on the test app's main looper. setUp sets
 * the process-wide statics the player reads (request adapter, tracking agent thread, app context,
 * resources, kernel type, device info), starts a local play-info server and builds the player with
 * a listener that records events and errors. tearDown stops the server, drains queued reports and
 * puts the old request adapter back. Tests wait through await, which alternates a 25 ms sleep with
 * a main-looper idle for at most 2400 rounds, about one minute.
 */
package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatisticsImpl;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.callback.PlayerConfigManager;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.app.ResourceUtils;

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
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.adapter.download.http.HttpRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestBase;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.velreren.android.coreplayer.bigcore.DLController;

import standin.player.PlayInfoServer;
import video.tracking.agent.HvtAgent;

/**
 * A play error the core reports while a movie plays goes through the player's error processor:
 * a code the error table does not send elsewhere is shown with its text and code, the core is
 * stopped and the player is in error.
 */
@RunWith(HostRunner.class)
public class QYMediaPlayerErrorTest {
    /**
     * Listener callback names in arrival order. await looks for a name here, and the offline test
     * checks that movieStart never appears.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every PlayerError handed to onError, so tests can read the first one's text and code. Like
     * events, it is synchronized because the listener writes it and the test thread reads it.
     */
    private final List<PlayerError> errors = Collections.synchronizedList(new ArrayList<PlayerError>());
    private PlayInfoServer server;
    private FrameLayout parent;
    private QYMediaPlayer player;
    /**
     * The adapter found before setUp. tearDown puts it back so later tests see the process-wide
     * setting they had.
     */
    private PlayerRequestBase requestAdapterBefore;

    @Before
    public void setUp() throws Exception {
        // the player's requests go out through the app's request adapter (the network library), as
        // the player's init installs it; an earlier test may have taken it out
        requestAdapterBefore = ReflectionHelpers.getStaticField(PlayerRequestManager.class, "sRequestAdapter");
        PlayerRequestManager.setRequestAdapter(new HttpRequestAdapter());
        // the tracking agent's one thread for the process, alive for this play's IR reports
        Handler agentWorker = ReflectionHelpers.getStaticField(HvtAgent.class, "workerHandler");
        // The agent's worker Handler is static and shared by the whole process. A Handler on a
        // looper whose thread has ended does not deliver posts, so a dead thread is replaced with
        // a fresh HandlerThread.
        if (!agentWorker.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("HVTAgent");
            thread.start();
            ReflectionHelpers.setStaticField(HvtAgent.class, "workerHandler", new Handler(thread.getLooper()));
        }
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "1";
        // Device info queries get the empty answers of fake: false, 0 or an empty string.
        DeviceInfoHelper.setDeviceInfo(fake(DeviceIdAdapter.class));
        // The server serves the shipped play data and must be running before playback asks for
        // play info; tearDown stops it.
        server = PlayInfoServer.withShippedData();
        server.startLocal();
        PlayerConfigManager config = new PlayerConfigManager();
        // Surface type 2 gives a TextureView render view, which is the kind showSurface searches
        // for.
        config.setConfig(new QYPlayerConfig.Builder()
                .controlConfig(new QYPlayerControlConfig.Builder().surfaceType(2).build()).build());
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        player = new QYMediaPlayer(RuntimeEnvironment.getApplication(), parent, null, new DebugStatisticsImpl(),
                fake(IPassportAdapter.class), null, null, null, config);
        // Only onMovieStart and onError are overridden; every other callback keeps
        // PlayerDefaultListener's behaviour.
        player.setAllListeners(new PlayerDefaultListener() {
            @Override
            public void onMovieStart() {
                events.add("movieStart");
            }

            @Override
            public void onError(PlayerError error) {
                errors.add(error);
                events.add("error");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // this play's IR reports are sent while the test's app is still there
        Handler agentWorker = ReflectionHelpers.getStaticField(HvtAgent.class, "workerHandler");
        // Each round drains the main looper and then the agent's looper. Repeating the round three
        // times covers tasks that one looper posts to the other.
        for (int i = 0; i < 3; i++) {
            idle();
            Shadows.shadowOf(agentWorker.getLooper()).idle();
        }
        PlayerRequestManager.setRequestAdapter(requestAdapterBefore);
    }

    @Test
    public void aCoreErrorWithoutAJumpIsShownWithItsTextAndStopsThePlay() throws Exception {
        player.playback(new PlayData.Builder().tvId("2002").albumId("200")
                .playerStatistics(new PlayerStatistics.Builder().fromType(1).fromSubType(1).build()).build());
        // Waits up to 2400 × 25 ms, one minute, for the player to add its render view to parent,
        // since showSurface needs that view to exist.
        for (int i = 0; i < 2400 && parent.getChildCount() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        // No screen draws the view here, so the test reports the surface as available itself;
        // movieStart is awaited only after that.
        showSurface(parent);
        await("movieStart");

        PlayerError error = new PlayerError();
        // The code has no jump in the error table, so the processor takes the path that shows it.
        error.setV2ErrorCode("3-2-404");
        // as the core's callback hands it on
        player.dispatchErrorCallback(error);
        await("error");

        // The shown text ends with the code in brackets, so a change to the table text or to the
        // format breaks this check.
        assertEquals("Playback failed, please try again later [3-2-404]", errors.get(0).getDesc());
        // State type 10 is the error state the processor leaves the player in.
        assertEquals(10, player.getPlayerState().getStateType());
    }

    @Test
    public void offlineAnOnlineEpisodeIsRefusedWithTheOfflineError() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before playback starts.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        player.playback(new PlayData.Builder().tvId("2002").albumId("200")
                .playerStatistics(new PlayerStatistics.Builder().fromType(1).fromSubType(1).build()).build());
        await("error");

        // The offline refusal comes before any movie starts, so this test needs no surface set up.
        assertEquals(900400, errors.get(0).getErrorCode());
        assertEquals(10, player.getPlayerState().getStateType());
        assertTrue(events.toString(), !events.contains("movieStart"));
    }

    /**
     * Fails with the events seen so far and the current state if the event has not arrived after
     * about one minute.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 2400 && !events.contains(event); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(event + " not in " + events + ", state " + player.getPlayerState(), events.contains(event));
    }

    /**
     * Walks the view tree depth first and reports a 1280×720 surface to each TextureView. A
     * TextureView with no listener set would throw NullPointerException here.
     */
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

    /**
     * Runs only the tasks queued on the main looper at this moment; posts that arrive later from
     * other threads need another call.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The interface answering empty values: a signed-out user, a device that tells nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        // Each interface method answers by its return type: false, 0, 0L or an empty string, and
        // null for any other type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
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
