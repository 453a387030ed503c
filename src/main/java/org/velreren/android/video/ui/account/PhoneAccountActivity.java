/*
 * Hosts the passport account pages inside one activity: login, verification, password change,
 * device and phone binding. It routes each incoming intent to one of these pages. onCreate either
 * continues at once (after a restore) or waits for InterflowInterceptor. onCreateNext then passes
 * the launch intent to onNewIntent, which inflates the layout once and copies the intent extras
 * into the LoginState singleton. It lets the PhoneAccountFlow resolve or defer the intent, and
 * then dispatches the action id to handleActionWhenLogin or handleActionWhenLogout depending on
 * login state. Page ids are UiId ordinals, mapped to page classes in initIUiAutoMap; changeState
 * sets the title bar for whichever page is shown. For logged-out fallbacks, prePhone races a
 * mobile-number prefetch against a 3000 ms timer, and two shared flags let only the first of them
 * to settle open a page.
 */
package org.velreren.android.video.ui.account;

import app.login.lite.impl.DefaultPhoneAccountFlow;
import app.login.lite.impl.PhoneAccountFlow;
import app.ui.dialog.ViewThemer;
import app.login.lite.interflow.InterflowInterceptor;
import app.login.lite.keyboard.AccountUiHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.LoginTask;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginManager;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.passportsdk.utils.VerifyUtils2;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.pui.inspection.PhoneSafetyInspectionUI;
import com.iqiyi.pui.login.LoginByMobileUI;
import com.iqiyi.pui.login.LoginByPhoneUI;
import com.iqiyi.pui.login.LoginByQRCodeUI;
import com.iqiyi.pui.login.LoginByResmsUI;
import com.iqiyi.pui.login.LoginByResnsUI;
import com.iqiyi.pui.login.LoginBySMSUI;
import com.iqiyi.pui.modifypwd.ModifyPwdApplyUI;
import com.iqiyi.pui.modifypwd.ModifyPwdEmailUI;
import com.iqiyi.pui.modifypwd.ModifyPwdEntranceUI;
import com.iqiyi.pui.modifypwd.ModifyPwdPhoneUI;
import com.iqiyi.pui.modifypwd.ModifyPwdSentUI;
import com.iqiyi.pui.register.BindPhoneH5UI;
import com.iqiyi.pui.register.PhoneBindPhoneNumberUI;
import com.iqiyi.pui.register.PhoneSettingPwdUI;
import com.iqiyi.pui.sns.PhoneSNSLogin;
import com.iqiyi.pui.util.BizSubIdResolver;
import com.iqiyi.pui.util.PrefetchTimer;
import com.iqiyi.pui.util.XiaomiLoginHandler;
import com.iqiyi.pui.verification.VerificationPhoneEntranceUI;
import com.iqiyi.pui.verify.PhoneVerifyDeviceH5UI;
import com.iqiyi.pui.verify.PhoneVerifyDeviceUI;
import com.iqiyi.pui.verify.PhoneVerifyEmailCodeUI;
import com.iqiyi.pui.verify.PhoneVerifyQRCodeUI;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.view.SkinStatusBar;
import org.velreren.video.router.annotation.RouterMap;

import com.velreren.baselib.immersion.ImmersionHelper;

import psdk.v.OWV;
import psdk.v.PRL;
import psdk.v.PSTB;

/**
 * Overrides from PUIPageActivity supply the page registry, the title handling and the jumpTo*
 * navigation hooks. Every page id passed through these methods is a UiId ordinal.
 */
@RouterMap(value = "iqiyi://router/passport", registry = {"103_101", "103_115", "103_121","103_126", "103_125", "103_129", "100_408", "100_409", "103_132", "103_133", "103_119", "103_145", "103_134", "103_158", "103_159"})
public class PhoneAccountActivity extends PUIPageActivity {

    // Title bar that findViews looks up after the layout is inflated; it stays null until
    // onNewIntent first sets the content view. changeState and setTopTitle drive its text and
    // visibility.
    private PSTB mSkinTitleBar;

    // Right-hand text view of the title bar. changeState hides it and makes it unclickable on
    // every page switch, so a page that wants it must show it again after the switch.
    private TextView btn_top_right;

    // Action id read from the "actionid" extra, default 1. It is forced to 7 when the flow reports
    // STATUS_DONE, may then be replaced by BizSubIdResolver, and finally selects a case in
    // handleActionWhenLogin or handleActionWhenLogout.
    private int mActionId = 1;

    /**
     * 等待倒计时的进度条
     */
    private PRL pr_on_loading;

    // Login type from the "loginType" extra, default -1. It is used only to name the failed login
    // method in the toast shown by isLoginAfterFailed.
    private int mLoginWay = -1;
    // Set from the "toastLoginFailed" extra. When true, the logged-out default path shows the
    // failure toast and goes to judgePage instead of its usual choices.
    private boolean mToastLoginFailed = false;

    // Page id restored from saved state, or -1 on a fresh start. The logged-in default branch
    // reopens this page, and a value other than -1 also hides the title bar for the edit-info
    // page.
    private int mSavedCurrentPageId = -1;

    // Rebuilt for every handled intent; the old instance is released first, and the current one is
    // released again in onDestroy. Logged-out actions 27 and 28 call into it.
    private OWV mOtherWayView;

    // Set by the timer when the prefetch timeout fires. The prefetch callbacks check it and ignore
    // results that arrive after the timeout.
    private boolean isPrefetchMobilePhoneOver = false;

