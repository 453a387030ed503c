/*
 * Drives PassportTestActivity's sign-in button and its grid through Robolectric, checking the
 * label and the intents they start. The first test stays signed out, so the button's label is the
 * signed-out text and a click starts PhoneAccountActivity. The second sets a signed-in user
 * through UserManager and waits for the label to change. TestPassportApp.init and reset run around
 * each test.
 */
package org.velreren.android.video.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.exui.R;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The passport's test screen: the sign-in button follows the user, the grid opens the account pages. */
@RunWith(HostRunner.class)
public class PassportTestActivityTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void signedOutItsButtonOpensTheSignInAndTheGridTheAccountPage() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and bound.
        PassportTestActivity activity = Robolectric.buildActivity(PassportTestActivity.class).setup().get();
        Button login = activity.findViewById(R.id.bt_login);
        assertEquals("未登录", login.getText().toString());

        login.performClick();
        // getNextStartedActivity returns the intents this activity started, in order, one per
        // call.
        Intent signIn = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(signIn);
        assertEquals(PhoneAccountActivity.class.getName(), signIn.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check rather than pass.
        assertEquals(1, signIn.getIntExtra("actionid", 0));

        // "账号与安全页": the account screen's page for the signed-in user (-2)
        GridView grid = activity.findViewById(R.id.gv_main);
        // Clicks grid position 1 (id 1) without a child view, which reaches the grid's item click
        // listener.
        grid.performItemClick(null, 1, 1);
        Intent account = Shadows.shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity has already returned the sign-in intent, so this is the one the
        // grid click started.
        assertEquals(-2, account.getIntExtra("actionid", 0));
    }

    @Test
    public void theButtonFollowsASignIn() {
        PassportTestActivity activity = Robolectric.buildActivity(PassportTestActivity.class).setup().get();
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
        // Runs the tasks posted to the main looper, so a label update posted after the user change
        // lands before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("查看用户信息", ((Button) activity.findViewById(R.id.bt_login)).getText().toString());
    }
}
