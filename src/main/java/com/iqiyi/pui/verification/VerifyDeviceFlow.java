/*
 * Runs a device-verification flow for one activity and fragment. startVerify first stores the
 * phone, area code, email and page action. It then asks the verify center to initialise. Whatever
 * the reply, handleLoginStatus branches on the profile's auth type: it sends an SMS code, sends an
 * email code, opens a page, opens slide inspection or runs the caller's callback. Slide inspection
 * comes back through handleResult, which stores the returned token and resumes according to the
 * request code. The fields, plus the AuthManager and LoginState singletons (finger token, fido
 * request, finger secret), carry state between these steps.
 */
package com.iqiyi.pui.verification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.PageActionUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

public class VerifyDeviceFlow {
    /**
     * Package-private so VerifyCallback can hide the loading bar and show dialogs on it.
     */
    PBActivity activity;
    private String areaCode;
    private String phoneNumber;
    /**
     * Package-private because VerifyCallback passes it back into startVerify when it retries.
     */
    String email;

    private Fragment fragment;
    /**
     * Set by startVerify and copied into each page bundle. It is turned into a biz type for slide
     * inspection, and only the value 9 lets continueWithSmsVerify proceed.
     */
    private int pageActionVcode;


    private String rpage;

    public VerifyDeviceFlow(PBActivity mActivity, Fragment mFragment) {
        this.activity = mActivity;
        this.fragment = mFragment;
    }

