/*
 * Builds a QYMediaPlayerProxy over proxy fakes of the core, the controller and the UI callback,
 * hands it to a StateManager and drives the machine through its calls. The core's fake logs start,
 * pause, stop and release into coreCalls, and the transition listener logs each entered state type
 * and counts resets. Each test can then compare what reached the core with which states followed.
 * setUp runs initPlayerCore and then onInitFinish; the last test builds its own machine to see
 * what happens between those two calls.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.playback.control.PlayerController;
import com.iqiyi.video.qyplayersdk.player.PlayerUiCallback;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.StateTransitionListener;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerSettings;

/**
 * The player's state machine driving QYMediaPlayerProxy over a recording player core: what the
 * player asks reaches the core only in the states that allow it, and the states follow.
 */
@RunWith(HostRunner.class)
public class StateManagerTest {
    /**
     * Core method names in call order, filled only by the core's fake; the controller and UI fakes
     * write to throwaway lists.
     */
    private final List<String> coreCalls = new ArrayList<>();
    /**
     * State types in the order the listener saw them entered, starting with the one entered during
     * initPlayerCore.
     */
    private final List<Integer> entered = new ArrayList<>();
    /**
     * How many times onStateReset fired.
     */
    private int resets;
    private QYMediaPlayerProxy player;
    private StateManager stateManager;

    @Before
    public void setUp() {
        PlayerSettings.appContext = RuntimeEnvironment.getApplication();
        ExtendedPlayerApi core = fake(ExtendedPlayerApi.class, coreCalls);
        PlayerController stats = fake(PlayerController.class, new ArrayList<String>());
        PlayerUiCallback ui = fake(PlayerUiCallback.class, new ArrayList<String>());
        player = new QYMediaPlayerProxy(RuntimeEnvironment.getApplication(), null, core, null, stats, null,
                null, null, null, null, ui, null);
        stateManager = new StateManager(new StateTransitionListener() {
            @Override
            public void onStateEntered(BaseState target) {
                entered.add(target.getStateType());
            }

            @Override
            public void onStateExited(BaseState previous) {
            }

            @Override
            public void onStateReset() {
                resets++;
            }
        });
        // initPlayerCore enters state 2 and onInitFinish moves on to 12, so every test here starts
        // from 12 and entered begins with 2, 12.
        stateManager.initPlayerCore(player);
        stateManager.onInitFinish();
    }

    @Test
    public void aPreparedVideoPlaysPausesResumesStopsAndIsReleased() {
        assertEquals(12, stateManager.getCurrentState().getStateType());
        stateManager.transformStateToPreparing();
        // Preparing enters 5 and onPrepared enters 6, and neither calls the core.
        assertTrue(stateManager.onPrepared());

        assertTrue(stateManager.start(player));
        assertEquals(7, stateManager.getCurrentState().getStateType());
        assertTrue(stateManager.pause(player));
        assertTrue(stateManager.getCurrentState().isOnPaused());
        assertTrue(stateManager.start(player));
        assertTrue(stateManager.stopPlayback(player));
        assertTrue(stateManager.getCurrentState().isOnStopped());

        assertTrue(stateManager.release(player));
        assertTrue(stateManager.getCurrentState().isOnCoreReleaseingOrReleased());
        assertTrue(stateManager.onReleaseFinish());
        assertTrue(stateManager.getCurrentState().isOnEnd());

        assertEquals(listOf("start", "pause", "start", "stop", "release"), coreCalls);
        // Trace: 2 at init, 12 once init finishes, 5 preparing, 6 prepared, 7 started, 9 paused, 7
        // again, 12 stopped, 13 releasing, 14 ended.
        assertEquals(listOf(2, 12, 5, 6, 7, 9, 7, 12, 13, 14), entered);
        // Exactly two resets over the whole run, from init through the end of release.
        assertEquals(2, resets);
    }

    @Test
    public void requestsOutOfTurnAreRefusedAndDoNotReachTheCore() {
        // From 12 nothing has been prepared, so start, pause, onPrepared and onReleaseFinish all
        // return false and leave the core untouched.
        assertFalse(stateManager.start(player));
        assertFalse(stateManager.pause(player));
        assertFalse(stateManager.onPrepared());
        assertFalse(stateManager.onReleaseFinish());

        stateManager.transformStateToPreparing();
        stateManager.onPrepared();
        stateManager.start(player);
        stateManager.pause(player);
        // A second pause while already paused is refused, so the core's log holds only one pause.
        assertFalse(stateManager.pause(player));

        assertEquals(listOf("start", "pause"), coreCalls);
        // The refused pause left the machine in the paused state, 9.
        assertEquals(9, stateManager.getCurrentState().getStateType());
    }

