/*
 * Runs the lite SMS-code dialog: it shows the formatted phone number, requests or re-requests a
 * code, and submits what the user typed along a path chosen by the action id. onCreateDialog
 * inflates the layout, reads the arguments, binds the views and posts message 1 to the handler
 * before building the dialog. Code requests go through sendSmsCode into smsCallback; a failure
 * there can open slide inspection, whose result comes back through onActivityResult and triggers a
 * second request that carries the token. onSubmitCode joins the inputs into smsCode and dispatches
 * by actionId to the SMS login, plain verification or fingerprint helpers. Each async callback
 * checks isAdded before touching the UI, dismisses the shared loading dialog and sends message 2
 * to the handler.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.DeviceStatStore;
import com.iqiyi.passportsdk.api.LoginCallback;
import com.iqiyi.passportsdk.api.SmsCallback;
import com.iqiyi.passportsdk.api.VerifyCallback;
import com.iqiyi.passportsdk.bean.UserInfo;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.MonitorUtils;
import com.iqiyi.passportsdk.utils.ReportUtils;
import com.iqiyi.passportsdk.utils.StringUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pbui.dialog.LoadingDialog;
import com.iqiyi.psdk.base.SessionUtils;
import com.iqiyi.psdk.base.login.SmsLoginApi;
import com.iqiyi.psdk.base.utils.CheckUtils;
import com.iqiyi.psdk.base.utils.Pingback;
import com.iqiyi.pui.dialog.DialogUtils;
import com.iqiyi.pui.login.finger.FingerprintHelper;
import com.iqiyi.pui.util.ActionUtils;
import com.iqiyi.pui.verification.VerificationCallback;
import com.iqiyi.pui.verification.VerificationManager;
import com.iqiyi.pui.verify.VerifyHandler;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

import passport.thirdparty.auth.AccountAuthHelper;
import passport.thirdparty.auth.stats.PageStatistics;

/**
 * Acts as the LiteSmsView for the view holder and as the VerifyHandler listener, so the holder and
 * the handler call back into the resend, submit and counter methods below.
 */
public class LiteSmsVerifyUI extends LiteBaseFragment implements LiteSmsView, VerifyHandler.Listener {
    /**
     * Comes from the arguments, or from the saved state when the arguments leave it empty.
     */
    private String phoneNumber;
    private String areaCode = "";
    /**
     * Chooses the rpage name, the submit path in onSubmitCode and whether a send limit shows a
     * dialog; when absent from the arguments it is 0, which falls to the default submitCode path.
     */
    private int actionId;
    /**
     * When true, submitCode sends the code through PassportSdk.submitInspectCode instead of
     * DeviceStatStore.verifySmsCode.
     */
    private boolean inspectFlag;

    /**
     * Rebuilt on each submit by joining the input texts in order.
     */
    private String smsCode;
    private VerifyViewHolder viewHolder;
    private View rootView = null;

    /**
     * 通知界面的句柄
     */
    private VerifyHandler handler = new VerifyHandler(this);
    /**
     * 滑块验证返回的token
     * */
    private String slideToken;

    /**
     * Created lazily by showLoading and reused, so dismissLoading has to tolerate null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Only these four action ids get the two-button dialog when the send limit is reached; all
     * others get a toast.
     */
    private boolean isLimitAction() {
        return actionId == 4 || actionId == 5
                || actionId == 3 || actionId == 2;
    }

