/*
 * Builds a PlayerCoreWrapper with JDK dynamic proxies standing in for its scheduler, statistics
 * and event listener. It then drives the wrapper through user info, video config, surface, start,
 * seek, pause, resume and stop. The scheduler proxy forwards post and remove calls to a Handler on
 * the Robolectric main looper, so callbacks the wrapper schedules there run only when the test
 * idles that looper. The listener proxy hands out the scheduler and statistics, records each on*
 * callback name, and answers everything else with the defaults handler.
 */
package com.iqiyi.video.qyplayersdk.core.playcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreEventListener;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.teldetix.video.mode.PlayerSettings;

/**
 * The player core wrapper over the big core and the native core stand-in: a movie set on it is
 * prepared and started by the core, and pause, resume, seek and stop reach the core and come back
 * as the core's callbacks on the player's scheduler.
 */
@RunWith(HostRunner.class)
public class PlayerCoreWrapperTest {
    /**
     * Synchronized because core callbacks may add names from other threads while awaitEvent reads
     * the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private PlayerCoreWrapper wrapper;

    @Before
    public void setUp() {
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        final Handler main = new Handler(Looper.getMainLooper());
        final MainThreadScheduler scheduler = (MainThreadScheduler) Proxy.newProxyInstance(
                MainThreadScheduler.class.getClassLoader(), new Class<?>[]{MainThreadScheduler.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // Any method starting with post runs its Runnable on the main looper,
                        // postDelayed with the delay in milliseconds from args[1]. Methods
                        // starting with remove cancel the Runnable in args[0]. Everything else
                        // does nothing and returns null.
                        if (name.startsWith("post")) {
                            if (name.equals("postDelayed")) {
                                main.postDelayed((Runnable) args[0], (Long) args[1]);
                            } else {
                                main.post((Runnable) args[0]);
                            }
                        } else if (name.startsWith("remove")) {
                            main.removeCallbacks((Runnable) args[0]);
                        }
                        return null;
                    }
                });
        final DebugStatistics stats = (DebugStatistics) Proxy.newProxyInstance(
                DebugStatistics.class.getClassLoader(), new Class<?>[]{DebugStatistics.class}, defaults(null));
        PlayerCoreEventListener listener = (PlayerCoreEventListener) Proxy.newProxyInstance(
                PlayerCoreEventListener.class.getClassLoader(), new Class<?>[]{PlayerCoreEventListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        // The wrapper gets its scheduler and statistics through the listener, so
                        // these must return the proxies built above.
                        if (name.equals("getScheduler")) {
                            return scheduler;
                        }
                        if (name.equals("getVideoStatus")) {
                            return stats;
                        }
                        if (name.startsWith("on")) {
                            events.add(name);
                        }
                        // Other calls, recorded callbacks included, fall through to the defaults
                        // so that a primitive return type gets zero or false. A null returned for
                        // a primitive would make the proxy throw.
                        return defaults(null).invoke(proxy, method, args);
                    }
                });
        wrapper = new PlayerCoreWrapper(RuntimeEnvironment.getApplication(), listener, 1,
                new FrameLayout(RuntimeEnvironment.getApplication()), QYPlayerControlConfig.getDefault());
    }

    @Test
    public void aMovieSetOnTheCoreIsPreparedStartedPausedResumedSoughtAndStopped() throws Exception {
        wrapper.setUserInfo(new PlayerRequest.Builder(0).build(), new MctoPlayerUserInfo());
        wrapper.setVideoConfig(new VideoInfo.Builder(0).setTvId("2002").build());
        awaitEvent("onPrepared");
        // the render view hands its surface to the wrapper once it is created
        wrapper.onSurfaceCreated(new Surface(new SurfaceTexture(1)), 1280, 720);
        wrapper.start();
        awaitEvent("onMovieStart");

        assertEquals(16, wrapper.getCoreState());

        wrapper.seekTo(60000L);
        awaitEvent("onTimeChanged");
        long sought = wrapper.getCurrentPosition();
        // At least 60000, because playback may already have moved past the seek target when the
        // position is read.
        assertTrue("position " + sought, sought >= 60000L);

        wrapper.pause();
        long paused = wrapper.getCurrentPosition();
        // idleFor advances the looper's fake clock by 5000 ms and runs what falls due. A paused
        // position must not move.
        idleFor(5000);
        assertEquals(paused, wrapper.getCurrentPosition());

        wrapper.start();
        idleFor(5000);
        // After resuming, the same 5000 ms of looper time adds exactly 5000 to the position, so
        // the position follows the looper's clock.
        assertEquals(paused + 5000, wrapper.getCurrentPosition());

        wrapper.stop();
        idle();
        assertEquals(0, wrapper.getCoreState());
        assertTrue(events.toString(), events.contains("onInitFinish"));
    }

    private void awaitEvent(String name) throws InterruptedException {
        // Up to 2400 rounds of a 25 ms sleep plus a looper drain, about 60 seconds, before the
        // assert below fails and lists the events seen.
        for (int i = 0; i < 2400 && !events.contains(name); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(name + " not in " + events, events.contains(name));
    }

    private static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * equals compares identity and hashCode uses the identity hash, so proxies behave in
     * collections. Other methods return the zero of a primitive return type, or null for objects.
     */
    private static InvocationHandler defaults(final Object unused) {
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> r = method.getReturnType();
                if (method.getName().equals("equals")) {
                    return proxy == args[0];
                }
                if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                if (r == boolean.class) {
                    return false;
                }
                if (r == int.class) {
                    return 0;
                }
                if (r == long.class) {
                    return 0L;
                }
                if (r == float.class) {
                    return 0f;
                }
                if (r == double.class) {
                    return 0d;
                }
                return null;
            }
        };
    }
}
