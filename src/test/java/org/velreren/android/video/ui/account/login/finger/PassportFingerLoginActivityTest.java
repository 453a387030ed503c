/*
 * Checks PassportFingerLoginActivity started in its register-and-logout guide mode, with a
 * signed-in user installed in setUp. The test listens through LocalBroadcastManager for
 * PASSPORT_FINGER_REGISTER_GUIDE_CANCEL, taps the guide dialog's cancel button, and expects
 * exactly one such broadcast, the activity finishing and the user signed out.
 */
package org.velreren.android.video.ui.account.login.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The fingerprint sign-in guide, started as the passport module starts it (regFingerAndLogout: 1001). */
@RunWith(HostRunner.class)
public class PassportFingerLoginActivityTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
        // A user with an id and LOGIN status is installed as current, so the final isLoggedIn
        // check shows a real sign-out rather than a state that was never signed in.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void cancellingTheGuideBeforeSignOutSignsTheUserOut() {
        // Declared final so the anonymous receiver can add to it. It collects the action of every
        // broadcast heard.
        final List<String> heard = new ArrayList<>();
        // The filter admits only the guide-cancel action, so the size of heard counts just those
        // broadcasts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));

        // The mode constant selects the guide that registers and then signs out. start() only
        // records the intent.
        PassportFingerLoginActivity.start(RuntimeEnvironment.getApplication(), PassportFingerLoginActivity.VALUE_GUIDE_SHOW_DIALOG_REGISTER_AND_LOGOUT);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        PassportFingerLoginActivity activity = Robolectric.buildActivity(PassportFingerLoginActivity.class, started).setup().get();

        // The guide dialog was shown during setup, so it is the latest dialog.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(org.velreren.widget.R.id.cancel_btn).performClick();
        // LocalBroadcastManager delivers on the main looper, so idling runs the receiver and any
        // posted sign-out before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // Exactly one cancel broadcast, so a second send would fail the test as well.
        assertEquals(1, heard.size());
        assertFalse(PassportManager.isLoggedIn());
    }
}
