package org.velreren.android.video.ui.account.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CityItem;
import com.iqiyi.passportsdk.bean.ProvinceItem;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.pui.login.LoginByMobileUI;
import com.iqiyi.pui.login.LoginByPhoneUI;
import com.iqiyi.pui.login.LoginByResmsUI;
import com.iqiyi.pui.modifypwd.ModifyPwdApplyUI;
import com.iqiyi.pexui.register.PhoneNumberChangeUI;
import com.iqiyi.pui.login.LoginBySMSUI;
import com.iqiyi.pui.sns.PhoneSNSLogin;
import com.iqiyi.pui.verify.PhoneVerifyQRCodeUI;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;
import com.iqiyi.pexui.mdevice.PhoneOnlineDeviceUI;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import account.phone.flow.AccountPageBridge;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import com.iqiyi.pexui.mdevice.PhonePrimaryDeviceUINew;
import android.support.v7.widget.RecyclerView;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.velreren.net.adapter.RequestManager;

import app.login.lite.keyboard.AccountUiHelper;

import host.HostRunner;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The full account screen, opened as the sign-in pages open it (AccountUiHelper.toAccountActivity). */
@RunWith(HostRunner.class)
public class PhoneAccountActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private PassportServer server;

    @Before
    public void setUp() {
        TestPassportApp.init();
        server = new PassportServer(null);
        RequestManager.getInstance().setExecutor(server).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
        ProvinceItem.provinces.clear();
        CityItem.citiesByProvince.clear();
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
    public void aCodeAskedOnTheSmsPageOpensTheCodePage() {
        PhoneAccountActivity activity = open(10);
        ((TextView) activity.findViewById(R.id.et_phone)).setText("13800000000");
        activity.findViewById(R.id.tv_submit).performClick();
        ShadowLooper.idleMainLooper();
        // a number with no account: the user agreement first
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();

        // the code page with its six boxes (its layout lacked them, and the page crashed)
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneVerifySmsCodeUI);
        assertNotNull(activity.findViewById(R.id.enter_pwd_block6));
    }

    @Test
    public void aNewDevicesCheckOpensTheQrVerifyPage() {
        // as a sign-in that needs the device checked opens it (PBActivity.jumpToQrVerifyPage)
        PhoneAccountActivity activity = open(44);
        // (its layout held plain views where the page binds the QR image and its progress views)
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneVerifyQRCodeUI);
    }

    /** The passport's answer to a request, as the app's executor hands it back. */
    private static JSONObject send(HttpRequest2<JSONObject> request) {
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

    @Test
    public void aQrCodeConfirmedOnASignedInPhoneSignsTheUserIn() throws Exception {
        // the phone that scans: its user signed in there by SMS code
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, "13800000021", "86", "1", "", "", ""));
        String phoneCookie = send(PassportManager.getPsdkApi().smsLoginOrRegister("86", "13800000021",
                server.codeSentTo("13800000021"), 1, 1, "", "", "")).optJSONObject("data").optString("authcookie");

        PhoneAccountActivity activity = open(11);
        // the code's image comes from the passport's image address through Fresco, outside the app's
        // requests; here it arrives as Fresco reports it, and the page starts polling its token
        AbstractDraweeController controller = (AbstractDraweeController) ((DraweeView) activity.findViewById(R.id.iv_qrlogin)).getController();
        Field listener = AbstractDraweeController.class.getDeclaredField("mControllerListener");
        listener.setAccessible(true);
        ((ControllerListener) listener.get(controller)).onFinalImageSet(controller.getId(), new ImageInfo() {
            public int getWidth() { return 240; }
            public int getHeight() { return 240; }
            public QualityInfo getQualityInfo() { return ImmutableQualityInfo.FULL_QUALITY; }
        }, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String token = server.lastQrToken();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pr_qr).getVisibility());

        assertTrue(server.scanQr(token));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // scanned: the code gives way to the scanned view, nobody signed in yet
        assertEquals(View.GONE, activity.findViewById(R.id.pr_qr).getVisibility());
        assertFalse(PassportManager.isLoggedIn());

        assertTrue(server.confirmQr(token, phoneCookie));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(PassportManager.isLoggedIn());
        assertEquals("13800000021", PassportManager.getUserInfo().getUserPhoneNum());
        assertTrue(activity.isFinishing());
    }

    /** Signs this phone in on the passport stand-in by SMS code; returns the auth cookie. */
    private String smsSignIn(String phone) {
        send(PassportManager.getPsdkApi().getSmsCodeWithVcode(1, phone, "86", "1", "", "", ""));
        return send(PassportManager.getPsdkApi().smsLoginOrRegister("86", phone, server.codeSentTo(phone),
                1, 1, "", "", "")).optJSONObject("data").optString("authcookie");
    }

    /** The app asks the passport who this cookie is, and keeps the answer as its user. */
    private static void askUserInfo(String cookie) {
        PassportManager.request(cookie, new com.iqiyi.passportsdk.auth.SimpleCallback() {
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
    }

    /** Signs this phone in here: the app keeps the passport's user for the new cookie. */
    private String signInHere(String phone) {
        String cookie = smsSignIn(phone);
        askUserInfo(cookie);
        assertTrue(PassportManager.isLoggedIn());
        return cookie;
    }

    @Test
    public void theDevicePagesListTheAccountsSignedInDevices() {
        // the account signed in on another phone, then here
        smsSignIn("13800000031");
        signInHere("13800000031");

        PhoneAccountActivity activity = open(14);
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhonePrimaryDeviceUINew);
        // no primary device yet: this one becomes it with the code texted to the account's phone
        View primary = activity.findViewById(R.id.iv_primary_device_switch);
        assertFalse(primary.isSelected());
        activity.findViewById(R.id.ll_primary_device_switch).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code)).setText(server.codeSentTo("13800000031"));
        ShadowLooper.idleMainLooper();
        assertTrue(primary.isSelected());
        assertEquals(activity.getString(R.string.psdk_primary_device_is_current),
                ((TextView) activity.findViewById(R.id.tv_primary_device_detail_text)).getText().toString());

        activity.findViewById(R.id.tv_online_device).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneOnlineDeviceUI);
        RecyclerView devices = activity.findViewById(R.id.rcv_online_device);
        assertEquals(2, devices.getAdapter().getItemCount());
    }

    /** A finger's tap on a view: the first clickable view at it or around it takes it. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInOnAWebSignInLinksAuthorizationOpensTheLinksPage() {
        signInHere("13800000039");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class)
                .setData(android.net.Uri.parse("iqiyi://passport/login?cburl=" + android.net.Uri.encode("http://localhost/back")));
        PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        Intent asked = Shadows.shadowOf(account).getNextStartedActivity();
        AuthorizationActivity page = Robolectric.buildActivity(AuthorizationActivity.class, asked).setup().get();

        tap(page.findViewById(R.id.tv_authorization_ok));
        assertTrue(page.isFinishing());
        // the system hands the page's result to the account screen, which asks the app to open the link's page
        Shadows.shadowOf(account).receiveResult(asked, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
        android.os.Bundle opened = TestPassportApp.actions.get(TestPassportApp.actions.size() - 1);
        assertEquals("webview", opened.getString("action"));
        assertEquals("http://localhost/back", opened.getString("url"));
        assertTrue(account.isFinishing());
    }

    @Test
    public void theDeviceLockLabelLocksTheAccountToThisDevice() {
        signInHere("13800000035");
        PhoneAccountActivity activity = open(14);
        // this device made the primary one, with the code texted to the account's phone
        activity.findViewById(R.id.ll_primary_device_switch).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code)).setText(server.codeSentTo("13800000035"));
        ShadowLooper.idleMainLooper();

        // the lock's label, in its row: the lock goes on, and this device is the one trusted
        tap(activity.findViewById(R.id.tv_device_lock));
        assertTrue(activity.findViewById(R.id.tv_device_lock).isSelected());
        RecyclerView trusted = activity.findViewById(R.id.rcv_protect_device);
        assertEquals(View.VISIBLE, trusted.getVisibility());
        assertEquals(1, trusted.getAdapter().getItemCount());
    }

    @Test
    public void aTrustedDeviceKeptForAWrongCodeShowsThePassportsReason() {
        // the account signed in on another phone too, its lock trusting both (as the lock's dialog
        // sends it), and this phone made its primary device
        String other = smsSignIn("13800000038");
        signInHere("13800000038");
        com.iqiyi.passportsdk.mdevice.MdeviceApiNew.initTrustDevice("device-" + other, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        ShadowLooper.idleMainLooper();
        PhoneAccountActivity activity = open(14);
        activity.findViewById(R.id.ll_primary_device_switch).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code)).setText(server.codeSentTo("13800000038"));
        ShadowLooper.idleMainLooper();
        RecyclerView trusted = activity.findViewById(R.id.rcv_protect_device);
        assertEquals(2, trusted.getAdapter().getItemCount());

        // one of them deleted with a wrong texted code: the passport's reason, not a generic failure
        tap(trusted.getChildAt(0).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        String code = server.codeSentTo("13800000038");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code)).setText("000000".equals(code) ? "111111" : "000000");
        ShadowLooper.idleMainLooper();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals("wrong or expired code", toast.getText().toString());
    }

    @Test
    public void aPasswordChangedAfterTheSecurityCheckSignsInOnThePasswordPage() {
        signInHere("13800000036");
        PhoneAccountActivity activity = open(15);
        // the security check: the user signed in here needs nothing more; the page shows it after its three seconds
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView change = activity.findViewById(R.id.tv_inspect_btn1);
        assertEquals(activity.getString(R.string.psdk_modify_pwd_title), change.getText().toString());
        tap(change);
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        ((TextView) activity.findViewById(R.id.et_passwd)).setText("Harbor2024");
        ((TextView) activity.findViewById(R.id.et_passwd2)).setText("Harbor2024");
        tap(activity.findViewById(R.id.tv_submit));
        assertTrue(activity.isFinishing());

        // signed out, the phone signs in with the new password on the password page
        PassportManager.logout();
        ShadowLooper.idleMainLooper();
        PhoneAccountActivity login = open(24);
        ((TextView) login.findViewById(R.id.et_phone)).setText("13800000036");
        ((TextView) login.findViewById(R.id.et_pwd)).setText("Harbor2024");
        tap(login.findViewById(R.id.tv_login));
        assertTrue(PassportManager.isLoggedIn());
        assertEquals("13800000036", PassportManager.getUserInfo().getUserPhoneNum());
    }

    /** Types a texted code into the code page's boxes, a digit a box. */
    private static void typeCode(PhoneAccountActivity activity, String code) {
        int[] boxes = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) activity.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPhoneBoundAfterTheSecurityCheckIsTheAccountsWithTheCodeTextedToIt() {
        signInHere("13800000040");
        PhoneAccountActivity activity = open(3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(activity.findViewById(R.id.tv_inspect_btn1));
        ((TextView) activity.findViewById(R.id.et_phone)).setText("13700000040");
        tap(activity.findViewById(R.id.tv_submit));
        // the passport's verify center texts the new number its code; the code page takes it
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneVerifySmsCodeUI);
        typeCode(activity, server.codeSentTo("13700000040"));

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals(activity.getString(R.string.psdk_phone_my_account_bind_success), toast.getText().toString());
        assertTrue(activity.isFinishing());
        // the new number signs in to the same account
        String uid = PassportManager.getUserInfo().getLoginResponse().getUserId();
        askUserInfo(smsSignIn("13700000040"));
        assertEquals(uid, PassportManager.getUserInfo().getLoginResponse().getUserId());
        assertEquals("13700000040", UserInfoHelper.getPhone());
    }

    @Test
    public void aPhoneChangedAfterTheSecurityCheckIsTheAccountsOnlyWithTheRightCode() {
        signInHere("13800000037");
        PhoneAccountActivity activity = open(18);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(activity.findViewById(R.id.tv_inspect_btn1));
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneNumberChangeUI);
        assertEquals(activity.getString(R.string.psdk_inspect_change_phone),
                ((TextView) activity.findViewById(R.id.tv_submit)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_phone)).setText("13700000041");
        tap(activity.findViewById(R.id.tv_submit));
        String code = server.codeSentTo("13700000041");
        assertNotNull(code);
        // a wrong code is refused on the code page
        typeCode(activity, code.equals("111111") ? "222222" : "111111");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getCurrentUIPage() instanceof PhoneVerifySmsCodeUI);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        typeCode(activity, code);

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals(activity.getString(R.string.psdk_account_changephone_setsuccuss), toast.getText().toString());
        // the account page, with the new number
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof PhoneUnderLoginUI);
        assertEquals("+86 137****0041", ((TextView) activity.findViewById(R.id.tv_bind_phone)).getText().toString());
    }

    @Test
    public void theProfilePageNamesTheUsersId() {
        signInHere("13800000038");
        PhoneAccountActivity activity = open(2);
        String uid = PassportManager.getUserInfo().getLoginResponse().getUserId();
        String shown = ((TextView) activity.findViewById(R.id.tv_uid)).getText().toString();
        assertTrue(shown, !uid.isEmpty() && shown.contains(uid));
    }

    @Test
    public void theOneClickPageStaysAndATapShowsTheOperatorsRefusal() throws InterruptedException {
        // the one-click page on a device whose operator is Unicom (2), whose gateway refuses here
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class)
                .putExtra("actionid", 33).putExtra("requestCode", 2);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof LoginByMobileUI);

        tap(activity.findViewById(R.id.tv_submit));
        for (int i = 0; i < 1200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals(activity.getString(R.string.psdk_mobile_login_failed), toast.getText().toString());
        // then the config's own sign-in page (the SMS page here)
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof LoginBySMSUI);
    }

    @Test
    public void aReturningSmsUsersPageStaysAndItsCodeSignsThemInAgain() {
        // signed in on the SMS page, then signed out
        PhoneAccountActivity first = open(10);
        ((TextView) first.findViewById(R.id.et_phone)).setText("13800000041");
        tap(first.findViewById(R.id.tv_submit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        typeCode(first, server.codeSentTo("13800000041"));
        PassportManager.logout();
        ShadowLooper.idleMainLooper();

        // the page for the number last signed in with (it closed the screen as it opened)
        PhoneAccountActivity activity = open(1);
        assertFalse(activity.isFinishing());
        assertTrue(String.valueOf(activity.getCurrentUIPage()), activity.getCurrentUIPage() instanceof LoginByResmsUI);
        tap(activity.findViewById(R.id.tv_submit));
        typeCode(activity, server.codeSentTo("13800000041"));
        assertTrue(PassportManager.isLoggedIn());
        assertEquals("13800000041", PassportManager.getUserInfo().getUserPhoneNum());
    }

    @Test
    public void aNicknameSavedOnTheNameAndAvatarPageIsTheAccountsAtThePassport() {
        String cookie = signInHere("13800000032");
        // the account screen hands over to the name and avatar page (AccountPageBridge)
        PhoneAccountActivity account = open(4);
        new AccountPageBridge().showPage(account);
        MultiEditInfoActivity page = Robolectric.buildActivity(MultiEditInfoActivity.class,
                Shadows.shadowOf(account).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        ((TextView) page.findViewById(R.id.tv_nickname)).setText("Harbor reader");
        page.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();

        // asked again, the passport names the account so
        askUserInfo(cookie);
        assertEquals("Harbor reader", PassportManager.getUserInfo().getLoginResponse().uname);
    }

    @Test
    public void aGenderChosenOnTheProfilePageIsTheAccountsAtThePassport() {
        String cookie = signInHere("13800000033");
        PhoneAccountActivity activity = open(2);
        // the passport's regions (setting_conf) give the page its city entry
        assertEquals(View.VISIBLE, activity.findViewById(R.id.city_layout).getVisibility());
        activity.findViewById(R.id.sex_layout).performClick();
        ShadowLooper.idleMainLooper();
        // the gender choice pops up over the page: female, then OK
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.psdk_rb_gender_female)).setChecked(true);
        popup.findViewById(R.id.tv_sexy_ok).performClick();
        ShadowLooper.idleMainLooper();

        askUserInfo(cookie);
        assertEquals("0", PassportManager.getUserInfo().getLoginResponse().gender);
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

    @Test
    public void thirdPartySignInOnTheWebGoesBackToThePhonePageWhenThePassportRefuses() {
        PhoneAccountActivity activity = open(4);
        // the other sign-in ways open a third party's web sign-in page (OWV: QQ on the web, type 4)
        SNSType qq = new SNSType();
        qq.config_name = "qqWeb";
        qq.login_type = 4;
        activity.openUIPage(UiId.SNSLOGIN.ordinal(), qq);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentUIPage() instanceof PhoneSNSLogin);

        WebView web = activity.findViewById(R.id.thirdpartyWebView);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().endsWith("source=4"));

        // the third party comes back to the passport's callback; the passport here refuses it
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://passport.example/apis/thirdparty/callback.action?code=c-1");
        ShadowLooper.idleMainLooper();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals("not served by the stand-in", toast.getText().toString());
        assertTrue(activity.getCurrentUIPage() instanceof LoginByPhoneUI);
    }
}
