/*
 * Opens the bit rate panel through PlayerPanelManager over a hand-built player layout and a
 * proxied VideoPlayer. setUp builds a root view holding the right area, hidden at first, and binds
 * the manager to that root. The proxy answers getCurrentBitRateInfo with three rates, the second
 * of them playing, and records every one-argument call in calls. The test checks the list rows,
 * the click that switches the rate, and the calls that open and close the right panel.
 */
package com.iqiyi.acg.videoview.panelservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.player.VideoPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import host.HostRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.PlayerRate;

/**
 * The player's right panels as the landscape controls open them through the panel manager: the
 * bit rate panel (type 5) slides in over the player's right area listing the episode's rates, the
 * playing one marked; picking another switches the player to it, and closing the panel tells the
 * player the right panel is gone.
 */
@RunWith(HostRunner.class)
public class PlayerPanelManagerTest {
    /**
     * Records each single-argument call on the player as "method argument", in call order; the
     * last entry is checked after the panel closes.
     */
    private final List<String> calls = new ArrayList<>();
    private FrameLayout rightArea;
    private PlayerPanelManager manager;

    @Before
    public void setUp() {
        // the player's resource lookups, as the app's init sets them up
        PlayerResourceIds.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout playerRoot = new FrameLayout(activity);
        rightArea = new FrameLayout(activity);
        // The right area is looked up by this id inside the bound container. It starts GONE so the
        // test can see the manager make it visible.
        rightArea.setId(R.id.player_landscape_right_area);
        rightArea.setVisibility(View.GONE);
        playerRoot.addView(rightArea);
        activity.setContentView(playerRoot);
        manager = new PlayerPanelManager(activity, player());
        manager.bindContainer(playerRoot);
    }

    @Test
    public void theBitRatePanelListsTheRatesAndSwitchesThePlayerToTheOnePicked() {
        // Opening the panel should show the right area and tell the player that the right panel is
        // showing.
        manager.showPanelForType(5, true);

        assertTrue(manager.isShowing());
        assertEquals(View.VISIBLE, rightArea.getVisibility());
        assertTrue(calls.contains("setRightPanelShowing true"));
        ListView list = (ListView) rightArea.findViewById(R.id.rateListView);
        // ListView rows are only built during layout; populateItems makes the adapter create the
        // child views so they can be read here.
        Shadows.shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        assertEquals("高清", rateText(list, 0));
        assertEquals("超清", rateText(list, 1));
        // Row 1 holds rate 16, the one BitRateInfo names as current, so it is the selected row.
        assertTrue("the playing rate is marked", rateView(list, 1).isSelected());
        // The third row's text is not the "1080P" description given to rate 522; the panel shows
        // its own label for that rate.
        assertEquals("蓝光1080P+", rateText(list, 2));

        // Clicking row 2 picks rate 522, and the proxy records the resulting player call as
        // "changeCodeRate 522".
        list.getChildAt(2).performClick();

        assertTrue(calls.toString(), calls.contains("changeCodeRate 522"));
        // Closing is reported through the panel's visibility callback, which hides the right area
        // and tells the player.
        manager.onPanelVisibilityChanged(false);
        assertFalse(manager.isShowing());
        assertEquals(View.GONE, rightArea.getVisibility());
        // "setRightPanelShowing false" must be the latest recorded call, so nothing is sent to the
        // player after the close.
        assertEquals("setRightPanelShowing false", calls.get(calls.size() - 1));
    }

    private static TextView rateView(ListView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.rate_item);
    }

    private static String rateText(ListView list, int row) {
        return rateView(list, row).getText().toString();
    }

    /** The player: 480P, 720P (playing) and 1080P+ to choose from; notes what it is told. */
    private VideoPlayer player() {
        final PlayerRate hd = rate(8, "高清");
        final PlayerRate shd = rate(16, "超清");
        final PlayerRate blueRay = rate(522, "1080P");
        // The current rate, shd (value 16), is passed alongside the full list of 8, 16 and 522, in
        // the order the rows are expected.
        final BitRateInfo info = new BitRateInfo(shd, Arrays.asList(hd, shd, blueRay));
        return (VideoPlayer) Proxy.newProxyInstance(VideoPlayer.class.getClassLoader(),
                new Class<?>[]{VideoPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        // Answered before any recording, so the panel's lookups of the rate list
                        // never appear in calls.
                        if (name.equals("getCurrentBitRateInfo")) {
                            return info;
                        }
                        // Only calls with exactly one argument are recorded; calls with no
                        // arguments or several are ignored.
                        if (args != null && args.length == 1) {
                            calls.add(name + " " + args[0]);
                        }
                        // Methods with a primitive return type get that type's zero value, because
                        // a null returned for a primitive would throw when unboxed; every other
                        // type gets null.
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

    /**
     * Builds a PlayerRate from its numeric value and sets the description.
     */
    private static PlayerRate rate(int value, String description) {
        PlayerRate rate = new PlayerRate(value);
        rate.setDescription(description);
        return rate;
    }
}
