/*
 * Robolectric tests open the phone sign-in screen through AccountUiHelper, send the partner
 * sign-in local broadcast and check whether the screen finishes. The passport app is set up for
 * each test, and RequestManager's executor is the local PassportServer, so requests made while the
 * screen opens are answered on this machine. The screen is expected to close only when a signed-in
 * user is current at the moment the broadcast arrives.
 */
package psdk.v;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;
import com.velreren.net.adapter.RequestManager;

import app.login.lite.keyboard.AccountUiHelper;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * The sign-in pages' other-ways row (OWV) listens, while nobody is signed in, for a sign-in made
 * through the partner app's account (InterflowActivity's BRORDCAST_INTERFLOW_LOGIN_SUCCESS).
 */
@RunWith(HostRunner.class)
public class OWVLoginSuccessTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    @Before
    public void setUp() {
        TestPassportApp.init();
        RequestManager.getInstance().setExecutor(new PassportServer(null)).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private PhoneAccountActivity openSignIn() {
        // The helper builds the launch intent (with 4 as its second argument), and the intent is
        // read back from the application's shadow. This way the screen gets the same extras the
        // app would pass.
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), 4);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup().get();
        // Lets work the screen posted during setup run before any broadcast is sent.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void broadcastPartnerSignIn() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS"));
        // LocalBroadcastManager delivers on the main looper, so this idle is needed before
        // isFinishing can reflect the receiver's work.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSignInThroughThePartnerAppClosesTheSignInScreen() {
        PhoneAccountActivity activity = openSignIn();
        assertFalse(activity.isFinishing());

        // A user with an id and LOGIN status is made current before the broadcast. The second test
        // shows that the broadcast alone does not close the screen.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
        broadcastPartnerSignIn();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBroadcastWithoutASignInLeavesTheScreenOpen() {
        PhoneAccountActivity activity = openSignIn();
        // No user is set, so the broadcast arrives while nobody is signed in and the screen must
        // stay open.
        broadcastPartnerSignIn();
        assertFalse(activity.isFinishing());
    }
}
