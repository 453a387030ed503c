package com.iqiyi.acg.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.utils.NetStateChangeReceiver;
import com.iqiyi.acg.runtime.ActivityLauncher;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The manifest's Application hands on to ComicsApplication (through the Tinker stand-in), whose
 * onCreate runs the app's init in the main process.
 */
@RunWith(HostRunner.class)
public class ComicsApplicationTest {

    @Test
    public void theMainProcessRunsTheAppsInit() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AcgTinkerApplication);
        assertEquals("com.iqiyi.comic", app.getPackageName());

        // the receivers: the network state one is registered on the application
        boolean netReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            netReceiver |= wrapper.broadcastReceiver instanceof NetStateChangeReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(netReceiver);
        // set on every start
        assertTrue(SettingsStore.getInstance(app).getBoolean("COMMUNITY_IS_FIRST_IN_PUBLISH", false));

        // the router and the March components: a page name opens its screen through the comic
        // route handler and the rank component
        Bundle extras = new Bundle();
        extras.putString("action", "3");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityLauncher.launch(caller, "merge_rank", extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals("com.iqiyi.acg.rank.MergeRankActivity", next.getComponent().getClassName());
    }
}
