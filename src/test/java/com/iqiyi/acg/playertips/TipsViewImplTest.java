/*
 * Builds an activity whose root holds a frame with the centre tips container id, and hands a
 * TipsViewImpl on that root to a DefaultTipsController. The test then toggles dolby through the
 * controller. Turning it on must add one tip view with a running loading animation, turning it on
 * again must add no second view, and turning it off must remove the view and stop the animation.
 */
package com.iqiyi.acg.playertips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.FrameLayout;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.common.PlayerResourceIds;

/** The player's tips: the dolby toggle shows the buffering tip in the centre container and takes it away again. */
@RunWith(HostRunner.class)
public class TipsViewImplTest {

    private Activity activity;
    private FrameLayout center;
    private DefaultTipsController controller;

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        PlayerResourceIds.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        center = new FrameLayout(activity);
        // This id is what lets the tips view find the frame inside root; the test counts this
        // frame's children.
        center.setId(R.id.center_tips_container);
        root.addView(center);
        activity.setContentView(root);
        // Both constructor arguments are null, and the test reaches the controller only through
        // setTipsView and onDolbyToggle.
        controller = new DefaultTipsController(null, null);
        controller.setTipsView(new TipsViewImpl(activity, root, null));
    }

    @Test
    public void dolbyToggleShowsAndTakesAwayTheCentreTip() {
        controller.onDolbyToggle(true);
        assertEquals(1, center.getChildCount());
        // The drawable is kept here, so the final assert checks the same animation after its view
        // has been removed.
        AnimationDrawable loading = (AnimationDrawable) center.getChildAt(0)
                .findViewById(R.id.player_center_buffering_loading).getBackground();
        assertTrue(loading.isRunning());

        // shown again, the one cached tip stays the only child
        controller.onDolbyToggle(true);
        assertEquals(1, center.getChildCount());

        controller.onDolbyToggle(false);
        assertEquals(0, center.getChildCount());
        assertFalse(loading.isRunning());
    }
}
