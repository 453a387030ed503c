/*
 * In setUp, the passport app is started, Fresco is started and the account screen's
 * implementations are registered. Every request is then routed to a PassportServer, which records
 * the SMS codes it sends and the WeChat authorizations it is told of. Each test signs a phone in
 * by SMS before it opens the account page, because the page is for a signed-in user. It then
 * drives the page: first through the WeChat entry's onResp, then through FingerLoginHelper's
 * broadcast. tearDown takes WeChat off the device, clears the static SelectableItem.items and
 * resets the passport app, so that no state reaches the next test.
 */
package com.iqiyi.pexui.mdevice;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import com.iqiyi.comic.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.passportsdk.ApiRegistry;
import com.iqiyi.passportsdk.bean.SelectableItem;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.velreren.net.adapter.RequestManager;

import app.login.lite.keyboard.AccountUiHelper;

import host.HostRunner;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/**
 * The signed-in user's account page (the account screen's action -2) hears the fingerprint sign-in
 * set-up's result (IPassport.BroadCast.Finger.Register, as FingerLoginHelper sends it).
 */
@RunWith(HostRunner.class)
public class PhoneUnderLoginUITest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    /**
     * The server every request goes to. codeSentTo gives the SMS code it sent to a phone, and
     * wechatAuthorizes tells it which WeChat user a code belongs to.
     */
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        // This runs first, because the steps that follow build on the passport app's setup.
        TestPassportApp.init();
        // the page's avatar is a Fresco view (the app starts Fresco); SoLoader reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // as the SDK's main-process init (PassportSdkMain.initSdk) installs the account screen's flow and pages
        ApiRegistry.registerImplementations();
        // The executor is set first and then initialized with the application, so the requests the
        // page and the SDK send all reach this server.
        server = new PassportServer(null);
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The package is removed so the next test starts with no WeChat on the device.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        // items is static, so a list left by one test would otherwise still be there in the next.
        SelectableItem.items = null;
        TestPassportApp.reset();
    }

    /**
     * The answer is caught in a one-element array. Idling the main looper lets the callback run
     * before the method returns. The method returns null when the request fails, because onFailed
     * stores nothing.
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

    /** Signs the phone in by SMS code at the passport stand-in, and has the SDK take the user. */
    private void signInBySms(String phone) {
        // The code must be requested first, so that the server has one to report through
        // codeSentTo.
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", phone, server.codeSentTo(phone), 1, 1, "", "", ""));
        // The authcookie from the login answer's data object is handed to the SDK. The callbacks
        // do nothing, and the assert below checks the sign-in instead.
        PassportManager.request(login.optJSONObject("data").optString("authcookie"), new SimpleCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(PassportManager.isLoggedIn());
    }

    /**
     * toAccountActivity only starts an intent. The intent is taken from the shadow application and
     * used to build the activity. The cast fails if action -2 shows a page other than
     * PhoneUnderLoginUI.
     */
    private static PhoneUnderLoginUI openAccountPage() {
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), -2);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return (PhoneUnderLoginUI) activity.getCurrentUIPage();
    }

    @Test
    public void aWechatAccountBoundOnThePageIsTheAccountsAtThePassport() {
        // a device with WeChat on it (the page offers its binding row only then)
        PackageInfo wechat = new PackageInfo();
        // A package named com.tencent.mm is enough for the page to show its binding row.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        signInBySms("13800000022");
        // The server will take wx-code-22 as the WeChat user Mei with this picture.
        server.wechatAuthorizes("wx-code-22", "Mei", "http://127.0.0.1/wx/mei.jpg");
        PhoneUnderLoginUI page = openAccountPage();
        TextView wechatName = page.getView().findViewById(R.id.tv_wx_name);
        // Before the binding, the row shows the "not bound" text.
        assertEquals(page.getString(R.string.psdk_phone_my_account_not_bind_wx), wechatName.getText().toString());

        // The click starts the WeChat request. Idling the looper lets that step finish before the
        // answer arrives.
        page.getView().findViewById(R.id.tv_wx_bind).performClick();
        ShadowLooper.idleMainLooper();
        // WeChat's answer, as its SDK hands it to the app's WeChat entry
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-22";
        answer.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WXEntryActivity.class)).setup().get().onResp(answer);
        ShadowLooper.idleMainLooper();
        // Once the passport has accepted the code, the same page switches to the "bound" text.
        assertEquals(page.getString(R.string.psdk_phone_my_account_bind_wx), wechatName.getText().toString());

        // the page opened again lists the WeChat user the passport bound
        TextView again = openAccountPage().getView().findViewById(R.id.tv_wx_name);
        assertEquals("Mei", again.getText().toString());
    }

    @Test
    public void aFingerprintSetUpThatSucceededTurnsTheSwitchOn() {
        signInBySms("13800000021");
        // These are the same steps as openAccountPage, kept inline so that the activity is
        // available to send the broadcast from and to check that it is still open.
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), -2);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        PhoneUnderLoginUI page = (PhoneUnderLoginUI) activity.getCurrentUIPage();

        // The selected state of this text view is the switch the test reads.
        TextView finger = page.getView().findViewById(R.id.ll_login_finger_text);
        // a set-up that failed leaves the switch as it is
        FingerLoginHelper.sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_FAILED");
        ShadowLooper.idleMainLooper();
        assertFalse(finger.isSelected());

        // Only the success result selects the switch.
        FingerLoginHelper.sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_SUCCESS");
        ShadowLooper.idleMainLooper();
        assertTrue(finger.isSelected());
    }
}