    // Set by a prefetch callback once it has opened a page. The timer checks it so that it does
    // not open a second page.
    private boolean isPrefetchMobilePhoneEnd = false;

    // Stays null until the first onNewIntent inflates the layout. Its null check is what keeps
    // later intents from calling setContentView and findViews again.
    ViewGroup mainContainer;

    // Bundle from the "key_bundle" extra, forwarded unchanged to the resend-SMS, SMS-verify,
    // QR-verify and youth pages.
    private Bundle mTransBundle;

    // Created lazily by getExImpl; always read through that method and never directly.
    private PhoneAccountFlow mExImpl;

    /**
     * 预取号的超时时间 单位毫秒
     */
    private final long prefetchTimeOut = 3000;

    // Several ids share a page class here. LOGIN_PHONE, LOGIN_MAIL and LOGIN_REPWD all open
    // LoginByPhoneUI. LOGIN_SMS and REGISTER both open LoginBySMSUI, and both VERIFY_SMS_CODE ids
    // open PhoneVerifySmsCodeUI. The pages are told apart only by the id that changeState
    // receives.
    private void initIUiAutoMap() {
        registerUIPage(UiId.LOGIN_PHONE.ordinal(), LoginByPhoneUI.class);
        registerUIPage(UiId.LOGIN_MAIL.ordinal(), LoginByPhoneUI.class);
        registerUIPage(UiId.LOGIN_SMS.ordinal(), LoginBySMSUI.class);
        registerUIPage(UiId.LOGIN_REPWD.ordinal(), LoginByPhoneUI.class);
        registerUIPage(UiId.LOGIN_RESMS.ordinal(), LoginByResmsUI.class);
        registerUIPage(UiId.LOGIN_RESNS.ordinal(), LoginByResnsUI.class);
        registerUIPage(UiId.LOGIN_QR_CODE.ordinal(), LoginByQRCodeUI.class);
        registerUIPage(UiId.LOGIN_MOBILE.ordinal(), LoginByMobileUI.class);
        registerUIPage(UiId.VERIFY_QR_CODE.ordinal(), PhoneVerifyQRCodeUI.class);
        registerUIPage(UiId.SNSLOGIN.ordinal(), PhoneSNSLogin.class);
        registerUIPage(UiId.REGISTER.ordinal(), LoginBySMSUI.class);
        registerUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), PhoneBindPhoneNumberUI.class);
        registerUIPage(UiId.VERIFY_DEVICE.ordinal(), PhoneVerifyDeviceUI.class);
        registerUIPage(UiId.VERIFY_SMS_CODE.ordinal(), PhoneVerifySmsCodeUI.class);
        registerUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), PhoneVerifySmsCodeUI.class);
        registerUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), PhoneVerifyDeviceH5UI.class);
        registerUIPage(UiId.BIND_PHONE_H5.ordinal(), BindPhoneH5UI.class);
        registerUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerificationPhoneEntranceUI.class);
        registerUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), PhoneSafetyInspectionUI.class);
        registerUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), PhoneVerifyEmailCodeUI.class);
        registerUIPage(UiId.SETTING_PWD.ordinal(), PhoneSettingPwdUI.class);
        registerUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntranceUI.class);
        registerUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyUI.class);
        registerUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), ModifyPwdEmailUI.class);
        registerUIPage(UiId.MODIFY_PWD_PHONE.ordinal(), ModifyPwdPhoneUI.class);
        registerUIPage(UiId.MODIFY_PWD_SENT.ordinal(), ModifyPwdSentUI.class);
        // The set-password offer after a sign-in by the verified phone is the set-password page.
        registerUIPage(UiId.VERIFICATION_PHONE_SETPWD.ordinal(), PhoneSettingPwdUI.class);
        // Runs after the registry is filled. This is also normally the first getExImpl call, which
        // is where the flow object gets created.
        getExImpl().onResume();
    }

    // Reads the static factory only when no flow exists yet. A factory installed after this
    // activity's first call is therefore never used by this instance. With no factory installed,
    // DefaultPhoneAccountFlow is used.
    private PhoneAccountFlow getExImpl() {
        if (mExImpl == null) {
            PhoneAccountFlow.Factory flow = PhoneAccountFlow.factory;
            if (flow == null) {
                mExImpl = new DefaultPhoneAccountFlow(this);
            } else {
                mExImpl = flow.create(this);
            }
        }
        return mExImpl;
    }

    // Base-class callback in which the page registry must be filled, before any openUIPage call
    // can resolve an id.
    @Override
    public void onUIPageControllerCreate() {
        initIUiAutoMap();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page id so that onCreate can restore it into mSavedCurrentPageId
        // after the activity is recreated.
        outState.putInt("current_page_id", getCurrentPageId());
    }

    private boolean isSystemLangTw() {
        // Exact match against the literal, so any other language value, including null, takes the
        // non-TW branch.
        return "zh_TW".equals(PassportManager.getAccountManager().getLang());
    }

    // Acts only when PassportSpUtils.isAlwaysEnabled() is true. Otherwise the action does nothing
    // and the activity stays open with no page opened by this action. When it does act, it picks
    // the TW or CN variant of the web page, opens it and then finishes.
    private void doLoginLogout() {
        if (PassportSpUtils.isAlwaysEnabled()) {
            if(isSystemLangTw()) {
                openH5LogoutPage("https://m.iqiyi.com/m/security/deleteAccount?redirect=&lang=tw&fc=baselineandroid&isHideNav=1");
            } else {
                openH5LogoutPage("https://m.iqiyi.com/m/security/deleteAccount?redirect=&lang=cn&fc=baselineandroid&isHideNav=1");
            }
            finish();
        }
    }
    
    // Same gate and language choice as doLoginLogout, but for the query-and-cancel web page. It is
    // reachable from both the logged-in and the logged-out dispatch.
    private void doLogoutCheck() {
        if (PassportSpUtils.isAlwaysEnabled()) {
            if(isSystemLangTw()) {
                openH5LogoutPage("https://m.iqiyi.com/m/security/queryAndCancel?lang=tw&fc=baselineandroid&isHideNav=1");
            } else {
                openH5LogoutPage("https://m.iqiyi.com/m/security/queryAndCancel?lang=cn&fc=baselineandroid&isHideNav=1");
            }
            finish();
        }
    }
    //打开注销H5页面
    private void openH5LogoutPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportManager.getConfig().handleAction(bundle);
    }

    // Must run after setContentView, because every lookup here expects the root layout to be
    // present. The logo click hides the soft keyboard before sending back, so the keyboard does
    // not stay over the previous page.
    private void findViews() {
        mSkinTitleBar = (PSTB) findViewById(R.id.skin_title_bar);
        btn_top_right = mSkinTitleBar.getRightTv();
        mSkinTitleBar.setOnLogoClickListener((View.OnClickListener) clickview -> {
            AccountUiHelper.hideSoftkeyboard(PhoneAccountActivity.this);
            sendBackKey();
        });

        pr_on_loading = (PRL) findViewById(R.id.pr_on_loading);
        CircleLoadingView loadingView = (CircleLoadingView) findViewById(R.id.loading_view);
        // The loading colour is a theme string converted by PBUtils.parseColor at lookup time. A
        // theme change later does not recolour this view.
        loadingView.setLoadingColor(PBUtils.parseColor(ThemeHolder.getInstance().getTheme().loadingColor));
    }

    // Calls the flow's onStart on every finish. RESULT_OK is set only when the current task is a
    // LoginTask and a user is logged in; otherwise whatever result was set before is left as is.
    @Override
    public void finish() {
        getExImpl().onStart();
        if (LoginState.getInstance().getCurrentTask() instanceof LoginTask && PassportManager.isLoggedIn()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    // Picks an SMS page only when the stored user has both a non-blank phone number and a
    // non-blank area code; otherwise it falls back to jumpToDefaultPage. A last login way of
    // "LoginBySMSUI" or "login_last_by_finger" opens the resend-SMS page with mTransBundle; any
    // other value opens the plain SMS login page.
    private void judgePage() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        if ((PBUtils.isBlank(userInfo.getUserPhoneNum()) || PBUtils.isBlank(userInfo.getAreaCode()))) {
            jumpToDefaultPage();
        } else {
            String lastLoginWay = LoginPrefs.getLastLoginWay();
            if ("LoginBySMSUI".equals(lastLoginWay) || "login_last_by_finger".equals(lastLoginWay)) {
                openUIPage(UiId.LOGIN_RESMS.ordinal(), mTransBundle);
            } else {
                openUIPage(UiId.LOGIN_SMS.ordinal());
            }
        }
    }

    // PassportHelper's SMS-default switch chooses between SMS login and password login when no
    // usable phone is stored.
    private void jumpToDefaultPage() {
        if (PassportHelper.isSmsLoginDefault())
            openUIPage(UiId.LOGIN_SMS.ordinal());
        else {
            openUIPage(UiId.LOGIN_PHONE.ordinal());
        }
    }

    // Sets up immersion with the status-bar mask, switches the mask and the title bar to the new
    // UI, and registers both with the skin manager under the given tag. onDestroy unregisters
    // using the same "AccountBaseActivity" tag.
    protected void registerStatusBarSkin(String tag) {
        ImmersionHelper immersionHelper = ImmersionHelper.of(this);
        immersionHelper.setStatusBarMask(R.id.status_bar_mask);
        immersionHelper.init();
        SkinStatusBar statusBarMask = (SkinStatusBar) findViewById(R.id.status_bar_mask);
        statusBarMask.setNeedNewUI(true);
        mSkinTitleBar.setNeedNewUI(true);
        QYSkinManager.getInstance().register(tag, statusBarMask);
        QYSkinManager.getInstance().register(tag, mSkinTitleBar);
    }

    // Tears down immersion and removes every skin view registered under the tag.
    protected void unRegisterStatusBarSkin(String tag) {
        ImmersionHelper.of(this).destroy();
        QYSkinManager.getInstance().unregister(tag);
    }

    // Resets the right button first, then chooses a title for the page id. A title of 0 hides the
    // bar; this happens for the SNS, Baidu, device-H5 and bind-phone-H5 pages. Ids that match no
    // branch keep the previous title. The base class gets the id afterwards.
    @Override
    public void changeState(int nPageId) {
        if (btn_top_right != null) {
            btn_top_right.setVisibility(View.GONE);
            btn_top_right.setClickable(false);
        }
        if (nPageId == UiId.LOGIN_PHONE.ordinal() || nPageId == UiId.LOGIN_MAIL.ordinal()) {
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (nPageId == UiId.LOGIN_SMS.ordinal() || nPageId == UiId.REGISTER.ordinal()) {
            setTopTitle(R.string.psdk_login_or_register);
        } else if (nPageId == UiId.LOGIN_RESMS.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_login_sms);
        } else if (nPageId == UiId.LOGIN_RESNS.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_relogin);
        } else if (nPageId == UiId.LOGIN_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_scan_login);
        } else if (nPageId == UiId.LOGIN_MOBILE.ordinal() || nPageId == UiId.LOGIN_REPWD.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (nPageId == UiId.VERIFY_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_authorization);
        } else if (nPageId == UiId.UNDERLOGIN.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_setting_account_management);
        } else if (nPageId == UiId.SNSLOGIN.ordinal()) {
            setTopTitle(0);
        } else if (nPageId == UiId.BAIDU_LOGIN.ordinal()) {
            setTopTitle(0);
        } else if (nPageId == UiId.VERIFY_DEVICE_H5.ordinal()) {
            setTopTitle(0);
        } else if (nPageId == UiId.BIND_PHONE_H5.ordinal()) {
            setTopTitle(0);
        } else if (nPageId == UiId.BIND_PHONE_NUMBER.ordinal()) {
            setTopTitle(R.string.psdk_title_bind_phone_number);
        } else if (nPageId == UiId.VERIFY_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (nPageId == UiId.PRIMARYDEVICE.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_user_device);
        } else if (nPageId == UiId.ONLINE_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_onlie_device);
        } else if (nPageId == UiId.PHONENUMBER.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (nPageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
            setTopTitle(R.string.psdk_personal_edit_info);
        } else if (nPageId == UiId.EDIT_NICKNAME_INFO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_nickname);
        } else if (nPageId == UiId.EDIT_SELFINTRO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_intro);
        } else if (nPageId == UiId.VERIFY_SMS_CODE.ordinal() || nPageId == UiId.VERIFY_SMS_CODE2.ordinal()) {
            setTopTitle(R.string.psdk_title_verify_phone);
        } else if (nPageId == UiId.SETTING_PWD.ordinal()) {
            setTopTitle(R.string.psdk_title_setting_pwd);
        } else if (nPageId == UiId.CHANGE_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_title_change_phone);
        } else if (nPageId == UiId.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (nPageId == UiId.MODIFY_PWD_APPLY.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (nPageId == UiId.MODIFY_PWD_EMAIL.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (nPageId == UiId.MODIFY_PWD_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (nPageId == UiId.MODIFY_PWD_SENT.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (nPageId == UiId.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_verification_phone_entrance_title);
        } else if (nPageId == UiId.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTopTitle(R.string.psdk_login_success);
        } else if (nPageId == UiId.VERIFY_PHONE_NUM.ordinal()) {
            setTopTitle(R.string.psdk_modify_phone_num_title);
        } else if (nPageId == UiId.INSPECT_SAFE_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_safety_inspection);
        } else if (nPageId == UiId.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_inspect_enter_email_code);
        } else if (nPageId == UiId.YOUTH_APPEAL_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_appeal_title);
        } else if (nPageId==UiId.YOUTH_VERIFY_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_identity_verify_title);
        }
        super.changeState(nPageId);
    }

    // Like the other jumpTo* hooks below, it replaces the current page when replace is true,
    // honouring addToBackStack. Otherwise it opens the page on top with the bundle, and
    // addToBackStack is ignored.
    @Override
    public void jumpToSaftyInspectPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
        }
    }

    @Override
    public void jumpToSetPwdPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.SETTING_PWD.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.SETTING_PWD.ordinal(), bundle);
        }
    }

    @Override
    public void jumpToEditInfoPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), bundle);
        }
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
        }
    }

    // Always replaces the current page. context and pageType are not used.
    @Override
    public void jumpToSmsVerifyPage(Context context, int pageType, boolean addStack, Bundle data) {
        replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), addStack, data);
    }

    @Override
    public void jumpToUnderLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.UNDERLOGIN.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.UNDERLOGIN.ordinal(), bundle);
        }
    }

    // type is not used; both branches open the same device-verify page.
    @Override 
    public void jumpToNewDevicePage(int type,boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.VERIFY_DEVICE.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
        }
    }

    @Override
    public void jumpToNewDevicePageH5(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), bundle);
        }
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
        }
    }

    // type is not used; every call lands on the verification-phone entrance page.
    @Override
    public void jumpToVerifyPhonePage(int type, boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
        }
    }

    @Override
    public void jumpToQrVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        if (replace) {
            replaceUIPage(UiId.VERIFY_QR_CODE.ordinal(), addToBackStack, bundle);
        } else {
            openUIPage(UiId.VERIFY_QR_CODE.ordinal(), bundle);
        }
    }

    // Passes the email and page_action_vcode 2 to the safety inspection page. Auto-login is
    // switched on in LoginState before the page opens, so the page sees it from the start.
    private void jumpToSaftyPageToBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("email", UserInfoHelper.getEmail());
        bundle.putInt("page_action_vcode", 2);
        LoginState.getInstance().setAutoLogin(true);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    // Passes the phone number, area code and email with page_action_vcode 12 to the safety
    // inspection page.
    private void jumpToSaftyPageToChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", UserInfoHelper.getPhone());
        bundle.putString("areaCode", UserInfoHelper.getAreaCode());
        bundle.putString("email", UserInfoHelper.getEmail());
        bundle.putInt("page_action_vcode", 12);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    // The ModifyPwdCall is stored in AuthManager before the page opens, so the password pages can
    // read the requested type from there. The bundle carries phone, email, area code and
    // page_action_vcode 11.
    private void jumpToSaftyPageToChangePwd(int type) {
        AuthManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(type));
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", UserInfoHelper.getPhone());
        bundle.putString("email", UserInfoHelper.getEmail());
        bundle.putString("areaCode", UserInfoHelper.getAreaCode());
        bundle.putInt("page_action_vcode", 11);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    // Opens device verification with isSetPrimaryDevice set to false.
    private void jumpToVerifyNewDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    // Only 6001 is handled here, and for it replace, addToBackStack and bundle are ignored. Every
    // other id goes to the base class with all its arguments.
    @Override
    public void jumpToPageId(int pageId, boolean replace, boolean addToBackStack, Bundle bundle) {
        switch (pageId) {
            case 6001:
                jumpToVerifyNewDevicePage();
                break;
            default:
                super.jumpToPageId(pageId, replace, addToBackStack, bundle);
        }
    }

    public ImageView getTopLeftBackBtn() {
        return mSkinTitleBar.getLogoView();
    }

    public TextView getTopRightButton() {
        return btn_top_right;
    }

    // On a restore, the saved page id is captured before onCreateNext so the logged-in default
    // branch can reopen that page, and the interceptor is skipped. On a fresh start, onCreateNext
    // runs only if the interceptor reports that it did not intercept. If it did intercept, no
    // layout is inflated and no page is opened here.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        VerifyUtils2.initOnCreate();
        UserSession.getInstance().setNewUser(false);
        if (savedInstanceState != null) {
            mSavedCurrentPageId = savedInstanceState.getInt("current_page_id", -1);
            onCreateNext();
        } else {
            InterflowInterceptor.intercept(this, new InterflowActivity.IInterceptor() {
                @Override
                public void onResult(boolean intercepted) {
                    if (!intercepted) {
                        onCreateNext();
                    }
                }
            });
        }
    }

    // Resets the finger-login dialog flag and sets a white window background; on API 24 and above
    // it also lets the window draw the system bar backgrounds. It then processes the launch intent
    // exactly as a later intent would be processed, and finally attaches this activity to the
    // config's user info.
    private void onCreateNext() {
        FingerLoginManager.setDialogShown(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        FingerPrintHelper.requestFingerPrint();
        onNewIntent(getIntent());
        PassportManager.getConfig().getUserInfo().attach(this);
    }

    @Override
    protected int getProcessStrategy() {
        return 2;
    }

    // Undoes the per-activity state: the skin registration, the error count (set back to -1),
    // theming, the other-way view and the finger type (set to 0). It also always sends the
    // login-failed callback through PassportHelper.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterStatusBarSkin("AccountBaseActivity");
        LoginState.getInstance().setErrorCount(-1);
        ViewThemer.disableTheming();
        // A finished login task is cleared only when a login task was active and the user is now
        // logged in. RESULT_OK is reported to the caller in finish.
        if (LoginState.getInstance().getCurrentTask() instanceof LoginTask && PassportManager.isLoggedIn()) {
            LoginState.getInstance().setCurrentTask(null);
        }
        PassportHelper.sendLoginFailedCallback();
        if (mOtherWayView != null) {
            mOtherWayView.release();
        }
        AuthManager.getInstance().setFingerType(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Inflates the layout, finds the views and registers the skin only on the first intent.
        // Later intents reuse the same views.
        if (mainContainer == null) {
            setContentView(R.layout.psdk_main_phone_user_root);
            findViews();
            mainContainer = (ViewGroup) findViewById(R.id.mainContainer);
            setMainContainer(mainContainer);
            registerStatusBarSkin("AccountBaseActivity");
        }
        // Quick login is cleared for every intent; only logged-out actions 27 and 28 turn it back
        // on.
        LoginState.getInstance().setQuickLogin(false);
        mActionId = PBUtils.getIntExtra(intent, "actionid", 1);
        mLoginWay = PBUtils.getIntExtra(intent, "loginType", -1);
        mToastLoginFailed = PBUtils.getBooleanExtra(intent, "toastLoginFailed", false);
        // Finger auth is prepared asynchronously unless the intent explicitly passes false for
        // "key_check_finger".
        boolean result = PBUtils.getBooleanExtra(intent, "key_check_finger", true);
        PassportLog.logDebug("AccountBaseActivity", "user check Support finger result is : " + result);
        if (result) {
            com.iqiyi.pui.login.finger.FingerLoginHelper.initFingerAuthAsync();
        }
        mTransBundle = PBUtils.getBundleExtra(intent, "key_bundle");
        // Uses the raw action id, before any flow or biz override. Any id other than 17 or 30
        // drops the current LoginState task.
        if (mActionId != 17 && mActionId != 30) {
            LoginState.getInstance().setCurrentTask(null);
        }
        // STATUS_PENDING stops handling right here, so the LoginState extras below are not updated
        // and no page is opened. STATUS_DONE forces action 7.
        int state = getExImpl().resolveResult(intent);
        if (state == PhoneAccountFlow.STATUS_PENDING) {
            return;
        }
        if (state == PhoneAccountFlow.STATUS_DONE) {
            mActionId = 7;
        }
        // The second flow step follows the same rules. Action 7 matches no case in either
        // dispatch. Logged in, it reopens the saved page or UNDERLOGIN; logged out, it goes
        // through jumpToDefaultPageWhenLogout.
        state = getExImpl().resolveNextStep(intent);
        if (state == PhoneAccountFlow.STATUS_PENDING) {
            return;
        }
        if (state == PhoneAccountFlow.STATUS_DONE) {
            mActionId = 7;
        }
        // Copies the rpage, block, rseat and plug string extras and the requestCode int extra
        // (default 0) into LoginState for the pages that follow.
        LoginState.getInstance().setLoginTicket(PBUtils.getStringExtra(intent, "rpage"));
        LoginState.getInstance().setPassportToken(PBUtils.getStringExtra(intent, "block"));
        LoginState.getInstance().setRseat(PBUtils.getStringExtra(intent, "rseat"));
        LoginState.getInstance().setLoginFrom(PBUtils.getStringExtra(intent, "plug"));
        LoginState.getInstance().setLoginSource(PBUtils.getIntExtra(intent, "requestCode", 0));
        // Runs after the flow steps, so a biz sub id can override the forced 7. The error count is
        // then set to the final action id.
        handleBizSubId(intent);
        LoginState.getInstance().setErrorCount(mActionId);
        // Releases the previous view before a new one is created, so a repeated intent does not
        // leave the old one holding this activity.
        if (mOtherWayView != null) {
            mOtherWayView.release();
        }
        mOtherWayView = new OWV(this);
        // The branch depends on login state at the moment the intent is handled. The same action
        // id can mean different pages in the two dispatch methods; for example, 3 means safety
        // bind-phone when logged in and bind-phone-number when logged out.
        if (PassportManager.isLoggedIn()) {
            handleActionWhenLogin(mActionId);
        } else {
            handleActionWhenLogout(intent, mActionId);
        }
    }

    // Returns early when "reg_key" is empty. JSON that fails to parse is only logged and leaves
    // mActionId unchanged. Only a "biz_params" object with a non-empty "biz_sub_id" reaches
    // BizSubIdResolver, which receives the current action id along with the params.
    private void handleBizSubId(Intent intent) {
        String regKey = PBUtils.getStringExtra(intent, "reg_key");
        if (TextUtils.isEmpty(regKey)) {
            return;
        }
        PassportLogger.log("AccountBaseActivity", "regKey is: " + regKey);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(regKey);
        } catch (JSONException e) {
            PassportLogger.logFormatted("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
        }
        if (jsonObject != null) {
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            if (bizParams != null) {
                String bizSubId = bizParams.optString("biz_sub_id");
                if (!TextUtils.isEmpty(bizSubId)) {
                    mActionId = BizSubIdResolver.resolve(bizParams, bizSubId, mActionId);
                }
            }
        }
    }

    // Every case below assumes a logged-in user.
    private void handleActionWhenLogin(int actionId) {
        switch (actionId) {
            case -2:
                openUIPage(UiId.UNDERLOGIN.ordinal());
                break;
            // This is also the default action id. So a launch without "actionid" while logged in
            // only shows the already-logged-in toast and closes.
            case 1: {
                ToastHelper.showToast(this, getString(R.string.psdk_phone_my_account_has_login));
                finish();
                break;
            }
            // The title bar is hidden only after a restore, when mSavedCurrentPageId is not -1.
            // The action id itself is passed to the edit-info page.
            case 2: {
                if (mSavedCurrentPageId != -1) {
                    mSkinTitleBar.setVisibility(View.GONE);
                }
                openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), mActionId);
                break;
            }
            case 3:
                jumpToSaftyPageToBindPhone();
                break;
            // Starts the Baidu login activity by class name inside this package, then finishes
            // this activity.
            case 6: {
                Intent bdIntent = new Intent();
                bdIntent.setClassName(getPackageName(),"org.velreren.android.video.ui.account.sns.BaiduLoginActivity");
                startActivity(bdIntent);
                finish();
                break;
            }
            case 8:
                openUIPage(UiId.BIND_PHONE_H5.ordinal());
                break;
            // Both ids open the primary-device page with isNeedRefreshData set to true.
            case 14:
            case 31: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle);
                break;
            }
            // Both ids start the password change through the safety page with ModifyPwdCall type
            // 0.
            case 15:
            case 22:
                jumpToSaftyPageToChangePwd(0);
                break;
            // Clears offline and biometric mode before opening the verification-phone entrance.
            // Unlike the logged-out case 16, this branch never re-enables offline mode.
            case 16:
                LoginState.getInstance().setOfflineMode(false);
                LoginState.getInstance().setBiometricLogin(false);
                openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                break;
            case 18:
                jumpToSaftyPageToChangePhone();
                break;
            case 19: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMdeviceChangePhone", true);
                openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                break;
            }
            case 20:
                getExImpl().onDestroy();
                break;
            case 36:
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            case 37:
                doLoginLogout();
                break;
            case 38:
                doLogoutCheck();
                break;
            case 41:
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            case 43:
                getExImpl().onPause();
                break;
            case 50:
                openUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), mTransBundle);
                break;
            case 51:
                openUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), mTransBundle);
                break;
            // Covers any unlisted id, including 7 after the flow finishes. It reopens the restored
            // page when there is one; otherwise it shows the UNDERLOGIN page.
            default:
                if (mSavedCurrentPageId != -1) {
                    openUIPage(mSavedCurrentPageId);
                    if (mSavedCurrentPageId == UiId.EDIT_PERSONAL_INFO.ordinal())
                        mSkinTitleBar.setVisibility(View.GONE);
                } else {
                    openUIPage(UiId.UNDERLOGIN.ordinal());
                }
                break;
        }
    }

    // Every case below assumes no user is logged in.
    private void handleActionWhenLogout(Intent intent, int actionId) {
        switch (actionId) {
            // Hands off to LiteAccountActivity with action 1 and closes this activity.
            case -2: {
                jumpToDefaultLiteLoginPage(1);
                break;
            }
            case 3:
                replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                break;
            // Sets the LoginState try count to 3, then starts the prefetch flow on its register
            // path.
            case 4:
                LoginState.getInstance().setTryCount(3);
                prePhone(true);
                break;
            // With the Baidu H5 switch on, the SNS page is opened with the "baidu" config and
            // login_type 1; otherwise the native BAIDU_LOGIN page is opened.
            case 6: {
                if (PassportSpUtils.isBaiduLoginH5()){
                    SNSType snsType = new SNSType();
                    snsType.config_name = "baidu";
                    snsType.login_type = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(),snsType);
                }else {
                    openUIPage(UiId.BAIDU_LOGIN.ordinal());
                }
                break;
            }
            case 9:
                openUIPage(UiId.VERIFY_DEVICE.ordinal());
                break;
            case 10:
                PassportLogger.log("AccountBaseActivity", "SMS_LOGIN");
                openUIPage(UiId.LOGIN_SMS.ordinal());
                break;
            // Cases 11, 12 and 13 all open the QR login page and differ only in the login mode
            // string stored in LoginState.
            case 11:
                LoginState.getInstance().setLoginMode("qr_login");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            case 12:
                LoginState.getInstance().setLoginMode("accguard_unprodevlogin_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            case 13:
                LoginState.getInstance().setLoginMode("accguard_loggedout_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            // The ModifyPwdCall type is stored before the entrance page opens; this case uses 0
            // and case 48 uses 6.
            case 15:
                AuthManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                jumpToVerifyPhoneEnterance(intent);
                break;
            case 23:
            case 24:
            case 30:
            case 41:
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            // Turns quick login on before handing off to the other-way view: case 27 starts its
            // WeChat login and case 28 calls finishActivity on it. Both depend on the
            // mOtherWayView created just before dispatch.
            case 27:
                LoginState.getInstance().setQuickLogin(true);
                mOtherWayView.loginWeixin(this, false);
                break;
            case 28:
                LoginState.getInstance().setQuickLogin(true);
                mOtherWayView.finishActivity(this);
                break;
            case 29:
                openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
                break;
            case 33:
                PassportLogger.log("AccountBaseActivity", "LOGIN_MOBILE");
                openUIPage(UiId.LOGIN_MOBILE.ordinal());
                break;
            case 36:
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            case 38:
                doLogoutCheck();
                break;
            case 44:
                jumpToQrVerifyPage(false, false, mTransBundle);
                break;
            case 48:
                AuthManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(6));
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            // Passes the SmsToken from UserSession as "phoneNumber", along with its phone-bound
            // flag as "phoneEncrypt", to the QR verify page.
            case 49: {
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", UserSession.getInstance().getSmsToken());
                bundle.putBoolean("phoneEncrypt", UserSession.getInstance().isPhoneBound());
                openUIPage(UiId.VERIFY_QR_CODE.ordinal(), bundle);
                break;
            }
            // Opens the SNS page with the "apple" config and login_type 38.
            case 52: {
                SNSType snsType = new SNSType();
                snsType.config_name = "apple";
                snsType.login_type = 38;
                openUIPage(UiId.SNSLOGIN.ordinal(), snsType);
                break;
            }
            case 53:
                XiaomiLoginHandler xiaomiLoginHandler = new XiaomiLoginHandler(this);
                xiaomiLoginHandler.startXiaomiLogin();
                break;
            // Also covers any unlisted id, including the default 1 and the forced 7.
            default:
                jumpToDefaultPageWhenLogout();
                break;
        }
    }

    // Resets offline and biometric mode, then turns offline mode back on only when the intent
    // carries the boolean extra named "AccountBaseActivity" set to true.
    private void jumpToVerifyPhoneEnterance(Intent intent) {
        LoginState.getInstance().setOfflineMode(false);
        LoginState.getInstance().setBiometricLogin(false);
        if (intent.getBooleanExtra("AccountBaseActivity", false))
            LoginState.getInstance().setOfflineMode(true);
        openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    private void jumpToDefaultLiteLoginPage(int actionId) {
        LiteAccountActivity.show(this, actionId);
        finish();
    }

    // If the failed-login flag is set, isLoginAfterFailed shows the toast and opens judgePage's
    // page, and none of the choices below run. Otherwise a last login way of "LoginByQRCodeUI"
    // wins first, SNS re-login comes next if it is enabled, and the phone prefetch flow is the
    // final fallback.
    private void jumpToDefaultPageWhenLogout() {
        isLoginAfterFailed();
        if (!mToastLoginFailed) {
            if ("LoginByQRCodeUI".equals(LoginPrefs.getLastLoginWay()))
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
            else if (PassportWorker.isSnsLoginEnabled())
                openUIPage(UiId.LOGIN_RESNS.ordinal());
            else
                prePhone(false);
        }
    }

    // Sends the "psprt_thirdbtn" pingback first. Without the mobile SDK there is no prefetch: the
    // register path opens REGISTER and the login path goes to judgePage.
    public void prePhone(final boolean isToRegister) {
        // 发起预获取手机号，跳转到UI选择页
        AltPingbackSender.sendAct("psprt_thirdbtn");
        if (PassportHelper.isMobileSdkEnable(this)) {
            prePhone2(isToRegister);
        } else {
            if (isToRegister) {
                openUIPage(UiId.REGISTER.ordinal());
            } else {
                judgePage();
            }
        }
    }

    // Fires once after 3000 ms (ticks every 1000 ms) and marks the race as timed out. It opens a
    // page only if no prefetch callback has done so yet, hiding the loader and sending the
    // "quick_getphoneex" pingback first. Its register path opens LOGIN_SMS, which is mapped to the
    // same class as REGISTER.
    private void countDown(final boolean isToRegister) {
        PrefetchTimer countDownTimer = new PrefetchTimer(prefetchTimeOut, 1000);
        countDownTimer.setFinishListener(new PrefetchTimer.FinishListener() {
            @Override
            public void onFinish() {
                isPrefetchMobilePhoneOver = true;
                if (!isPrefetchMobilePhoneEnd) {
                    AltPingbackSender.sendAct("quick_getphoneex");
                    pr_on_loading.setVisibility(View.GONE);
                    PassportLogger.log("AccountBaseActivity", "prefetch phone is over 2s");
                    if (isToRegister) {
                        openUIPage(UiId.LOGIN_SMS.ordinal());
                    } else {
                        judgePage();
                    }
                }
            }
        });
        countDownTimer.start();
    }

    // A prefetch that already succeeded skips the loader and the timer. Otherwise both race flags
    // are reset before the timer starts, so a result left over from an earlier race cannot block
    // this one.
    private void prePhone2(final boolean isToRegister) {
        if (PassportHelper.isMobilePrefechSuccess()) {
            onPrefetchMobileSuccess(isToRegister);
        } else {
            pr_on_loading.setVisibility(View.VISIBLE);
            // Used only to log how long the prefetch took to fail or succeed.
            final long startTime = System.currentTimeMillis();
            isPrefetchMobilePhoneOver = false;
            isPrefetchMobilePhoneEnd = false;
            countDown(isToRegister);
            PassportHelper.prefetchMobilePhone(this, new Callback<Object>() {
                @Override
                public void onFail(Object o) {
                    // Acts only before the timeout. For example, a failure after 1200 ms opens
                    // REGISTER or judgePage's page, and the timer's later finish sees the end flag
                    // and does nothing. A failure after 3500 ms is ignored, because the timer has
                    // already opened a page.
                    if (!isPrefetchMobilePhoneOver) {
                        isPrefetchMobilePhoneEnd = true;
                        PassportLogger.logFormatted("AccountBaseActivity", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                        pr_on_loading.setVisibility(View.GONE);
                        if (isToRegister)
                            openUIPage(UiId.REGISTER.ordinal());
                        else
                            judgePage();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    // Only a String result counts as success. Any other object sets no flag, so
                    // the timer still opens its fallback page when the timeout fires.
                    if (!isPrefetchMobilePhoneOver && o instanceof String) {
                        isPrefetchMobilePhoneEnd = true;
                        PassportLogger.logFormatted("AccountBaseActivity", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                        pr_on_loading.setVisibility(View.GONE);
                        onPrefetchMobileSuccess(isToRegister);
                    }
                }
            });
        }
    }

    // The register path always opens mobile login. The login path also opens mobile login when no
    // phone number is stored.
    private void onPrefetchMobileSuccess(boolean isToRegister) {
        if (isToRegister) {
            openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
        } else {
            UserInfo userInfo = PassportManager.getCurrentUserInfo();
            String lastLoginPhone = userInfo.getUserPhoneNum();
            if (CallerUtils.isEmpty(lastLoginPhone)) {
                // show normal page
                openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
            } else {
                String areaCode = userInfo.getAreaCode();
                String number = AccountUiHelper.getFormatNumber(areaCode, lastLoginPhone);
                // The stored area code and phone are formatted and compared with the LoginState
                // auth key. If they match, or the stored phone contains "@", the mobile login page
                // opens. Otherwise the "A7" stat is sent with the login type, and judgePage
                // chooses an SMS or default page.
                String key = LoginState.getInstance().getAuthKey();
                if (!(number.equals(key) || (!TextUtils.isEmpty(lastLoginPhone) && lastLoginPhone.contains("@")))) {
                    if (!number.equals(key)) {
                        PassportStatUtils.sendAccountStat(String.valueOf(LoginState.getInstance().getLoginType()), "A7");
                    }
                    judgePage();
                } else {
                    // show normal page
                    openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
                }
            }
        }
    }

    // The base class handles the result first, and then the flow receives the same request code,
    // result code and data.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getExImpl().onActivityResult(requestCode, resultCode, data);
    }

    // Does nothing unless the failed-login flag is set. When it is, the toast names the login
    // method resolved from mLoginWay, and judgePage then picks the next page.
    private void isLoginAfterFailed() {
        if (mToastLoginFailed) {
            ToastHelper.showToast(this, getString(R.string.psdk_sns_login_fail, getString(PassportHelper.getNameByLoginType(mLoginWay))));
            judgePage();
        }
    }

    // Always shows the bar after setting the text. Unlike the int overload, it has no null check
    // on the title bar, so it needs the layout to be inflated already.
    public void setTopTitle(String text) {
        mSkinTitleBar.setTitle(text);
        mSkinTitleBar.setVisibility(View.VISIBLE);
    }

    // Returns quietly before the layout exists. A resource id of 0 clears the title and hides the
    // bar; any other id sets that string and shows the bar.
    public void setTopTitle(int rid) {
        if (mSkinTitleBar == null) {
            return;
        }
        if (rid == 0) {
            mSkinTitleBar.setTitle(null);
            mSkinTitleBar.setVisibility(View.GONE);
        } else {
            mSkinTitleBar.setTitle(rid);
            mSkinTitleBar.setVisibility(View.VISIBLE);
        }
    }

}
