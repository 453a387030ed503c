/*
 * Carries one security check from server init to the next step. startSecurityVerify stores the
 * inputs and calls verifyCenterInit2. dispatchByAccountStatus then maps the cached action to one
 * of four steps: sending an SMS code (loginWithPhone), sending an email code (requestLogin),
 * opening slide inspection, or opening phone inspection. Slide inspection returns through
 * handleActivityResult, which caches the returned token and continues by request code 100, 101 or
 * 102. Challenge, fingerprint key, session and login account are shared through the
 * RegisterManager singleton. The env-check result is shared through LoginManager2, and
 * clearRegisterCache resets all of them.
 */
package com.iqiyi.pui.verification;

import psdk.lite.base.util.UiUtils;
import psdk.lite.base.dialog.ConfirmDialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.callback.SmsCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ErrorReporter;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pui.dialog.DialogUtils;
import com.iqiyi.pui.util.PageActionUtil;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * Drives one account security check: picks the next step from the cached CheckEnvResult and
 * resumes from activity results. The fields are filled by startSecurityVerify and read later by
 * async callbacks, so one instance serves one flow at a time.
 */
public class PsdkSecurityCommonHanlder {
    /**
     * Package-visible so PhoneVerifyCallback can dismiss the loading bar and show dialogs on the
     * same activity.
     */
    PBActivity activity;
    private Fragment fragment;

    private String phoneNumber;
    private String areaCode;
    private String rpage;
    /**
     * Package-visible because PhoneVerifyCallback reads it to restart the flow with the same
     * email.
     */
    String email;
    /**
     * Set by startSecurityVerify and forwarded to every inspection page. It also gates
     * retryVerifyPhone, which acts only for 9, and is mapped to the verify type for slide
     * inspection.
     */
    private int pageActionVcode;

    public PsdkSecurityCommonHanlder(PBActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Runs only from registerListener.onSuccess, so the email page opens after the email code
     * request has succeeded.
     */
    private void jumpToEmailInspection() {
        // 跳校验邮箱页
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.jumpToPageId(6002, true, false, bundle);
    }

    /**
     * Reached only through action 4. It clears the LoginManager2 verify flag before opening page
     * 6004.
     */
    private void jumpToPhoneInspection() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        LoginManager2.getInstance().setVerifyFlag(false);
        activity.jumpToPageId(6004, true, false, bundle);
    }

    /**
     * Runs only from smsListener.onSuccess, after the SMS code was requested successfully.
     */
    private void jumpToSmsInspection() {
        // 加入收短信页面验证
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.jumpToPageId(6003, true, false, bundle);
    }

    /**
     * Receives the result of requestLogin. Every branch dismisses the loading bar first, so no
     * outcome leaves it showing.
     */
    private RegisterCallback registerListener = new RegisterCallback() {
        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            jumpToEmailInspection();
        }

