/*
 * Checks that the UserVideoConfigManager instance starts at DefaultValue after init, stores a
 * saved model under the "VIDEO_LOCAL_CONFIG" preference key, and on the next init loads whatever
 * that key holds. The test writes the key directly to stand for an earlier launch.
 */
package com.iqiyi.acg.videocomponent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The user's video settings (default rate, rate tip shown) kept across launches. */
@RunWith(HostRunner.class)
public class UserVideoConfigManagerTest {

    @Test
    public void savedRateIsKeptAndReadBackOnTheNextInit() {
        Context context = RuntimeEnvironment.getApplication();
        UserVideoConfigManager manager = UserVideoConfigManager.getInstance();
        // With nothing stored under the key, init leaves the rate and the tip state at
        // DefaultValue.
        manager.init(context);
        assertEquals(UserVideoLocalConfigModel.DefaultValue, manager.getDefaultRate());
        assertEquals(UserVideoLocalConfigModel.DefaultValue, manager.getChangeRateTipState());

        UserVideoLocalConfigModel model = new UserVideoLocalConfigModel();
        model.setDefaultRate(8);
        model.setChangeRateTipShowedState(1);
        manager.saveConfig(model);
        // saveConfig changes the value the getter returns at once, as well as writing the
        // preference.
        assertEquals(8, manager.getDefaultRate());
        String stored = SharedPrefsHelper.getInstance(context).getValue("VIDEO_LOCAL_CONFIG");
        // The stored text is checked only loosely: it must contain "8". The assertion message
        // prints the stored text when it fails.
        assertTrue(stored, stored.contains("8"));

        // what an earlier launch left behind is what init loads
        UserVideoLocalConfigModel earlier = new UserVideoLocalConfigModel();
        earlier.setDefaultRate(16);
        // Writes the key without going through the manager, so the next init has to read storage
        // rather than keep the 8 it holds.
        SharedPrefsHelper.getInstance(context).saveEntries(new SharedPrefsHelper.PrefEntry(
                "VIDEO_LOCAL_CONFIG", com.iqiyi.acg.runtime.baseutils.JsonUtils.toJson(earlier)));
        manager.init(context);
        // 16 rather than 8 shows that init replaces the values held since saveConfig.
        assertEquals(16, manager.getDefaultRate());
    }
}
