/*
 * Builds the landscape bottom controls inside a plain activity and checks one thing: the bottom
 * bar's bottom margin, read right after construction, is unchanged after three config changes in a
 * row. The presenter puts its bar into the RelativeLayout it is given. The test therefore reads
 * R.id.bottomLayout's layout params from that container both before and after the changes. The
 * VideoPlayer the presenter needs comes from player(), a dynamic proxy that answers every call
 * with a default value, so no playback is involved.
 */
package com.iqiyi.acg.videoview.viewcomponent.landscape;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.common.PlayerResourceIds;

/**
 * The landscape player's bottom bar as the landscape controls build it: it sits its landscape
 * margin above the screen's bottom edge, and keeps that place when the host changes which
 * buttons it shows during playback.
 */
@RunWith(HostRunner.class)
public class LandscapeBaseBottomPresenterTest {

    @Test
    public void theBarKeepsItsPlaceWhenTheHostChangesItsButtons() {
        // The app-wide context and the player's resource ids are set up before anything is built
        // or inflated.
        AppState.context = RuntimeEnvironment.getApplication();
        PlayerResourceIds.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout videoView = new FrameLayout(activity);
        // The controls container sits inside a FrameLayout that becomes the content view, so the
        // bar is laid out in a real view tree.
        RelativeLayout controls = new RelativeLayout(activity);
        videoView.addView(controls);
        activity.setContentView(videoView);
        LandscapeBaseBottomPresenter presenter = new LandscapeBaseBottomPresenter(activity, controls, player(),
                LandscapeBottomConfigBuilder.DEFAULT, null);
        RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams) controls.findViewById(R.id.bottomLayout).getLayoutParams();
        // The margin as construction left it is the reference value, so the test assumes no
        // particular number.
        int margin = bar.bottomMargin;

        // Three configs in a row go through modifyComponentConfig: every button but capture, then
        // every button but next, then back to the default.
        presenter.modifyComponentConfig(new LandscapeBottomConfigBuilder().enableAll().capture(false).build());
        presenter.modifyComponentConfig(new LandscapeBottomConfigBuilder().enableAll().next(false).build());
        presenter.modifyComponentConfig(LandscapeBottomConfigBuilder.DEFAULT);

        // The bar is looked up again rather than reusing the earlier params object, so a bar
        // rebuilt by the config changes is measured too.
        assertEquals(margin, ((RelativeLayout.LayoutParams) controls.findViewById(R.id.bottomLayout)
                .getLayoutParams()).bottomMargin);
    }

    /** The player behind the bar, answering empty values. */
    private static VideoPlayer player() {
        return (VideoPlayer) Proxy.newProxyInstance(VideoPlayer.class.getClassLoader(),
                new Class<?>[]{VideoPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Answers by return type: false for boolean, 0 for int, 0L for long and
                        // null for everything else, including toString. A null returned for any
                        // other primitive return type would fail when the proxy unboxes it.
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
