package org.velreren.android.video.ui.account.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.pui.login.LoginBySMSUI;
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
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/** The full account screen, opened as the sign-in pages open it (AccountUiHelper.toAccountActivity). */
@RunWith(HostRunner.class)
public class PhoneAccountActivityTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
        RequestManager.getInstance().setExecutor(new PassportServer(null)).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private PhoneAccountActivity open(int actionId) {
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), actionId);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PhoneAccountActivity.class.getName(), started.getComponent().getClassName());
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void registeringWithoutTheOperatorSdkOpensTheSmsPage() {
        // nobody signed in, no operator one-tap SDK in this app: registration asks for a texted code
        PhoneAccountActivity activity = open(4);
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof LoginBySMSUI);
    }

    @Test
    public void signInAskedBySomeoneSignedInOnlySaysSoAndCloses() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);

        PhoneAccountActivity activity = open(1);

        // the app's default toast: its text in the tips layout
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals(activity.getString(R.string.psdk_phone_my_account_has_login), toast.getText().toString());
        assertTrue(activity.isFinishing());
        assertNull(activity.getCurrentUIPage());
    }
}
