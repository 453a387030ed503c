package com.iqiyi.pexui.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.comic.wxapi.WXEntryActivity;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.config.AuthSession;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.exui.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The name and avatar page after registering (MultiEditInfoActivity), WeChat sign-in enabled and
 * WeChat on the device: its WeChat row registers the
 * avatar helper's WeChat receiver (EditInfoAvatarHelper's WxCodeReceiver), which takes the code WeChat
 * hands the app's WeChat entry, and makes the WeChat user's picture the account's and name the page's.
 */
@RunWith(HostRunner.class)
public class EditInfoAvatarHelperTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private static final String WECHAT = "com.tencent.mm";
    private PassportServer server;
    private boolean passportModuleBefore;

    /** The text of the last toast (the app's toasts carry their own view). */
    private static String lastToast() {
        android.widget.TextView message = ShadowToast.getLatestToast().getView()
                .findViewById(org.velreren.widget.toast.R.id.message);
        return message.getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        TestPassportApp.init();
        // a config that enables WeChat sign-in (the app's config in this source enables none, and the
        // page then hides its WeChat row)
        TestPassportApp.sdkLogin = new AuthSession.SdkLogin() {
            @Override
            public boolean isWechatLoginEnabled() {
                return true;
            }
        };
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // a device with WeChat on it (the page offers its row only then)
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        // not WeChat's own signature: its SDK won't hand the request over in this host
        wechat.signatures = new Signature[]{new Signature("00")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        server = new PassportServer(null);
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
        // the passport module, as the app's start registers it: the new picture is sent through it
        // (modify_icon's HttpRequest2.send); an earlier test of the run may have taken it out
        passportModuleBefore = (Object) ModuleManager.getInstance().getPassportModule() == PassportModule.get();
        ModuleManager.getInstance().registerModule("passport", PassportModule.get());
    }

    @After
    public void tearDown() {
        if (!passportModuleBefore) {
            ModuleManager.getInstance().unregisterModule("passport");
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(WECHAT);
        TestPassportApp.reset();
    }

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

    /** Registers the phone by SMS code at the passport stand-in, and has the SDK take the user. */
    private void registerBySms(String phone) {
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        JSONObject login = send(PassportManager.getPsdkApi()
                .smsLoginOrRegister("86", phone, server.codeSentTo(phone), 1, 1, "", "", ""));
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

    /** WeChat's answer, as its SDK hands it to the app's WeChat entry. */
    private static void wechatAnswers(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        answer.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        entry.onResp(answer);
        ShadowLooper.idleMainLooper();
    }

    private MultiEditInfoActivity openNameAndAvatarPage() {
        // as the page bridge opens it after registering (AccountPageBridge.showPage)
        MultiEditInfoActivity page = Robolectric.buildActivity(MultiEditInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiEditInfoActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theWechatUsersPictureBecomesTheAccountsAndTheirNameIsOffered() {
        registerBySms("13800000031");
        server.wechatAuthorizes("wx-code-31", "Mei", "http://127.0.0.1/wx/mei.jpg");
        MultiEditInfoActivity page = openNameAndAvatarPage();
        MultiEditInfoNameIconUI nameIcon = (MultiEditInfoNameIconUI) page.getSupportFragmentManager()
                .findFragmentByTag("MultiEditInfoNameIconUI");
        EditText nickname = nameIcon.getView().findViewById(R.id.tv_nickname);
        View wechatRow = nameIcon.getView().findViewById(R.id.rl_importwx);
        // WeChat is on the device: the page offers its row
        assertEquals(View.VISIBLE, wechatRow.getVisibility());
        String nameBefore = nickname.getText().toString();
        String iconBefore = PassportManager.getCurrentUserInfo().getLoginResponse().icon;

        // a code the passport does not know: its message, nothing taken
        wechatRow.performClick();
        ShadowLooper.idleMainLooper();
        wechatAnswers("wx-code-unknown");
        assertEquals("unknown third-party code", lastToast());
        assertEquals(iconBefore, PassportManager.getCurrentUserInfo().getLoginResponse().icon);
        assertEquals(nameBefore, nickname.getText().toString());

        // the row again: the receiver waits for the next answer
        wechatRow.performClick();
        ShadowLooper.idleMainLooper();
        wechatAnswers("wx-code-31");
        assertEquals(lastToast(), "http://127.0.0.1/wx/mei.jpg", PassportManager.getCurrentUserInfo().getLoginResponse().icon);
        assertEquals("Mei", nickname.getText().toString());
    }

    @Test
    public void theOlderCopysWechatSignInMakesTheWechatPictureTheAccounts() {
        // EditNameIconViewHolder (the older copy of the page's avatar helper; no page builds it),
        // on the same page
        registerBySms("13800000032");
        server.wechatAuthorizes("wx-code-32", "Lan", "http://127.0.0.1/wx/lan.jpg");
        MultiEditInfoActivity page = openNameAndAvatarPage();
        MultiEditInfoNameIconUI nameIcon = (MultiEditInfoNameIconUI) page.getSupportFragmentManager()
                .findFragmentByTag("MultiEditInfoNameIconUI");
        EditNameIconViewHolder holder = new EditNameIconViewHolder(page, nameIcon, nameIcon, nameIcon.getView(), null);
        holder.nickNameEditText = nameIcon.getView().findViewById(R.id.tv_nickname);

        holder.loginWithWechat();
        wechatAnswers("wx-code-32");
        assertEquals("http://127.0.0.1/wx/lan.jpg", PassportManager.getCurrentUserInfo().getLoginResponse().icon);
        assertEquals("Lan", holder.nickNameEditText.getText().toString());
    }
}
