/*
 * Drives the passport_extra module's getInfoFromWx on a device with no WeChat app, then plays
 * WeChat's answer into the app's WeChat entry activity and watches the callback. The
 * PassportServer set as request executor in setUp answers the passport lookups, and
 * wechatAuthorizes tells it which code belongs to which user. The tests cover one delivery per
 * ask, a second ask replacing the first, an empty code and a code the server does not know. Each
 * answer is played synchronously by draining the main looper.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.comic.wxapi.WXEntryActivity;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.TestPassportApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The passport extra module's WeChat receiver (PassportApiImpl's GetWxCodeReceiver), reached as
 * callers reach the module: its v2 API "passport_extra". It waits for the code WeChat hands the app's
 * WeChat entry, and asks the passport for the WeChat user behind it.
 */
@RunWith(HostRunner.class)
public class PassportApiImplTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;
    /**
     * onFail takes an Object and is called with null in the no-WeChat-app case, so failures hold
     * Objects and the tests check for null explicitly.
     */
    private final List<Object> failures = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * One callback shared by most tests; it appends into the two lists so their sizes show how
     * often each side was called.
     */
    private final Callback<String> callback = new Callback<String>() {
        @Override
        public void onSuccess(String data) {
            results.add(data);
        }

        @Override
        public void onFail(Object error) {
            failures.add(error);
        }
    };

    /** The text of the last toast (the app's toasts carry their own view). */
    private static String lastToast() {
        // getLatestToast gives null when no toast has been shown, which makes this line throw. The
        // message view id comes from the toast widget's resources, not the account module's.
        android.widget.TextView message = ShadowToast.getLatestToast().getView()
                .findViewById(org.velreren.widget.toast.R.id.message);
        return message.getText().toString();
    }

    @Before
    public void setUp() {
        TestPassportApp.init();
        server = new PassportServer(null);
        // Every passport request then goes to the server object, so lookups finish in-process.
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /** WeChat's answer, as its SDK hands it to the app's WeChat entry. */
    private static void wechatAnswers(String code) {
        // setup() takes the activity through its creation lifecycle before onResp is fed a
        // successful SendAuth response carrying the given code. Draining the main looper
        // afterwards runs what was posted, so the callback has fired by the time this returns.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        answer.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        entry.onResp(answer);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theWechatCodeBringsTheWechatUsersNameAndPicture() throws Exception {
        // Tells the server which user, with nickname and picture, to return for this code.
        server.wechatAuthorizes("wx-code-7", "Mei", "http://127.0.0.1/wx/mei.jpg");
        IPassportExtraApiV2 extra = ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);

        extra.getInfoFromWx(callback);
        // no WeChat app on this device: the user is told, the caller hears it failed
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.psdk_weixin_dialog_msg_no_weixin_app),
                lastToast());
        // The callback has already failed once, with null, yet the receiver stays registered for
        // the answer that follows.
        assertEquals(1, failures.size());
        assertNull(failures.get(0));

        // the receiver stays for WeChat's answer; its code is asked about at the passport
        wechatAnswers("wx-code-7");
        assertEquals(1, results.size());
        // The success payload is a JSON string with nickname and icon keys.
        JSONObject info = new JSONObject(results.get(0));
        assertEquals("Mei", info.getString("nickname"));
        assertEquals("http://127.0.0.1/wx/mei.jpg", info.getString("icon"));

        // it took one answer only
        wechatAnswers("wx-code-7");
        // Still one result: after its first answer, the receiver no longer hears the entry.
        assertEquals(1, results.size());
    }

    @Test
    public void askedTwiceOnlyTheLastAskHearsWechatsAnswer() throws Exception {
        server.wechatAuthorizes("wx-code-8", "Mei", "http://127.0.0.1/wx/mei.jpg");
        IPassportExtraApiV2 extra = ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
        final List<String> firstResults = new ArrayList<>();
        extra.getInfoFromWx(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                firstResults.add(data);
            }

            @Override
            public void onFail(Object error) {
            }
        });
        // This second ask replaces the first one's receiver, so only this callback hears the code
        // and the first list stays empty.
        extra.getInfoFromWx(callback);

        wechatAnswers("wx-code-8");
        assertTrue(firstResults.isEmpty());
        assertEquals(1, results.size());
        assertEquals("Mei", new JSONObject(results.get(0)).getString("nickname"));
    }

    @Test
    public void anEmptyAnswerFromWechatIsAnAuthorizationError() {
        IPassportExtraApiV2 extra = ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
        extra.getInfoFromWx(callback);
        // Clears the failure the no-WeChat-app path has just reported, so only the answer's
        // outcome is counted.
        failures.clear();

        wechatAnswers("");
        String authError = RuntimeEnvironment.getApplication().getString(R.string.psdk_auth_err);
        assertEquals(authError, lastToast());
        assertEquals(1, failures.size());
        // The same auth error string is both the toast text and the error handed to onFail.
        assertEquals(authError, failures.get(0));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aCodeThePassportDoesNotKnowFailsWithItsMessage() {
        IPassportExtraApiV2 extra = ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
        extra.getInfoFromWx(callback);
        failures.clear();

        wechatAnswers("wx-code-unknown");
        assertEquals(1, failures.size());
        // The error handed to onFail is the message string the server gave for the unknown code.
        assertEquals("unknown third-party code", failures.get(0));
        assertTrue(results.isEmpty());
    }
}
