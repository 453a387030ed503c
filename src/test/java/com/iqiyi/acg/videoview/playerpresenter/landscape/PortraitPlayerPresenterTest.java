/*
 * Builds PortraitPlayerPresenter on a 1000 by 600 controls layout that is measured and laid out by
 * hand. The VideoPlayer is a proxy that records every call. The first test toggles the controls
 * and reads the bottom bar's visibility. The second feeds a rightward drag straight to
 * handleTouchEvent, then checks from the recorded calls that the presenter consulted
 * getTransitionFlag and never asked for a seek.
 */
package com.iqiyi.acg.videoview.playerpresenter.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.teldetix.video.common.PlayerResourceIds;

/**
 * The portrait player's controls over the video, in a screen that is not a video detail page:
 * they hide, and a sideways swipe that the player cannot follow (a video switch in progress)
 * leaves the playing position alone.
 */
@RunWith(HostRunner.class)
public class PortraitPlayerPresenterTest {
    /**
     * Every player call, recorded as the method name alone, or as "name argument" for one-argument
     * calls.
     */
    private final List<String> calls = new ArrayList<>();
    private RelativeLayout controls;
    private PortraitPlayerPresenter presenter;

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        PlayerResourceIds.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout videoView = new FrameLayout(activity);
        controls = new RelativeLayout(activity);
        controls.setId(R.id.portrait_video_controller);
        videoView.addView(controls, new FrameLayout.LayoutParams(1000, 600));
        activity.setContentView(videoView);
        // Measured and laid out by hand so the views get their 1000 by 600 bounds without waiting
        // for a layout pass.
        videoView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        videoView.layout(0, 0, 1000, 600);
        presenter = new PortraitPlayerPresenter(activity, player(), controls, new VideoViewConfig());
    }

    @Test
    public void theControlsHideOutsideAVideoDetailPage() {
        // The controls are shown first so the later GONE can only come from hideControls.
        presenter.showControls();
        View bottomBar = controls.findViewById(R.id.bottomLayout);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        presenter.hideControls();

        assertEquals(View.GONE, bottomBar.getVisibility());
    }

    @Test
    public void aSwipeWhileTheVideoSwitchesDoesNotSeek() {
        // The drag starts at (300, 300) and moves right 40 px every 20 ms for 8 steps, ending at x
        // = 620 with y unchanged. That is a horizontal swipe of 320 px over 160 ms, and the up
        // event comes at 400 ms at x = 620.
        long down = SystemClock.uptimeMillis();
        presenter.handleTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int i = 1; i <= 8; i++) {
            presenter.handleTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    300 + i * 40, 300, 0));
        }
        presenter.handleTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 620, 300, 0));
        // Runs anything the presenter posted to the main looper during the gesture, so a delayed
        // seek would be recorded before the checks run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Without this check, an absent seekTo could just mean the gesture was never handled as a
        // swipe.
        assertTrue("the swipe reached the player's checks: " + calls, calls.contains("getTransitionFlag"));
        // Any recorded call starting with seekTo, with or without an argument, fails the test.
        for (String call : calls) {
            assertFalse(calls.toString(), call.startsWith("seekTo"));
        }
    }

    /** A player switching videos: 10 minutes long, paused at 2 minutes; notes what it is asked. */
    private VideoPlayer player() {
        return (VideoPlayer) Proxy.newProxyInstance(VideoPlayer.class.getClassLoader(),
                new Class<?>[]{VideoPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // The call is recorded before it is answered, so getTransitionFlag and the
                        // duration and position reads appear in calls too.
                        calls.add(args != null && args.length == 1 ? name + " " + args[0] : name);
                        // Returning true marks the player as in the middle of switching videos.
                        if (name.equals("getTransitionFlag")) {
                            return true;
                        }
                        // The duration is 10 minutes and the position 2 minutes, in milliseconds,
                        // both returned as Long values.
                        if (name.equals("getDuration")) {
                            return 600000L;
                        }
                        if (name.equals("getCurrentPosition")) {
                            return 120000L;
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
                        return null;
                    }
                });
    }
}