        @Override
        public void onFailed(String code, String message) {
            activity.dismissLoadingBar();
            ErrorReporter.reportError(getRpage(), new String[]{code});
            DialogUtils.showErrorDialog(activity, message, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            PBPingback.click("psprt_timeout", getRpage());
            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Receives the result of loginWithPhone. onSmsCodeSent is the branch that can switch the user
     * to the up-SMS dialog.
     */
    private SmsCallback smsListener = new SmsCallback() {
        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            UiUtils.hideSoftkeyboard(activity);
            jumpToSmsInspection();
        }

        @Override
        public void onSmsCodeSent(String code, String message) {
            activity.dismissLoadingBar();
            PBPingback.click("psprt_P00174", getRpage());
            // The activity decides per action code whether up-SMS is allowed. When it is not, the
            // user only sees the limit tip and the flow stops there.
            if (activity.canVerifyUpSMS(getPageActionVcode())) {
                showUpSmsDialog(true, getPhoneNumber(), getAreaCode(), getPageActionVcode(), message);
            } else {
                ToastUtils.showToastText(activity, activity.getString(R.string.psdk_sms_over_limit_tips));
            }
        }

        @Override
        public void onFailed(String code, String message) {
            activity.dismissLoadingBar();
            DialogUtils.showErrorDialog(activity, message, code, "");
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    /**
     * Same as requestLogin, but it shows the wait text first. It is used after slide inspection
     * with request code 102.
     */
    private void loginWithLoading() {
        requestLogin(true);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * Only action code 9 re-runs the phone check. For any other value nothing happens after
     * request code 100, and the callback is not run.
     */
    private void retryVerifyPhone(VerifyCallback callback) {
        if (pageActionVcode == 9) {
            verifyPhoneCode(areaCode, phoneNumber, callback);
        }
    }

    public int getPageActionVcode() {
        return pageActionVcode;
    }

    /**
     * Actions 1, 6 and 7 send an SMS code. Action 5 sends an email code, 4 opens phone inspection,
     * and 8 completes the callback. Actions 2, 3 and 9 open slide inspection with request code
     * 101, 100 or 102, but only when a finger challenge is cached; otherwise they fall back to
     * SMS. Any other action matches no case and leaves the loading bar as it is. Example: action 3
     * with a challenge leads to slide inspection, then handleActivityResult(100), then
     * retryVerifyPhone, then verifyPhoneCode when the code is 9.
     */
    private void dispatchByAccountStatus(VerifyCallback callback) {
        CheckEnvResult envResult = LoginManager2.getInstance().getEnvCheckResult();
        // With no cached result the flow stops quietly: the bar is dismissed and the callback is
        // not run.
        if (envResult == null) {
            activity.dismissLoadingBar();
            return;
        }
        switch (envResult.getAction()) {
            case 1:
                // False means no new loading bar is shown; each smsListener branch dismisses
                // whatever bar is showing.
                loginWithPhone(false);
                break;
            case 2:
                // This is the challenge that startSecurityVerify chose from the init response, or
                // a value left from an earlier round if init did not succeed.
                String token = RegisterManager.getInstance().getFingerChallenge();
                if (!TextUtils.isEmpty(token)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, PageActionUtil.getVerifyType(pageActionVcode), 101, fragment, token);
                } else {
                    loginWithPhone(false);
                }
                break;
            case 3:
                String challege = RegisterManager.getInstance().getFingerChallenge();
                if (!TextUtils.isEmpty(challege)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, PageActionUtil.getVerifyType(pageActionVcode),
                            100, fragment, challege);
                } else {
                    loginWithPhone(false);
                }
                break;
            case 4:
                activity.dismissLoadingBar();
                jumpToPhoneInspection();
                break;
            case 5:
                requestLogin(false);
                break;
            case 6:
                loginWithPhone(false);
                break;
            case 7:
                loginWithPhone(false);
                break;
            case 8:
                runCallback(callback);
                break;
            case 9:
                String uafToken = RegisterManager.getInstance().getFingerChallenge();
                if (!TextUtils.isEmpty(uafToken)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, PageActionUtil.getVerifyType(getPageActionVcode()), 102,
                            fragment, uafToken);
                } else {
                    loginWithPhone(false);
                }
                break;
        }
    }

    /**
     * After this, dispatchByAccountStatus only dismisses the loading bar until something stores a
     * new CheckEnvResult.
     */
    public void clearRegisterCache() {
        RegisterManager.getInstance().setFingerPrintKey(null);
        RegisterManager.getInstance().setFingerChallenge(null);
        RegisterManager.getInstance().setLoginAccount(null);
        RegisterManager.getInstance().setUafChallenge(null);
        LoginManager2.getInstance().setEnvCheckResult((CheckEnvResult) null);
    }

    public String getEmail() {
        return email;
    }

    /**
     * The four fields are overwritten before the async call. A second call while one is still in
     * flight would change what the first call's callbacks read.
     */
    public void startSecurityVerify(String areaCode, String phoneNumber, String email,
                                    int pageActionVcode, final VerifyCallback callback) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.pageActionVcode = pageActionVcode;

        PassportApi.verifyCenterInit2(phoneNumber, areaCode, new ResponseCallback<UpSmsInfo>() {
            @Override
            public void onFailed(Object obj) {
                // Failure, and any code other than A00000, still dispatches on whatever
                // CheckEnvResult is already cached.
                dispatchByAccountStatus(callback);
            }

            @Override
            public void onSuccess(UpSmsInfo upSmsInfo) {
                // Any code other than A00000 skips caching the response, and dispatch then relies
                // on the existing cache.
                if ("A00000".equals(upSmsInfo.getCode())) {
                    RegisterManager.getInstance().handleBean(upSmsInfo);
                    // Read after handleBean, so any result it stores is the one checked here.
                    CheckEnvResult result = LoginManager2.getInstance().getEnvCheckResult();
                    // For level 2 with action 3 the second challenge is cached, and in every other
                    // case the first. For example, level 2 with action 9 still uses getChallenge.
                    if (result != null && result.getLevel() == 2
                            && result.getAction() == 3) {
                        RegisterManager.getInstance().setFingerChallenge(upSmsInfo.getSecondChallenge());
                    } else {
                        RegisterManager.getInstance().setFingerChallenge(upSmsInfo.getChallenge());
                    }
                    // Drops any slide token that saveTokenFromIntent cached in an earlier round
                    // before the new dispatch.
                    RegisterManager.getInstance().setLoginAccount(null);
                    dispatchByAccountStatus(callback);
                } else {
                    dispatchByAccountStatus(callback);
                }
            }

        });
    }

    /**
     * Null-safe completion point, used for action 8 and by RetryCallback when a restarted flow
     * finishes.
     */
    void runCallback(VerifyCallback callback) {
        if (null != callback) {
            callback.onComplete();
        }
    }