    @Test
    public void anErrorWhilePlayingMovesToErrorFromWhereAStopStopsTheCore() {
        stateManager.transformStateToPreparing();
        stateManager.onPrepared();
        stateManager.start(player);
        // onError moves from 7 to 10 without calling the core. From 10, start is refused, but
        // stopPlayback still reaches the core and lands in 12.
        assertTrue(stateManager.onError());
        assertEquals(10, stateManager.getCurrentState().getStateType());
        assertFalse(stateManager.start(player));
        assertTrue(stateManager.stopPlayback(player));
        assertEquals(12, stateManager.getCurrentState().getStateType());
        assertEquals(listOf("start", "stop"), coreCalls);
    }

    @Test
    public void aPlayAskedWhileTheCoreIsSetUpIsPlayedOnceItsInitFinishes() {
        final List<String> setUp = new ArrayList<>();
        final List<PlayData> played = new ArrayList<>();
        ExtendedPlayerApi core = fake(ExtendedPlayerApi.class, new ArrayList<String>());
        // Wraps a plain fake so that setUserInfo calls are noted while every call still goes
        // through to the inner fake.
        ExtendedPlayerApi recordingCore = (ExtendedPlayerApi) Proxy.newProxyInstance(
                ExtendedPlayerApi.class.getClassLoader(), new Class<?>[]{ExtendedPlayerApi.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("setUserInfo")) {
                            setUp.add("setUserInfo");
                        }
                        // method.invoke on the inner proxy runs its handler, so the answers match
                        // the plain fake's.
                        return method.invoke(core, args);
                    }
                });
        // playback is overridden to record the data instead of playing it, so only the machine's
        // timing is tested.
        QYMediaPlayerProxy proxy = new QYMediaPlayerProxy(RuntimeEnvironment.getApplication(), null,
                recordingCore, null, fake(PlayerController.class, new ArrayList<String>()), null, null, null,
                null, null, fake(PlayerUiCallback.class, new ArrayList<String>()), null) {
            @Override
            public void playback(PlayData playData) {
                played.add(playData);
            }
        };
        // Built with a null transition listener, so no states are recorded for this machine.
        StateManager machine = new StateManager(null);
        machine.initPlayerCore(proxy);
        // initPlayerCore hands the user info to the core once.
        assertEquals(listOf("setUserInfo"), setUp);

        PlayData data = new PlayData.Builder().tvId("2002").build();
        // Between initPlayerCore and onInitFinish, the machine holds the data and stays in 2
        // instead of playing it.
        machine.playback(proxy, data);
        assertTrue(played.isEmpty());
        assertEquals(2, machine.getCurrentState().getStateType());

        // onInitFinish passes the held data to proxy.playback once and moves to 5.
        machine.onInitFinish();
        assertEquals(listOf(data), played);
        assertEquals(5, machine.getCurrentState().getStateType());
    }

    @SafeVarargs
    private static <T> List<T> listOf(T... items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /** An implementation of the interface that records the calls named in the test and answers defaults. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final List<String> calls) {
        // Answers each method by return type with a zero, false or null, except getCoreType, which
        // answers 1. equals and hashCode follow the proxy's identity.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("start") || name.equals("pause") || name.equals("stop") || name.equals("release")) {
                    calls.add(name);
                }
                if (name.equals("equals")) {
                    // Without this, equals would fall through to the boolean default, and a proxy
                    // would not equal even itself.
                    return proxy == args[0];
                }
                if (name.equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                Class<?> r = method.getReturnType();
                if (r == boolean.class) {
                    return false;
                }
                if (r == int.class) {
                    return name.equals("getCoreType") ? 1 : 0;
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
                if (r == short.class) {
                    return (short) 0;
                }
                if (r == byte.class) {
                    return (byte) 0;
                }
                if (r == char.class) {
                    return (char) 0;
                }
                return null;
            }
        });
    }
}