    /**
     * Shared by both request paths in sendSmsCode.
     */
    private SmsCallback smsCallback = new SmsCallback() {

        @Override
        public void onSuccess() {
            // Results arrive asynchronously, and activity, viewHolder and getString depend on the
            // fragment still being attached.
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            ToastUtils.show(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // Moves focus back to the first input before the inputs are cleared for the new code.
            viewHolder.codeIndex = 0;
            onViewCreated(viewHolder.getFocusedInput());
            for (TextView input : viewHolder.codeInputs) {
                input.setText(null);
            }
        }

        @Override
        public void onFailed(String code, String error) {
            // Reported before the attachment check, so the failure is counted even after the
            // dialog is gone.
            ReportUtils.reportFailure(getRpage(), code);
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            handler.sendEmptyMessage(2);
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            //如果滑块验证
            if ("".equals(code) && userInfo.getCode() != 3) {
                // Request code 1505 is the one onActivityResult checks; returning here skips the
                // error toast because the slide page takes over.
                PassportHelper.toSlideInspection(activity, LiteSmsVerifyUI.this, 1505,
                        userInfo.getSlideToken(), ActionUtils.getVerifyType(getActionId()));
                return;
            }
            ToastUtils.show(activity, error);
        }

        @Override
        public void onLimitReached() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            if (LiteSmsVerifyUI.this.isLimitAction()) {
                // Saves what was typed before the dialog can send the user to another screen.
                recordInput(viewHolder.getFocusedInput());
                DialogUtils.showTwoButtonDialog(activity,
                        getString(R.string.psdk_sms_over_limit_tips),
                        getString(R.string.psdk_btn_cancel), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                            }
                        },

                        getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Clears the login flag, then opens PhoneAccountActivity with
                                // action id 26 and the same phone, area code and current action
                                // id, and finishes this activity.
                                LoginManager.getInstance().setLoginFlag(false);
                                Intent intent = new Intent();
                                intent.setClass(activity, PhoneAccountActivity.class);
                                intent.putExtra("actionid", 26);
                                intent.putExtra("phoneNumber", phoneNumber);
                                intent.putExtra("areaCode", areaCode);
                                intent.putExtra("page_action_vcode", getActionId());
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });
            } else {
                ToastUtils.show(activity, R.string.psdk_sms_over_limit_tips);
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            // Network errors reset the handler state with message 2 but leave the typed digits in
            // place.
            Pingback.sendClick("", getRpage());
            dismissLoading();
            handler.sendEmptyMessage(2);
            ToastUtils.show(activity, R.string.psdk_net_err);
        }
    };

    /** 触发显示指纹识别 */
    private void showFingerprint() {
        // activity is cast to Activity because the fingerprint helper takes a plain Activity.
        FingerprintHelper.showFingerprintDialog((Activity) activity);
    }

    /** UI widget binding */
    private void initViews() {
        // Has to run before the listeners below, which use viewHolder when they are clicked.
        viewHolder = new VerifyViewHolder(rootView, this);

        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendClick("", getRpage());
                // A logged-in user goes back to the previous screen; otherwise the lite SMS login
                // dialog is shown.
                if (SessionUtils.isLoggedIn()) {
                    returnToPrevious();
                } else {
                    LiteSmsLoginUI.showIn(activity);
                }
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendClick("", getRpage());
                // Closing records the focused input, then finishes the whole host activity rather
                // than just the dialog.
                recordInput(viewHolder.getFocusedInput());
                activity.finish();
            }
        });
    }

    private String getFormattedPhone() {
        // Combines areaCode and phoneNumber for the phone label filled in by initPhoneInfo.
        return StringUtils.formatPhone(this.areaCode, this.phoneNumber);
    }

    /**
     * With no arguments the fields keep their defaults, and initPhoneInfo may then fill the phone
     * from the saved state.
     */
    private void readArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            phoneNumber = arguments.getString("phoneNumber", "");
            areaCode = arguments.getString("areaCode", "");
            actionId = arguments.getInt("page_action_vcode");
            inspectFlag = arguments.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Checks the phone first and starts verification only on success; a failure with a code shows
     * its message in a dialog, and a failure without one shows the network-retry toast.
     */
    private void verifyIdentity() {
        final VerificationManager verificationManager = new VerificationManager();
        verificationManager.checkPhone(areaCode, phoneNumber, new VerificationCallback() {
            @Override
            public void onSuccess(String s) {
                verificationManager.startVerify(activity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String error) {
                activity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) {
                    DialogUtils.showDialog(activity, error, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastUtils.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * A success hands the returned token to loginWithCode, which finishes the login; the failure
     * branches reset the input for a retry.
     */
    private void verifyLoginCode() {
        SmsLoginApi.getInstance().loginBySmsCode(getLoginType(), areaCode,
                phoneNumber, smsCode, new VerifyCallback() {
                    @Override
                    public void loginWithCode(String token, boolean isRegister) {
                        LiteSmsVerifyUI.this.loginWithCode(token, isRegister);
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        handler.sendEmptyMessage(2);

                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.startsWith("")
                                    || msg.startsWith("")) {
                                // Shows only the text after the first '#', for example "A#Wrong
                                // code" becomes "Wrong code"; without '#', indexOf gives -1 and
                                // substring(0) keeps the whole message.
                                int pos = msg.indexOf('#');
                                String desc = msg.substring(pos+1);
                                DialogUtils.showSingleButtonDialog(activity, desc, null);
                                return;
                            }
                        }

                        // Other messages, including null or empty ones, go to the regular
                        // error-and-reset path with no code.
                        showErrorAndReset(msg, null);
                    }

                    @Override
                    public void onLoginProtect(String errMsg) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        handler.sendEmptyMessage(2);
                        // A protected account gets its own dialog, and the inputs are not cleared.
                        DialogUtils.showProtectDialog(activity, errMsg, getRpage());
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        Pingback.sendClick("", getRpage());
                        handler.sendEmptyMessage(2);
                        showErrorAndReset(getString(R.string.psdk_net_err), null);
                    }
                });
    }

    /**
     * Check and submit sms verification code for validation.
     */
    private void submitCode() {
        // Serves both the inspect path and the plain verification path chosen at the end of
        // submitCode.
        LoginCallback loginCallback = new LoginCallback() {

            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                handler.sendEmptyMessage(2);
                dismissLoading();
                ToastUtils.show(activity, R.string.psdk_phone_my_account_vcode_success);
                // 验证成功后继续校验手机号
                if (actionId == 9) {
                    // Only action id 9 goes on to the phone identity check after the code is
                    // accepted; other ids stop at the toast.
                    verifyIdentity();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                ReportUtils.reportFailure(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                showErrorAndReset(error, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                Pingback.sendClick("", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showErrorAndReset(getString(R.string.psdk_net_err), null);
            }
        };

        // inspectFlag chooses between the two verification back ends, and both report to the same
        // loginCallback.
        if (inspectFlag) {
            PassportSdk.submitInspectCode(smsCode, loginCallback);
        } else {
            DeviceStatStore.getInstance().verifySmsCode(areaCode, smsCode, phoneNumber, getLoginType(), loginCallback);
        }
    }

    /**
     * Names the page for pingbacks and failure reports: action id 9 maps to "ol_verification_sms",
     * and every other id maps to "sl_input_verification".
     */
    private String getRpage() {
        if (actionId == 9) {
            return "ol_verification_sms";
        }

        return "sl_input_verification";
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(boolean sendMessageNow) {
        // Shows loading and sends message 1 before the request, so the handler state changes even
        // when the response is slow.
        showLoading();
        Pingback.sendClick("", getRpage());

        handler.sendEmptyMessage(1);

        // The token path is used only after slide inspection, where onActivityResult has just set
        // slideToken.
        if (sendMessageNow) {
            DeviceStatStore.getInstance().requestSmsCodeWithToken(getLoginType(), phoneNumber, areaCode, slideToken, smsCallback);
        } else {
            DeviceStatStore.getInstance().requestSmsCode(getLoginType(), phoneNumber, areaCode, smsCallback);
        }
    }

    @Override
    protected int getActionId() {
        return actionId;
    }

    /**
     * 填充验证码输入框
     * @param code
     */
    public void fillCode(String code) {
        // Hands the code to the view holder, which spreads it over the inputs.
        viewHolder.setCode(code);
    }

    @Override
    protected void handleBack() {
        Pingback.sendClick("", getRpage());
        // skipBackNavigation keeps the dialog in place and only saves the typed input; otherwise
        // back behaves like the back icon.
        if (skipBackNavigation) {
            recordInput(viewHolder.getFocusedInput());
        } else {
            if (SessionUtils.isLoggedIn()) {
                returnToPrevious();
            } else {
                LiteSmsLoginUI.showIn(activity);
            }
        }
    }

    /** 关闭loading的窗口 */
    protected void dismissLoading() {
        // The null check is needed because the dialog exists only after showLoading has run once.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showErrorAndReset(String text, String code) {
        // Drops any pending digits so a stale fill is not applied after the reset.
        viewHolder.pendingDigits = null;

        // Puts every indicator in the enabled and selected state to mark the failed attempt.
        for (View indicator : viewHolder.codeIndicators) {
            indicator.setEnabled(true);
            indicator.setSelected(true);
        }
        ToastUtils.show(activity, text);
        // As in smsCallback.onSuccess, the index is reset before clearing so focus lands on the
        // first input.
        viewHolder.codeIndex = 0;
        viewHolder.getFocusedInput().requestFocus();

        for (TextView input : viewHolder.codeInputs) {
            input.setText(null);
        }
        viewHolder.canResend = true;
        // Allows a resend, then runs resendTask 850 ms later through the holder's view.
        viewHolder.handlerView.postDelayed(viewHolder.resendTask, 850L);
    }

    @Override
    public void resendSmsCode() {
        // A user-triggered resend always takes the plain request without the slide token.
        sendSmsCode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1505 matches the request code used in smsCallback.onFailed; a null result clears
        // slideToken so no older token is resent.
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {//滑块验证返回
            if (data != null) {
                slideToken = data.getStringExtra("token");
            } else {
                slideToken = null;
            }
            sendSmsCode(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rootView must exist before initViews, and readArguments must run before initPhoneInfo
        // and getRpage, which read phoneNumber and actionId.
        rootView = View.inflate(activity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        initViews();
        initPhoneInfo(savedInstanceState);

        PageStatistics.start(activity);
        Pingback.sendPage(getRpage());
        return buildDialog(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending message 1 so the handler does not act on it after the view is gone.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the focused input to onViewCreated, which here only forwards to the base class.
        onViewCreated(viewHolder.getFocusedInput());
    }

    /**
     * 显示loading的窗口
     */
    protected void showLoading() {
        String message = activity.getString(R.string.psdk_loading_wait);

        // Creating or showing the dialog may throw; the exception is logged and the request still
        // continues.
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
                loadingDialog.setMessage(message);
                // Back can cancel the loading dialog, but a touch outside it does not.
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
            }

            if (!CheckUtils.isEmpty(message)) {
                loadingDialog.setLoadingMessage(message);
            }
            loadingDialog.show();
        } catch(Exception e) {
            LogUtils.log("showLoading", e.toString());
        }
    }

    @Override
    public void enableResendButton() {
        viewHolder.verifyCodeText.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.verifyCodeText.setEnabled(true);
    }

    @Override
    public void onSubmitCode() {
        Pingback.sendClick("", getRpage());
        // Clears pending digits so a fill arriving during submission does not change the inputs.
        viewHolder.pendingDigits = null;

        showLoading();
        // Reset before joining, so an input list of "1", "2", "3", "4" gives "1234" rather than
        // appending to the last code.
        smsCode = "";

        for (EditText codeInput : viewHolder.codeInputs) {
            smsCode += codeInput.getText().toString();
        }

        // Ids 1, 4 and 5 go to SMS login, 14 to fingerprint login with the secure token, 141 to
        // fingerprint verification, 13 to bind or code login depending on the fingerprint-login
        // flag, and all others to submitCode.
        switch (actionId) {
            case 1:
            case 4:
            case 5:
                verifyLoginCode();
                break;
            case 14:
                String pbna = DeviceStatStore.getInstance().getSecureToken();
                FingerprintHelper.loginFingerprint(activity, pbna, smsCode);
                break;
            case 141:
                FingerprintHelper.verifyFingerprint(activity, smsCode, null, handler);
                break;
            case 13:
                if (LoginManager.getInstance().isFingerprintLogin()) {
                    FingerprintHelper.bindFingerprint(activity, smsCode, null,  handler);
                } else {
                    FingerprintHelper.loginFingerprintWithCode(activity, smsCode, null, handler);
                }
                break;
            default:
                submitCode();
                break;
        }
    }

    @Override
    public void showRemainCounter(int seconds) {
        // Shows the remaining seconds, for example 30, in the resend text and disables it until
        // enableResendButton runs.
        viewHolder.verifyCodeText.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, seconds));
        viewHolder.verifyCodeText.setEnabled(false);
    }

    /**
     * Callers pass the phone number, area code, action id and inspect flag in the bundle;
     * readArguments reads them when the dialog is created.
     */
    public static void showDialog(FragmentManager fragmentManager, String popTag, Bundle bundle) {
        LiteSmsVerifyUI dialog = new LiteSmsVerifyUI();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, popTag);
    }

    private void initPhoneInfo(Bundle savedInstanceState) {
        // Falls back to the saved state only when the arguments gave no phone number.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        viewHolder.phoneText.setText(getFormattedPhone());
        // Sends message 1 once at creation, as sendSmsCode does before each request.
        handler.sendEmptyMessage(1);
        viewHolder.pendingDigits = null;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    /**
     *
     * @param isRegister
     *            isRegister表示该账号是否为是快速注册接口发现该账号不存在从而注册的新账号
     */
    private void loginWithCode(String token, final boolean isRegister) {
        // A new account with no current user and account auth enabled closes this dialog and
        // starts the auth flow; every other success shows the fingerprint prompt, with a
        // registration toast first for new accounts.
        SessionUtils.loginWithToken(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The pingback and monitor event run before the attachment check, so they are
                // recorded even if the dialog is already gone.
                Pingback.sendPage("");
                MonitorUtils.logEvent("LoginBySMSUI");

                if (!isAdded()) {
                    return;
                }
                recordInput(viewHolder.getFocusedInput());
                dismissLoading();

                if (isRegister) {
                    boolean hasLogin = LoginManager.getInstance().getCurrentUser() != null;
                    if (!hasLogin && AccountAuthHelper.getInstance().isEnabled()) {
                        dismiss();
                        AccountAuthHelper.getInstance().start(activity);
                        return;
                    }

                    ToastUtils.show(activity, getString(R.string.psdk_phone_my_account_reg_success));
                    showFingerprint();
                } else {
                    showFingerprint();
                }
            }

            @Override
            public void onFailed(String code, String error) {
                ReportUtils.reportFailure(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);

                showErrorAndReset(error, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                Pingback.sendClick("", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showErrorAndReset(getString(R.string.psdk_net_err), null);
            }
        });
    }
}