    /**
     * Reached from verifyDeviceCallback.onSuccess once the email code has been sent.
     */
    private void jumpToEmailPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.jumpToPageId(6002,
                true, false, bundle);
    }

    /**
     * Used for auth type 4. It turns offline mode off in LoginState before opening page 6004.
     */
    private void jumpToPhoneAccountPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        LoginState.getInstance().setOfflineMode(false);
        activity.jumpToPageId(6004, true, false, bundle);
    }

    /**
     * Reached from smsCallback.onSuccess after the SMS code has been sent.
     */
    private void jumpToPhoneInspectPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.jumpToPageId(6003,
                true, false, bundle);

    }

    /**
     * Used by handleResult for request code 102, so this email send shows the loading bar. The
     * auth type 5 path passes false instead.
     */
    private void showLoadingAndVerify(){
        verifyDevice(true);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * Resumes after slide inspection with request code 100. For any page action other than 9,
     * nothing happens and the callback is not run.
     */
    private void continueWithSmsVerify(final Callback2 callback) {
        if(pageActionVcode == 9) {
            verifyPhoneCode(areaCode, phoneNumber, callback);
        }
    }

    public int getPageActionVcode() {
        return pageActionVcode;
    }

    /**
     * Example: auth type 3 with a non-empty fido request hides the loading bar and opens slide
     * inspection with 100. When that returns, handleResult(100) calls continueWithSmsVerify. With
     * an empty request, the SMS is sent at once.
     */
    private void handleLoginStatus( final Callback2 callback) {
        switch (LoginState.getInstance().getUserProfile().getAuthType()) {
            case 1:
            case 6:
            case 7:
                verifyLoginDevice(false);
                break;
            // Auth type 2 pairs with 101, which handleResult answers with an SMS send that shows
            // loading.
            case 2: {
                String request = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(request)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, PageActionUtils.toAuthAction(pageActionVcode), 101,fragment, request);

                } else {
                    verifyLoginDevice(false);
                }
            }
            break;
            case 3: {
                String request = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(request)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, PageActionUtils.toAuthAction(pageActionVcode), 100,fragment, request);

                } else {
                    verifyLoginDevice(false);
                }
            }
            break;
            // Sends the email code without showing a new loading bar.
            case 5:
                verifyDevice(false);
                break;
            case 4:
                activity.dismissLoadingBar();
                jumpToPhoneAccountPage();
                break;
            // Auth type 8 needs no further step, so the caller's callback runs straight away.
            case 8:
                runCallback(callback);
                break;
            // Auth type 9 pairs with 102, which handleResult answers with an email send that shows
            // loading.
            case 9: {
                String request = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(request)) {
                    activity.dismissLoadingBar();
                    jumpToSlideInspection(activity, PageActionUtils.toAuthAction(getPageActionVcode()), 102,fragment, request);
                } else {
                    verifyLoginDevice(false);
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * Resets the finger token, fido request, finger secret, auth cookie and account info to null.
     */
    public void clearLoginData() {
        AuthManager.getInstance().setFingerToken(null);
        AuthManager.getInstance().setFidoRequest(null);
        AuthManager.getInstance().setFingerSecret2(null);
        LoginState.getInstance().setAuthCookie(null);
        LoginState.getInstance().setAccountInfo((CheckEnvResult) null);
    }


    public String getEmail() {
        return email;
    }

    /**
     * The fields are set before the request because the callbacks, the jump pages and
     * VerifyCallback read them afterwards. A success, a non-"A00000" reply and a failure all end
     * in handleLoginStatus.
     */
    public void startVerify(String areaCode, String phoneNumber, String email, int pageAction, final Callback2 callback) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.pageActionVcode = pageAction;
        PassportApi.requestVerifyCenterInit(phoneNumber, areaCode, new ResponseCallback<PopupConfig>() {
            @Override
            public void onSuccess(PopupConfig popup) {

                // The fido request comes from the hint when the profile has level 2 and auth type
                // 3, and from the footer otherwise. The finger secret is cleared, so only a token
                // stored by a later storeToken is present.
                if ("A00000".equals(popup.getTitle())) {
                    AuthManager.getInstance().onResponse(popup);
                    CheckEnvResult checkEnvResult = LoginState.getInstance().getUserProfile();
                    // The null check guards getLevel and getAuthType, since the profile is read
                    // after onResponse.
                    if (checkEnvResult != null && checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                        AuthManager.getInstance().setFidoRequest(popup.getHint());
                    } else {
                        AuthManager.getInstance().setFidoRequest(popup.getFooter());
                    }
                    AuthManager.getInstance().setFingerSecret2(null);
                    handleLoginStatus(callback);
                } else {
                    handleLoginStatus(callback);
                }
            }

            @Override
            public void onFailed(Object popup) {
                handleLoginStatus(callback);
            }
        });
    }

    /**
     * Null-tolerant. ContinueCallback also calls it to run the original callback.
     */
    void runCallback(final Callback2 callback) {
        if(callback != null) {
            callback.onDone();
        }
    }

    /**
     * Reads the finger token and keystore id at call time, so values set by onResponse are used.
     * verifyDeviceCallback receives the result.
     */
    private void verifyDevice(boolean showLoading) {
        String tk = AuthManager.getInstance().getFingerToken();
        String key = AuthManager.getInstance().getKeystoreId();
        if(showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendVerifyCenterEmailCode(tk, key, verifyDeviceCallback);

    }

    /**
     * The activity parameter shadows the field. The result codes passed here are the same values
     * 100, 101 and 102 that handleResult switches on.
     */
    private  void jumpToSlideInspection(PBActivity activity, int bizType, int resultCode, Fragment fragment, String request) {
        AccountUiHelper.toSlideInspection(activity, fragment, resultCode, request, bizType);
    }

    /**
     * data must be non-null. The "token" extra overwrites any finger secret already stored.
     */
    public void storeToken(Intent data) {
        String token = data.getStringExtra("token");
        AuthManager.getInstance().setFingerSecret2(token);
    }

    /**
     * The token is stored before any branch, so the SMS or email request made next sees it. Other
     * request codes only store the token.
     */
    public void handleResult(Intent data, int requestCode, Callback2 callback) {
        storeToken(data);
        switch (requestCode) {
            case 101:
                verifyLoginDevice(true);
                break;
            case 102:
                showLoadingAndVerify();
                break;
            case 100:
                continueWithSmsVerify(callback);
                break;
            default:
                break;


        }
    }


    /**
     * Outcome of the email code send. All three paths hide the loading bar. A failure sends a stat
     * with the code and shows its message, a network error sends a timeout pingback and a toast,
     * and success opens the email page.
     */
    private SimpleCallback verifyDeviceCallback = new SimpleCallback() {
        @Override
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
            ConfirmDialog.showMessage(activity, msg, code, getRpage());

        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            jumpToEmailPage();
        }
    };

    /**
     * SMS验证的回调
     */
    private ExtendedCallback smsCallback = new ExtendedCallback() {
        @Override
        public void onComplete() {
            // Shows the SMS over-limit tip and sends a pingback for this case.
            activity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_P00174", getRpage());
            ToastHelper.showToast(activity, activity.getString(R.string.psdk_sms_over_limit_tips));
        }

        @Override
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            // Passes an empty string where verifyDeviceCallback passes getRpage().
            ConfirmDialog.showMessage(activity, msg, code, "");
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            // On success the keyboard is hidden before the phone inspect page opens.
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountUiHelper.hideSoftkeyboard(activity);
            jumpToPhoneInspectPage();
        }
    };

    /**
     * Each call builds a new PhoneVerifier. VerifyCallback holds this flow, the verifier, the
     * number and the caller's callback, so a "G00000" reply can restart startVerify with the same
     * data.
     */
    private void verifyPhoneCode(final String areaCode, final String phoneNumber, Callback2 callback) {
        final PBActivity activity = this.activity;
        activity.showLoginLoadingBar(null);
        final PhoneVerifier phoneVerifier = new PhoneVerifier();
        VerifyResultCallback verifyResultCallback = new VerifyCallback(this, phoneVerifier, areaCode, phoneNumber, callback);

        phoneVerifier.submitAsyncWithCode(areaCode, phoneNumber, verifyResultCallback);
    }


    /**
     * Sends the SMS with the stored phone and area code and the current finger token and keystore
     * id. smsCallback receives the result.
     */
    private void verifyLoginDevice(boolean showLoading) {
        if(showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        String phone = getPhoneNumber();
        String tk = AuthManager.getInstance().getFingerToken();
        String key = AuthManager.getInstance().getKeystoreId();
        String region = getAreaCode();
        PassportApi.sendVerifyCenterSms(phone, tk, key,region, smsCallback);
    }

    public String getAreaCode() {
        return areaCode;
    }
}