    /**
     * Requests an email code with the cached fingerprint key and login session. The result goes to
     * registerListener, which dismisses the loading bar in every case.
     */
    private void requestLogin(boolean showLoading) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.verifyCenterSendEmailCode2(RegisterManager.getInstance().getFingerPrintKey(),
                RegisterManager.getInstance().getLoginSession(), registerListener);
    }

    /**
     * Does nothing if the activity is no longer alive. An empty tip falls back to the over-limit
     * text, and showQuit selects the quit label instead of cancel for the third button.
     */
    private void showUpSmsDialog(final boolean showQuit, final String phoneNumber, final String areaCode,
                                 final int pageActionVcode, String upSmsTips) {
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }

        if (StringUtils2.isEmpty(upSmsTips)) {
            upSmsTips = activity.getString(com.iqiyi.psdk.baseui.R.string.psdk_sms_over_limit_tips);
        }
        String quitActionStr = showQuit ? activity.getString(com.iqiyi.psdk.baseui.R.string.psdk_quit)
                : activity.getString(com.iqiyi.psdk.baseui.R.string.psdk_btn_cancel);

        PBPingback.show("sxdx_dxsx");
        ConfirmDialogHelper.show(activity, getRpage(),
                activity.getString(com.iqiyi.psdk.baseui.R.string.psdk_title_tip),
                upSmsTips,
                activity.getString(com.iqiyi.psdk.baseui.R.string.psdk_sms_btn_use_up),
                activity.getString(com.iqiyi.psdk.baseui.R.string.psdk_sms_btn_other_phone_up),
                quitActionStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both confirm buttons reset the up-SMS state before jumping. The second
                        // button also marks the real page, so the two targets can be told apart
                        // later.
                        LoginManager2.getInstance().setUpSmsState(false);
                        activity.jumpToUpSmsPageTransparent(showQuit, phoneNumber, areaCode, pageActionVcode);
                        LoginManager2.getInstance().setCurrentActivity(activity);
                        PBPingback.clickPage("psprt_P00174_2/2", getRpage());
                        PBPingback.click("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager2.getInstance().setUpSmsState(false);
                        LoginManager2.getInstance().setUpSmsRealPage(true);
                        activity.jumpToUpSmsPageReal(showQuit, phoneNumber, areaCode, pageActionVcode);
                        PBPingback.clickPage("psprt_P00174_2/2", getRpage());
                        PBPingback.click("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only sends pingbacks and leaves the flow where it is.
                        PBPingback.clickPage("psprt_P00174_1/2", getRpage());
                        PBPingback.click("sxdx_dxsx_qx", "sxdx_dxsx");
                        PingbackHelper.sendCancelPingback(getRpage());
                    }
                }
        );
    }

    /**
     * Sends the SMS code request with the stored phone, area code and the RegisterManager
     * fingerprint key and session. smsListener receives the outcome.
     */
    private void loginWithPhone(boolean isShowLoading) {
        if (isShowLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.verifyCenterSendSmsV22(getPhoneNumber(), RegisterManager.getInstance().getFingerPrintKey(),
                RegisterManager.getInstance().getLoginSession(), getAreaCode(), smsListener);
    }

    /**
     * requestCode comes back later as pageId in handleActivityResult, which is how the flow
     * resumes after the slide page. The parameters shadow the fields of the same name.
     */
    private void jumpToSlideInspection(PBActivity activity, int verifyType, int requestCode, Fragment fragment, final String token) {
        UiUtils.toSlideInspection(activity, fragment, requestCode, token, verifyType);
    }

    /**
     * data must be non-null. The token extra is stored as the login account even when it is absent
     * (null).
     */
    public void saveTokenFromIntent(Intent data) {
        String token = data.getStringExtra("token");
        RegisterManager.getInstance().setLoginAccount(token);
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * The token is cached before branching, so the next request carries it. An unknown pageId only
     * caches the token and goes no further.
     */
    public void handleActivityResult(Intent data, int pageId, VerifyCallback callback) {
        // 缓存token，再按请求码继续校验
        saveTokenFromIntent(data);
        switch (pageId) {
            case 100:
                retryVerifyPhone(callback);
                break;
            case 101:
                loginWithPhone(true);
                break;
            case 102:
                loginWithLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Uses a fresh PhoneVerifyHandler for each check. The PhoneVerifyCallback keeps that same
     * handler so it can start code verification when the check succeeds.
     */
    private void verifyPhoneCode(String areaCode, String phone, final VerifyCallback verifyCallback) {
        activity.showLoginLoadingBar(null);
        PhoneVerifyHandler verifyHandler = new PhoneVerifyHandler();
        verifyHandler.runAsyncWithPhone(areaCode, phone,
                new PhoneVerifyCallback(this, verifyHandler, areaCode, phone, verifyCallback));
    }
}
