/*
 * Drives the danmaku setting panel inside a plain container, with a proxied VideoPlayer that
 * records each onModeChanged flag. setUp stores fresh BarrageSettings in BarrageConfigManager
 * before the panel is made, so show() displays those defaults. Each click is then checked in up to
 * three places: the switch's selected state, the stored config, and the recorded flags. Finally,
 * hide() must leave the container empty.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videoview.player.VideoPlayer;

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
import org.teldetix.video.common.PlayerResourceIds;

/**
 * The player's danmaku setting panel (the right panel of type 7): it shows the stored settings,
 * and each change the user makes is stored and told to the player with its flag (32 colours,
 * 1023 all reset), which the player hands on to the video view that applies it to the danmaku
 * layer.
 */
@RunWith(HostRunner.class)
public class BarragePanelTest {
    /**
     * Flags from onModeChanged, in the order the panel sends them.
     */
    private final List<Integer> settingChanges = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private BarragePanel panel;

    @Before
    public void setUp() {
        // the player's resource lookups, as the app's init sets them up
        PlayerResourceIds.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresh settings are stored before the panel is built, so earlier state held by the shared
        // manager singleton cannot change what is shown.
        BarrageConfigManager.getInstance().setConfig(activity, new BarrageSettings());
        container = new FrameLayout(activity);
        panel = new BarragePanel(activity, player(), container);
    }

    @Test
    public void thePanelShowsTheStoredSettingsAndTellsThePlayerWhatChanged() {
        // The panel inflates its views into the container; the values checked below are those of a
        // new BarrageSettings.
        panel.show();

        assertEquals("86%", text(R.id.transparency_percent));
        assertEquals("8秒", text(R.id.speed));
        assertEquals("20条", text(R.id.danmaku_quantity));
        assertTrue(container.findViewById(R.id.danmaku_show_in_subtitle_block_switch).isSelected());
        assertFalse(container.findViewById(R.id.colorized_danmaku_switch).isSelected());

        // Turning colours on sends flag 32; the change is checked both on the switch and in the
        // stored config.
        container.findViewById(R.id.colorized_danmaku_switch).performClick();
        assertTrue(container.findViewById(R.id.colorized_danmaku_switch).isSelected());
        assertTrue(BarrageConfigManager.getInstance().getConfig(activity).isColorized());

        // This click sends flag 16, the second entry in the recorded list.
        container.findViewById(R.id.danmaku_show_in_subtitle_block_switch).performClick();
        assertFalse(BarrageConfigManager.getInstance().getConfig(activity).isSubtitleBlock());

        // Reset restores the defaults (colours off, subtitle block on) both in storage and on the
        // switches, and sends a single flag, 1023.
        container.findViewById(R.id.setting_reset).performClick();
        assertFalse(BarrageConfigManager.getInstance().getConfig(activity).isColorized());
        assertTrue(BarrageConfigManager.getInstance().getConfig(activity).isSubtitleBlock());
        assertFalse(container.findViewById(R.id.colorized_danmaku_switch).isSelected());

        // Three clicks give exactly three flags, in click order, so no click sends more than one
        // flag.
        assertEquals("[32, 16, 1023]", settingChanges.toString());

        // Hiding removes the panel's views, leaving the container with no children.
        panel.hide();
        assertEquals(0, container.getChildCount());
    }

    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    /** The player the panel tells: it notes each setting change (onModeChanged). */
    private VideoPlayer player() {
        return (VideoPlayer) Proxy.newProxyInstance(VideoPlayer.class.getClassLoader(),
                new Class<?>[]{VideoPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only onModeChanged is recorded; its first argument is cast to Integer.
                        if (method.getName().equals("onModeChanged")) {
                            settingChanges.add((Integer) args[0]);
                        }
                        // Primitive return types get zero values so that unboxing in the caller
                        // does not throw on null.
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
