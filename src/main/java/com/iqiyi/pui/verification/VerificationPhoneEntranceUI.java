/*
 * Verifies the user's phone number during login, either by one-key confirmation of the device's
 * own number or by an SMS code. On creation it clears login data. If AuthManager reports finger
 * type 0, it prefetches the device number and submits it; otherwise it shows the manual form.
 * Three layouts (manual form, one-key confirm, forbidden) are shown one at a time by the show
 * methods. An error code of G00000 from a submit leads to dispatchVerifyType, which reads the
 * profile level and auth type from LoginState to pick SMS, one-key, device verification or the
 * forbidden view. phoneToken carries the prefetched number between these steps.
 */
package com.iqiyi.pui.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;

import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;

/**
 * The verification phone entrance UI.
 */

public class VerificationPhoneEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private LinearLayout normalVerifyLayout;

    private RelativeLayout inspectVerifyLayout;

    private RelativeLayout forbidLayout;

    private TextView securePhoneText;

    private TextView protocolText;

    /**
     * Shared by the prefetch, the submits, the token fetch and the start-verification calls, and
     * also fills the protocol text.
     */
    private PhoneVerifier phoneTokenService;

    /**
     * Set by a successful prefetch and overwritten by a successful submit. It is resubmitted by
     * verifyOneKeyLogin, and the one-key view is offered only when it is non-empty.
     */
    private String phoneToken;

    private VerifyDeviceFlow phoneVerifyHelper;

    /**
     * Read again each time the page becomes visible. If the transform data is not a Bundle, the
     * previous value is kept.
     */
    private boolean fromSecondInspect = false;

    @Override
    protected String getPageTag() {
        return "VerificationPhoneEntranceUI";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    @Override
    protected String getRpage() {
        // Secure device is checked first, so when both flags are true the ol_ page name wins.
        if (LoginState.getInstance().isSecureDevice()) {
            return "ol_verification_phone";
        } else if (LoginState.getInstance().isAutoLogin()) {
            return "al_verification_phone";
        }
        return "verification_phone";
    }

    @Override
    protected int getAreaCodeType() {
        return 2;
    }

    @Override
    protected int getBizType() {
        return 9;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the helper, and its completion always switches to the
        // forbidden view.
        if (resultCode == Activity.RESULT_OK) {
            phoneVerifyHelper.handleResult(data, requestCode, new Callback2() {
                @Override
                public void onDone() {
                    showForbiddenView();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // The pingback is sent with the page name from getRpage before the code request
            // starts.
            AltPingbackSender.sendPassportAct("get_sms", this.getRpage());
            sendSmsCode();
        } else if (v.getId() == R.id.psdk_on_key_verify) {
            //点击一键验证
            requestOneKeyVerify();
        } else if (v.getId() == R.id.psdk_tv_change_accout) {
            // Switching back from one-key to manual entry leaves the forbidden layout and the
            // keyboard as they were.
            inspectVerifyLayout.setVisibility(View.GONE);
            normalVerifyLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.psdk_forbid_btn) {
            // The forbidden confirmation records the result, sends a failure pingback, then closes
            // the whole activity.
            StatisticsState.getInstance().recordResult("forbidden", "forbidden",
                                                        "env_check.action");
            Pingback2.sendFailed(getRpage());
            mActivity.finish();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Only rereads the flag when shown again; a true value makes the page redo the
            // decision in SMS mode rather than one-key mode.
            readSecondInspectArg();
            if (fromSecondInspect) {
                dispatchVerifyType(false);
            }
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Must be set before initVerifyViews, which finds every view through it.
        includeView = contentView;

        phoneVerifyHelper = new VerifyDeviceFlow(mActivity, this);
        // Stored login data is cleared before any verification request starts.
        phoneVerifyHelper.clearLoginData();


        phoneTokenService = new PhoneVerifier();

        initVerifyViews();

        fillPhoneNumberFromArgs();

        onUICreated();
        initDefaultRegion();

        // A finger type of 0 tries automatic verification first. Any other type goes straight to
        // the manual form.
        if (hasNoFingerType()) {
            fetchPhoneAndVerify();
        } else {
            showNormalVerifyView();
        }
    }

    private void initVerifyViews() {
        super.initViews();

        normalVerifyLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        submitButton.setOnClickListener(this);

        inspectVerifyLayout = includeView.findViewById(R.id.psdk_inspect_verify_layout);
        securePhoneText = includeView.findViewById(R.id.psdk_tv_secure_phonenum);

        forbidLayout = includeView.findViewById(R.id.psdk_rv_forbid);
        View forbidOkButton = includeView.findViewById(R.id.psdk_forbid_btn);
        forbidOkButton.setOnClickListener(this);
        TextView onkeyVerifyView = includeView.findViewById(R.id.psdk_on_key_verify);
        onkeyVerifyView.setOnClickListener(this);
        TextView changeAccountView = includeView.findViewById(R.id.psdk_tv_change_accout);
        changeAccountView.setOnClickListener(this);
        protocolText = includeView.findViewById(R.id.psdk_tv_protocol);

        // All three layouts start hidden, so nothing shows until the prefetch or its fallback
        // picks one.
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    private void readSecondInspectArg() {
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof Bundle) {
            // A missing key reads as false, the Bundle default.
            fromSecondInspect = ((Bundle) transformData).getBoolean("from_second_inspect");
        }
    }

    private void fillPhoneNumberFromArgs() {
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof Bundle) {
            // The empty default leaves the input untouched when no number was passed. When one was
            // passed, the cursor is moved to its end.
            String phoneValue = ((Bundle) transformData).getString("phoneNumber", "");
            if (!TextUtils.isEmpty(phoneValue)) {
                phoneInput.setText(phoneValue);
                phoneInput.setSelection(phoneValue.length());
            }
        }
    }

    private boolean hasNoFingerType() {
        return AuthManager.getInstance().getFingerType() == 0;
    }

    private void sendSmsCode() {
        // A non-zero finger type uses the plain SMS request. Type 0 first submits the area code
        // and number, then starts verification on success.
        if (!hasNoFingerType()) {
            sendSmsCodeWithLoading();
            return;
        }
        mActivity.showLoginLoadingBar(null);
        phoneTokenService.submitAsyncWithCode(areaCode, getPhoneInput(),
                new VerifyResultCallback() {
                    @Override
                    public void onSuccess(String info) {
                        phoneTokenService.startVerificationWithCode(mActivity, areaCode,
                                getPhoneInput());
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // G00000 hands the choice to dispatchVerifyType with the loading bar still
                        // up. Any other non-empty code shows a dialog, and an empty code is
                        // treated as a network failure.
                        if ("G00000".equals(errorCode)) {
                            dispatchVerifyType(false);
                        } else if (!TextUtils.isEmpty(errorCode)) {
                            mActivity.dismissLoadingBar();
                            DialogHelper.showSignInFailedDialogAndTrack(mActivity,
                                    errorMessage, null);
                        } else {
                            mActivity.dismissLoadingBar();
                            ToastHelper.showToast(mActivity,
                                    R.string.psdk_tips_network_fail_and_try);
                        }

                    }
                });
    }

    /**
     * 请求一键认证, 请求成功后执行验证SDK.
     */
    private void requestOneKeyVerify() {
        mActivity.showLoginLoadingBar(null);
        // On success the next step is queued through the account object's post rather than run
        // inside this callback.
        phoneTokenService.fetchAuthToken(mActivity, 26, new VerifyResultCallback() {

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                mActivity.dismissLoadingBar();
                showVerifyFailure(errorMessage);
            }

            @Override
            public void onSuccess(String info) {
                PassportManager.getAccount().post(new Runnable() {
                    @Override
                    public void run() {
                        verifyOneKeyLogin();
                    }
                });
            }
        });
    }

    private void verifyOneKeyLogin() {
        // Resubmits whatever phoneToken currently holds. On failure, the dialog returns the user
        // to the manual form when dismissed.
        phoneTokenService.submitAsync(phoneToken, new VerifyResultCallback() {
            @Override
            public void onSuccess(String info) {
                phoneTokenService.startVerification(mActivity, phoneToken);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                mActivity.dismissLoadingBar();
                showVerifyFailure(errorMessage);
            }
        });
    }

    private void showVerifyFailure(String errorMessage) {
        // A blank message is replaced with the text asking the user to change phone.
        if (PBUtils.isBlank(errorMessage)) {
            errorMessage = mActivity
                    .getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        DialogHelper.showSignInFailedDialogAndTrack(mActivity, errorMessage,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNormalVerifyView();
                    }
                });
    }

    private void showPhoneVerifyView(String phoneToken) {
        AccountUiHelper.hideSoftkeyboard(mActivity);
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.VISIBLE);
        this.forbidLayout.setVisibility(View.GONE);
        // The +86 prefix is fixed here, whatever area code the form holds.
        securePhoneText.setText("+86 " + phoneToken);
        phoneTokenService.setProtocolText(mActivity, protocolText);
    }

    private void showNormalVerifyView() {

        // Resets the region and opens the keyboard on every call, including returns from failure
        // dialogs.
        initDefaultRegion();
        AccountUiHelper.showSoftKeyboard(phoneInput, mActivity);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.GONE);
    }

    private void showForbiddenView() {
        normalVerifyLayout.setVisibility(View.GONE);
        inspectVerifyLayout.setVisibility(View.GONE);
        forbidLayout.setVisibility(View.VISIBLE);
    }

    private void fetchPhoneAndVerify() {
        mActivity.showLoginLoadingBar(null);
        phoneTokenService.prefetchPhoneNumber(mActivity, new VerifyResultCallback() {

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                mActivity.dismissLoadingBar();
                showNormalVerifyView();
            }

            @Override
            public void onSuccess(String phone) {
                // Stored before the submit so that handleVerifyStatus can still offer one-key
                // confirmation if the submit answers G00000.
                phoneToken = phone;
                verifyPhoneToken(phone);
            }
        });
    }

    private void verifyPhoneToken(String phoneToken) {
        phoneTokenService.submitAsync(phoneToken, new VerifyResultCallback() {

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // G00000 dispatches in one-key mode. Any other failure falls back to the manual
                // form.
                if ("G00000".equals(errorCode)) {
                    dispatchVerifyType(true);
                } else {
                    mActivity.dismissLoadingBar();
                    showNormalVerifyView();
                }
            }

            @Override
            public void onSuccess(String phone) {
                VerificationPhoneEntranceUI.this.phoneToken = phone;
                phoneTokenService.startVerification(mActivity, VerificationPhoneEntranceUI
                        .this.phoneToken);
            }
        });
    }

    private void dispatchVerifyType(boolean oneKey) {
        final CheckEnvResult userProfile = LoginState.getInstance().getUserProfile();
        // Level 1 sends a code, 2 inspects the auth type, and 3 shows the forbidden view. Other
        // levels do nothing here and leave the loading bar shown.
        switch (userProfile.getLevel()) {
            case 1:
                sendVerifyCode(oneKey);
                break;
            case 2:
                handleVerifyStatus(userProfile.getAuthType());
                break;
            case 3:
                mActivity.dismissLoadingBar();
                showForbiddenView();
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode(boolean oneKey) {
        // One-key mode resubmits the stored token, while SMS mode requests a code with the loading
        // bar.
        if (oneKey) {
            verifyOneKeyLogin();
        } else {
            sendSmsCodeWithLoading();
        }
    }

    private void handleVerifyStatus(int authType) {
        // Type 10 offers one-key confirmation of the prefetched number when there is one, 8 is
        // forbidden, and anything else runs the device-verify flow, which ends on the forbidden view.
        if (authType == 10 && !TextUtils.isEmpty(phoneToken)) {
            mActivity.dismissLoadingBar();
            showPhoneVerifyView(phoneToken);
        } else if (authType == 8) {
            mActivity.dismissLoadingBar();
            showForbiddenView();
        } else {
            // Example: a manual SMS submit answers G00000 with level 2 and auth type 10, but the
            // prefetch failed so phoneToken is null. That case skips the one-key view and lands
            // here.
            phoneVerifyHelper
                    .startVerify(areaCode, getPhoneInput(), "", getBizType(), new Callback2() {
                        @Override
                        public void onDone() {
                            mActivity.dismissLoadingBar();
                            showForbiddenView();
                        }
                    });
        }
    }
}
