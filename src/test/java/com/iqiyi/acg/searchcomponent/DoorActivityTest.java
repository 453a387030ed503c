package com.iqiyi.acg.searchcomponent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.iqiyi.acg.api.SettingsStore;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The environment switch: release is chosen until debug has been; choosing debug stores it (and the
 * HTTP debug flag), and the screen opens on it next time.
 */
@RunWith(HostRunner.class)
public class DoorActivityTest {

    @Test
    public void choosingDebugIsStoredAndShownNextTime() {
        DoorActivity door = Robolectric.buildActivity(DoorActivity.class).setup().get();
        RadioButton release = door.findViewById(R.id.view_rb_release);
        RadioButton debug = door.findViewById(R.id.view_rb_debug);
        assertTrue(release.isChecked());

        debug.performClick();
        SettingsStore store = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(store.getBoolean("KEY_RELEASE_ENVIRONMENT", true));
        assertTrue(store.getBoolean("http_debug", false));

        DoorActivity again = Robolectric.buildActivity(DoorActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.view_rb_debug)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.view_rb_release)).isChecked());
    }
}
