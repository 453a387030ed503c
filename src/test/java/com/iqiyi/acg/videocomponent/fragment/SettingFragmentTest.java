/*
 * Hosts the real SettingFragment in a bare FragmentActivity that is also its
 * OnSettingInteractionListener. The test ticks checkboxes, taps one bar's setting button and
 * compares the long it receives with what the matching config builder makes. Only the tapped bar's
 * callback may fire; the other bar's field stays null.
 */
package com.iqiyi.acg.videocomponent.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The player's control-bar setting screen: ticked boxes become a bar config when its button is tapped. */
@RunWith(HostRunner.class)
public class SettingFragmentTest {

    /** A screen hosting the fragment, as its listener. */
    public static class Host extends FragmentActivity implements SettingFragment.OnSettingInteractionListener {
        /**
         * Boxed Long, so null means the callback never fired.
         */
        Long portraitBottom;
        Long landscapeBottom;
        /**
         * The customOrigin flag from whichever bottom callback fired last.
         */
        boolean custom;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The root gets a fixed id so the transaction has a container to add into. commitNow
            // adds the fragment at once, so its views exist when setup returns.
            root.setId(0x7f7f0001);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(0x7f7f0001, new SettingFragment()).commitNow();
        }

        @Override public void onPortraitBottomSettingChanged(long config, boolean customOrigin) {
            portraitBottom = config;
            custom = customOrigin;
        }
        /**
         * The top-bar callbacks are not recorded, because the test taps only the bottom buttons.
         */
        @Override public void onPortraitTopSettingChanged(long config, boolean customOrigin) { }
        @Override public void onLandscapeTopSettingChanged(long config, boolean customOrigin) { }
        @Override public void onLandscapeBottomSettingChanged(long config, boolean customOrigin) {
            landscapeBottom = config;
            custom = customOrigin;
        }
    }

    @Test
    public void tickedBoxesAreSentOnlyForTheTappedBar() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((CheckBox) host.findViewById(R.id.enablePause)).setChecked(true);
        ((CheckBox) host.findViewById(R.id.enableSeekBar)).setChecked(true);
        ((CheckBox) host.findViewById(R.id.enableDolby)).setChecked(true);
        // Ticking boxes alone sends nothing; only a button tap does.
        assertNull(host.portraitBottom);

        host.findViewById(R.id.btn_portrait_bottom_setting).performClick();
        // Pause and seek bar are ticked and form the portrait value; the ticked Dolby box is not
        // part of the expected portrait config.
        assertEquals(new PortraitBottomConfigBuilder().pauseOrStart(true).seekBar(true).build(),
                (long) host.portraitBottom);
        assertFalse(host.custom);
        // The portrait tap leaves the landscape callback unfired.
        assertNull(host.landscapeBottom);

        ((CheckBox) host.findViewById(R.id.enableCustomLandscapeBottom)).setChecked(true);
        host.findViewById(R.id.btn_landscape_bottom_setting).performClick();
        // From the same ticked boxes the landscape bar takes only Dolby, though pause and seek bar
        // are ticked too.
        assertEquals(new LandscapeBottomConfigBuilder().dolby(true).build(), (long) host.landscapeBottom);
        // Ticking enableCustomLandscapeBottom makes customOrigin true for this tap.
        assertTrue(host.custom);
    }
}
