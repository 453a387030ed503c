/*
 * Drives password sign-in through LoginPresenterImpl with a RecordingView and checks what the
 * presenter shows. Each test first points the SDK's requests at a PassportServer. registerBySms
 * creates and signs in an account by SMS code, AuthManager.setPasswordRemote then gives that
 * signed-in account a password, and signInWithPassword submits phone and password and returns the
 * view's record. The third test swaps in its own executor, which answers mobile_login.action
 * itself with a fixed body and passes every other request to server. Idling the main looper after
 * each call lets the asynchronous answers arrive before the assertions.
 */
package com.iqiyi.passportsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.payment.standin.PayServer;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;

import host.HostRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * Password sign-in as the password pages drive it (LoginPresenterImpl over PassportSdk and
 * LoginRepository), against the stand-in passport server: a user who set a password signs in with
 * the phone and that password; a wrong one is refused with the passport's code.
 */
@RunWith(HostRunner.class)
public class PasswordSignInTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;

    /** The page's side: what the presenter shows. */
    private static class RecordingView implements LoginView {
        /**
         * One entry per call of a showing method, in call order. showLoading and hideLoading add
         * nothing, so a plain success records exactly ["success"].
         */
        final List<String> shown = new ArrayList<>();

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onLoginSuccess() {
            shown.add("success");
        }

        @Override
        public void showAccountInfo(CheckEnvResult result) {
            shown.add("account info");
        }

        @Override
        public void showProtectDialog(String msg) {
            shown.add("protect");
        }

        @Override
        public void showLoginFailed(String code, String msg) {
            shown.add("failed " + code);
        }

        @Override
        public void showVerifyPhone() {
            shown.add("verify phone");
        }

        @Override
        public void showNetworkError() {
            shown.add("network error");
        }

        @Override
        public void showNewDevice() {
            shown.add("new device");
        }

        @Override
        public void showNewDeviceH5() {
            shown.add("new device h5");
        }

        @Override
        public void showMessage(String message) {
            shown.add("message " + message);
        }
    }

    @Before
    public void setUp() {
        TestPassportApp.init();
        server = new PassportServer(null);
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /**
     * Same as the other tests' helper: returns the JSON answer, or null if the request failed or
     * was not answered once the main looper is idle.
     */
    private JSONObject send(HttpRequest2<JSONObject> request) {
        final JSONObject[] answer = new JSONObject[1];
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        PassportManager.getSdkExtra().request(request);
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    /**
     * Keeps the last outcome as a string: "success", "failed <code>" or "network error". result
     * stays null if no callback ran, and the equality asserts then report a mismatch.
     */
    private static class Outcome implements SimpleCallback {
        String result;

        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onFailed(String code, String msg) {
            result = "failed " + code;
        }

        @Override
        public void onNetworkError() {
            result = "network error";
        }
    }

    /** Registers the phone by SMS code and has the SDK take the user. */
    private void registerBySms(String phone) {
        // The code is requested first, so that server.codeSentTo(phone) has a code to give for the
        // login call.
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", phone, server.codeSentTo(phone), 1, 1, "", "", ""));
        Outcome taken = new Outcome();
        // Taking the user with the login answer's authcookie means the SDK has a signed-in user
        // before setPasswordRemote runs.
        PassportManager.request(login.optJSONObject("data").optString("authcookie"), taken);
        ShadowLooper.idleMainLooper();
        assertEquals("success", taken.result);
    }

    private List<String> signInWithPassword(String phone, String password) {
        RecordingView view = new RecordingView();
        // A fresh view for each attempt keeps each call's record separate. The presenter's results
        // reach the view only after the looper idles.
        new LoginPresenterImpl(view).submitLogin("86", phone, password);
        ShadowLooper.idleMainLooper();
        return view.shown;
    }

    @Test
    public void userWithAPasswordSignsInWithIt() {
        registerBySms("13800000011");
        Outcome set = new Outcome();
        // The answer arrives asynchronously, so the outcome is read only after the main looper
        // idles.
        AuthManager.getInstance().setPasswordRemote("secret-123", true, set);
        ShadowLooper.idleMainLooper();
        assertEquals("success", set.result);

        List<String> shown = signInWithPassword("13800000011", "secret-123");
        assertEquals(1, shown.size());
        assertEquals("success", shown.get(0));
        // isLoggedIn was already true after registerBySms, so this only confirms that the password
        // sign-in left the user signed in.
        assertTrue(PassportManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordOrNoPasswordIsRefused() {
        registerBySms("13800000012");
        Outcome set = new Outcome();
        AuthManager.getInstance().setPasswordRemote("secret-123", true, set);
        ShadowLooper.idleMainLooper();

        // Only the first shown entry is compared. A refused password reaches the view through
        // showLoginFailed with the passport's code.
        assertEquals("failed P00117", signInWithPassword("13800000012", "not-the-password").get(0));
        // an account that never set a password can't sign in with one
        registerBySms("13800000013");
        // setPasswordRemote was never called for this account, so even the password the other
        // account set is refused with the same P00117.
        assertEquals("failed P00117", signInWithPassword("13800000013", "secret-123").get(0));
    }

    @Test
    public void aSignInThePassportHoldsBackShowsItsMessage() {
        // Replaces setUp's executor for this test only. mobile_login.action gets a fixed P00182
        // body through PayServer.deliver, and every other URL still reaches server. No account is
        // registered first.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override
            public <T> void sendRequest(HttpRequest<T> request) {
                if (request.getUrl().contains("/apis/reglogin/mobile_login.action")) {
                    PayServer.deliver(request, () -> "{\"code\":\"P00182\",\"msg\":\"try again later\"}");
                } else {
                    server.sendRequest(request);
                }
            }

            @Override
            public <T> Response2<T> execute(HttpRequest<T> request) {
                return null;
            }

            @Override
            public <T> void cancel(HttpRequest<T> request) {
            }
        }).initialize(RuntimeEnvironment.getApplication());

        // The whole record must be a single message entry, the answer's msg shown through
        // showMessage, with no success or failure entry beside it.
        assertEquals("[message try again later]", signInWithPassword("13800000014", "secret-123").toString());
    }
}
