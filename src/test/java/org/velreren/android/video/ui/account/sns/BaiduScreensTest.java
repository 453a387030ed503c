package org.velreren.android.video.ui.account.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.sapi2.SapiWebView;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduCallback;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.exui.R;

import app.login.lite.keyboard.AccountUiHelper;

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
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * The Baidu account screens and their base BaiduBaseActivity, which the program starts only through
 * them (no Baidu SDK or service here: its pages can't be reached).
 */
@RunWith(HostRunner.class)
public class BaiduScreensTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private static void signIn() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1234567");
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
    }

    @Test
    public void theAccountScreenOpensTheBaiduSignInPageForSomeoneSignedIn() {
        signIn();
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), 6);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        Intent baidu = Shadows.shadowOf(account).getNextStartedActivity();
        assertNotNull(baidu);
        assertEquals(BaiduLoginActivity.class.getName(), baidu.getComponent().getClassName());
        assertTrue(account.isFinishing());

        BaiduLoginActivity page = Robolectric.buildActivity(BaiduLoginActivity.class, baidu).setup().get();
        SapiWebView web = page.findViewById(R.id.sapi_webview);
        // the Baidu sign-in page can't be reached: the no-network hint its base BaiduBaseActivity puts on the
        // web view (addCustomView) is shown, a tap on it reloads
        assertEquals(1, web.getChildCount());
        View hint = web.getChildAt(0);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // it says so (its layout held a second, empty web view)
        assertEquals(page.getString(R.string.psdk_tips_network_fail_and_try),
                ((android.widget.TextView) ((android.view.ViewGroup) hint).getChildAt(0)).getText().toString());
        hint.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void leavingTheCustomSignInPageTellsTheWaitingBindingItWasCancelled() {
        signIn();
        final List<Integer> states = new ArrayList<>();
        // a Baidu binding of the signed-in user waits on the Baidu pages (its token request fails here: 101)
        BaiduPassportBinder.getInstance().bindWithBundle(null, new BaiduCallback() {
            @Override
            public void onFailure(int state) {
                states.add(state);
            }
        });
        assertEquals(1, states.size());
        assertEquals(101, (int) states.get(0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomLoginPageActivity.class)
                .putExtra(CustomLoginPageActivity.CUSTOM_LOGIN_URL, "http://localhost/login")
                .putExtra(CustomLoginPageActivity.ACCESS_TOKEN, "t-1");
        CustomLoginPageActivity page = Robolectric.buildActivity(CustomLoginPageActivity.class, intent).setup().get();

        // no page to step back to: the top back button closes the screen as a cancelled sign-in
        page.findViewById(R.id.phoneTopMyAccountBack).performClick();
        assertTrue(page.isFinishing());
        assertEquals(2, states.size());
        assertEquals(105, (int) states.get(1));
    }

    @Test
    public void backingOutOfTheBindPageTellsTheWaitingBindingItWasCancelled() throws Exception {
        signIn();
        final List<Integer> states = new ArrayList<>();
        BaiduPassportBinder.getInstance().bindWithBundle(null, new BaiduCallback() {
            @Override
            public void onFailure(int state) {
                states.add(state);
            }
        });
        BaiduPassBindActivity page = Robolectric.buildActivity(BaiduPassBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaiduPassBindActivity.class)
                        .putExtra(BaiduPassBindActivity.NEXT_URL, "http://localhost/next")).setup().get();
        SapiWebView web = page.findViewById(R.id.sapi_webview);
        assertEquals(View.VISIBLE, web.getChildAt(0).getVisibility());

        // the user backs out of the bind page (the SDK's page calls its back callback)
        java.lang.reflect.Field back = SapiWebView.class.getDeclaredField("onBackCallback");
        back.setAccessible(true);
        ((SapiWebView.OnBackCallback) back.get(web)).onBack();
        assertTrue(page.isFinishing());
        assertEquals(103, (int) states.get(states.size() - 1));
    }
}
