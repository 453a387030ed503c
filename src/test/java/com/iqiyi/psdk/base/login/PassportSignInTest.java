/*
 * Drives the SDK's sign-in requests against a local PassportServer that is set as the request
 * executor. setUp runs TestPassportApp.init and then points RequestManager at the server; each
 * test sends requests, idles the main looper so callbacks posted there run, and checks the JSON
 * answers and what PassportManager and UserInfoHelper then report. results collects the outcomes
 * of the record() callbacks in order.
 */
package com.iqiyi.psdk.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * Sign-in as the SDK runs it: its request interfaces (PassportManager.getPsdkApi()) go out through
 * its request sender to the passport service (here its stand-in), and the user info answer for an
 * auth cookie decides who is signed in.
 */
@RunWith(HostRunner.class)
public class PassportSignInTest {
    /**
     * JUnit applies this rule around each test in the class.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;
    /**
     * Entries are "ok", "code msg" or "network"; a new instance per test starts it empty.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestPassportApp.init();
        server = new PassportServer(null);
        // The server becomes the executor before initialize, so every request the SDK sends in
        // these tests is answered by it.
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Each callback appends its outcome to results, so a test can check both which branch ran and
     * how many times.
     */
    private SimpleCallback record() {
        return new SimpleCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(String code, String msg) {
                results.add(code + " " + msg);
            }

            @Override
            public void onNetworkError() {
                results.add("network");
            }
        };
    }

    /** Sends one of the SDK's requests and hands back the service's JSON answer. */
    private JSONObject send(HttpRequest2<JSONObject> request) {
        // A one-slot array lets the anonymous callback hand the answer out; a failure is ignored
        // and leaves the slot null, which fails the assertNotNull below.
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
        // Answers delivered through the main looper arrive only once it is idled, so the check
        // must come after this.
        ShadowLooper.idleMainLooper();
        assertNotNull(answer[0]);
        return answer[0];
    }

    @After
    public void tearDown() {
        // Leaves no signed-in user behind for the next test.
        TestPassportApp.reset();
    }

    @Test
    public void unknownCookieIsAnsweredNotSignedIn() {
        // A cookie the server never issued must give exactly one onFailed with A00001 and its
        // message, and leave nobody signed in.
        PassportManager.request("cookie-nobody-issued", record());
        ShadowLooper.idleMainLooper();

        assertEquals(1, results.size());
        assertEquals("A00001 not signed in", results.get(0));
        assertFalse(PassportManager.isLoggedIn());
    }

    @Test
    public void smsSignInThenUserInfoSignsTheUserIn() {
        // the code goes to the phone, the user types it in
        JSONObject sent = send(PassportManager.getPsdkApi()
                .getSmsCodeWithVcode(1, "13800000000", "86", "1", "", "", ""));
        assertEquals("A00000", sent.optString("code"));
        String code = server.codeSentTo("13800000000");
        assertNotNull(code);

        // The code sent is always different from the real one: "111111" if the real code is
        // "000000", else "000000"; the server answers P00180.
        JSONObject wrong = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", "13800000000", "000000".equals(code) ? "111111" : "000000", 1, 1, "", "", ""));
        assertEquals("P00180", wrong.optString("code"));

        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", "13800000000", code, 1, 1, "", "", ""));
        assertEquals("A00000", login.optString("code"));
        // The auth cookie comes from data.authcookie, and isNewUser is true because this number
        // has not signed in before.
        String cookie = login.optJSONObject("data").optString("authcookie");
        assertTrue(login.optJSONObject("data").optBoolean("isNewUser"));

        // the SDK asks who this cookie is, and keeps the answer as the signed-in user
        PassportManager.request(cookie, record());
        ShadowLooper.idleMainLooper();
        // index 0 is this sign-in's outcome, since the send calls above use their own callback and
        // never touch results.
        assertEquals("ok", results.get(0));
        assertTrue(PassportManager.isLoggedIn());
        assertEquals("13800000000", UserInfoHelper.getPhone());
        assertEquals(cookie, UserInfoHelper.getCookie());
        assertTrue(server.isSignedIn(cookie));
    }
}
