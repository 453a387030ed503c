package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import host.HostRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

import standin.content.ContentServer;
import standin.player.PlayInfoServer;

/**
 * Playback on the video screen through the player's stand-in core: an episode picked on
 * NormalVideoActivity's episode list (the album from the stand-in content server) plays through the
 * play-info and native core stand-ins, with the player's tips layer reset on its prepare; another
 * episode picked switches the player to it.
 */
@RunWith(HostRunner.class)
public class VideoScreenPlaybackTest extends VideoScreenTestBase {
    private ContentServer content;
    private PlayInfoServer playInfo;
    private NormalVideoActivity screen;

    @Before
    public void startPlayer() throws Exception {
        // the big core's libraries count as loaded: the player runs the native core stand-in
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "1";
        DeviceInfoHelper.setDeviceInfo(empty(DeviceIdAdapter.class));
        // a signed-out user, as the app's init registers the player's passport adapter
        PlayerPassportUtils.setPassportWrapper(empty(IPassportAdapter.class));
        // the device on Wi-Fi (on mobile data the player waits for the user's consent)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        content = ContentServer.withShippedData();
        content.startLocal();
        playInfo = PlayInfoServer.withShippedData();
        playInfo.startLocal();

        Bundle params = new Bundle();
        params.putString("QIPU_ID", "200");
        Intent intent = play(params);
        screen = Robolectric.buildActivity(NormalVideoActivity.class, intent).setup().get();
        await(() -> screen.presenter.getCurrentEpisode() != null && "2001".equals(screen.presenter.getCurrentEpisode().getEntity_id()));
        // the album's first episode picked on the page's episode list
        screen.onEpisodeClick(null, screen.presenter.getCurrentEpisode());
        await(() -> "2001".equals(screen.presenter.getPlayData().getTvId()));
        idle(20);
        // the render view's surface appears, as it does once the screen shows the view
        showSurface(screen.getWindow().getDecorView());
        await(() -> screen.presenter.getVideoView().isPlaying());
    }

    @After
    public void stopServers() {
        playInfo.stop();
        content.stop();
    }

    @Test
    public void theEpisodePickedOnThePagePlays() throws Exception {
        // set up above: the page's episode list picked the album's first episode
        assertTrue(screen.presenter.getVideoView().isPlaying());
        assertEquals("2001", screen.presenter.getPlayData().getTvId());
        assertEquals("200", screen.presenter.getPlayData().getAlbumId());
    }

    @Test
    public void anotherEpisodePickedSwitchesThePlayer() throws Exception {
        EpisodeModel second = null;
        for (EpisodeModel episode : screen.getEpisodeList()) {
            if ("2002".equals(episode.getEntity_id())) {
                second = episode;
            }
        }
        assertNotNull("the album's second episode from the server", second);
        screen.onEpisodeClick(null, second);
        await(() -> "2002".equals(screen.presenter.getPlayData().getTvId()));
        assertEquals("2002", screen.presenter.getCurrentEpisode().getEntity_id());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The render view's surface appears, as it does once the screen shows the view. */
    private static void showSurface(View view) {
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        } else if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 1280, 720);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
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
        });
    }
}
