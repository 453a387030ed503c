/*
 * Plays one episode through VideoPlayerModel against a local play-info server started with its
 * shipped data. The player's device and passport adapters are replaced by proxies that answer with
 * empty values. The presenter is a proxy that records the name of every call, and the listener
 * records onMovieStart. Because playback events arrive asynchronously, await polls calls while
 * idling the main looper. The steps run in order: doPlay, wait for onPrepared, make the render
 * surface available, wait for onMovieStart; seeking and the right-panel flag are checked after
 * that.
 */
package com.iqiyi.acg.videoview.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

import standin.player.PlayInfoServer;

/**
 * The video screens' player model plays an episode through the player view (the play-info and
 * native core stand-ins) and drives its presenter: on the movie's start the presenter builds its
 * controls; seeking waits for the episode's play info; the right panel's state is the one the panel manager
 * tells it.
 */
@RunWith(HostRunner.class)
public class VideoPlayerModelTest {
    /**
     * Synchronized because entries can be added from player callbacks while await reads the list
     * from the test thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private PlayInfoServer server;
    private VideoPlayerModel model;

    @Before
    public void setUp() throws Exception {
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        // the big core's libraries count as loaded: the player runs the native core stand-in
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "1";
        // A proxy adapter that answers every device-info call with an empty string, zero, false or
        // null.
        DeviceInfoHelper.setDeviceInfo(fake(DeviceIdAdapter.class, null));
        // a signed-out user, as the app's init registers the player's passport adapter
        PlayerPassportUtils.setPassportWrapper(fake(IPassportAdapter.class, null));
        // Started before the model is made and stopped in tearDown, so each test gets its own
        // server.
        server = PlayInfoServer.withShippedData();
        server.startLocal();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = new VideoPlayerModel(activity);
        // Every presenter method call is recorded by name in calls, which both await and the
        // control-panel check read.
        model.setPresenter(fake(PlayerView.class, calls));
        model.setVideoViewListener(new VideoViewListener() {
            @Override
            public boolean isEpisodePanelShowing() {
                return false;
            }

            @Override
            public void onPanelClosed() {
            }

            @Override
            public void onEpisodeSelected(EpisodeModel episode) {
            }

            @Override
            public void onEpisodeProgress(int position) {
            }

            @Override
            public void onMovieStart() {
                calls.add("listener.onMovieStart");
            }
        });
        // The player view is attached to a bare layout; its render view is found again later
        // through getParentView.
        model.attachToLayout(new RelativeLayout(activity));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEpisodePlaysAndItsStartBuildsThePresentersControls() throws Exception {
        // Before doPlay there is no episode, so seeking is disabled.
        assertTrue("no episode yet", model.isSeekDisabled());

        // Plays episode 2002 of album 200. showSurface below only acts on a TextureView found in
        // the player's view tree.
        model.doPlay(new PlayData.Builder().tvId("2002").albumId("200")
                        .playerStatistics(new PlayerStatistics.Builder().fromType(1).fromSubType(1).build()).build(),
                new QYPlayerConfig.Builder()
                        .controlConfig(new QYPlayerControlConfig.Builder().surfaceType(2).build()).build());
        await("onPrepared");
        // Robolectric does not create a surface for a TextureView, so the listener is called
        // directly once onPrepared has been seen.
        showSurface(model.getQYVideoView().getParentView());
        await("listener.onMovieStart");

        // The movie's start leads the model to ask the presenter for its control panel.
        assertTrue(calls.toString(), calls.contains("getControlPanel"));
        assertTrue(model.isPlaying());
        assertEquals("2002", model.getPlayerInfo().getVideoInfo().getId());
        assertFalse("the episode's play info is there", model.isSeekDisabled());

        // Seeks to 60000 ms (one minute). The loop then polls up to 2400 times at 25 ms, about a
        // minute in all, idling the looper each round, until the position reaches the target.
        model.seekTo(60000);
        for (int i = 0; i < 2400 && model.getCurrentPosition() < 60000; i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("position " + model.getCurrentPosition(), model.getCurrentPosition() >= 60000);

        // The right-panel state is whatever setRightPanelShowing last set, and false until it is
        // first called.
        assertFalse(model.isRightPanelVisible());
        model.setRightPanelShowing(true);
        assertTrue(model.isRightPanelVisible());
    }

    /**
     * Sleeps 25 ms and idles the main looper each round, for up to 2400 rounds (about 60 s of
     * sleep), then fails with the list of calls seen so far.
     */
    private void await(String call) throws InterruptedException {
        for (int i = 0; i < 2400 && !calls.contains(call); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(call + " not in " + calls, calls.contains(call));
    }

    /** The render view's surface appears, as it does once the screen shows the view. */
    private static void showSurface(ViewGroup parent) {
        // Walks the view tree depth first and fires onSurfaceTextureAvailable at 1280 by 720 on
        // every TextureView; a TextureView with no listener set would throw a
        // NullPointerException.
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
     * Runs the tasks queued on the main looper, so callbacks posted there are delivered.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The interface answering empty values, noting the methods called when a list is given. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final List<String> calls) {
        // Builds a proxy for any interface; when the list is null, nothing is recorded.
        return (T) Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (calls != null) {
                            calls.add(method.getName());
                        }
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
                        // String methods return an empty string rather than null; every other
                        // object type returns null.
                        return r == String.class ? "" : null;
                    }
                });
    }
}
