/*
 * Asks for an SMS code before logging into the account chosen from the multi-account list. A
 * caller uses showForVerify, which sends the first SMS and shows this dialog only when the server
 * answers A00000; a P00223 answer sends the user to slide verification first unless the check
 * level is 3. Once shown, the view starts the resend countdown, whose ticks and end reach the
 * dialog as the CountDownHandler listener to lock and unlock the resend button. A complete code
 * under business type 30 logs in with the chosen account's token, then passes the returned login
 * token to the LoginBridge; success toasts the account name and closes both the dialog and the
 * host activity.
 */
package com.iqiyi.pui.multiAccount;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardUtils;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.LoginBridgeImpl;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.pbui.lite.CountDownHandler;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.email.PDV;
import psdk.v.PTV;
import psdk.email.PVCE;

public class MultiAccountSmsVerifyDialog extends DialogFragment implements CountDownHandler.CountDownListener {
    private View contentView;
    private PBActivity hostActivity;
    private CountDownHandler timerHandler;
    private PVCE codeInputView;
    private PTV resendButton;
    private String phoneNumber;
    private String verifyToken;
    /**
     * Business type sent with each SMS request; only type 30 lets an entered code go on to login.
     */
    private int bizType;
    /**
     * Set by showForVerify to tell onCreateView the first SMS is already sent, so only the
     * countdown starts; left false, onCreateView requests a code itself.
     */
    private boolean fromExternalLaunch;

    public MultiAccountSmsVerifyDialog() {
        this.fromExternalLaunch = false;
        // The handler reports ticks and the end of the countdown to this dialog through the
        // CountDownListener methods.
        this.timerHandler = new CountDownHandler(this);
    }

    private void verifyEnteredCode(String code) {
        // Codes entered under any other business type are ignored.
        if (this.bizType == 30) {
            loginWithSmsCode(this.verifyToken, this.phoneNumber, code);
        }
    }

    /**
     * Back, the cancel icon and a successful login all end here, closing the dialog and then the
     * host activity.
     */
    private void dismissAndFinish() {
        dismiss();
        this.hostActivity.finish();
    }

    private void setupDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Feature 1 removes the title; a transparent background, 0.3 dim with flag 2 and
            // gravity 17 give a centered card over a dimmed screen.
            window.requestFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.3f;
            window.addFlags(2);
            params.gravity = 17;
        }
        // Outside touches don't close it; back closes the dialog and finishes the host.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                MultiAccountSmsVerifyDialog.this.dismissAndFinish();
                return true;
            }
        });
    }

    private void requestSmsCode() {
        // Resends with no slide token and this dialog as the fragment, so a slide check started by
        // a resend uses request code 30008.
        sendSmsRequest(this.hostActivity, this, null, false);
    }

    @Override
    public void onCountDownFinished() {
        if (isAdded()) {
            // Level 4 colour with the button enabled marks resend as available; ticks use level 3
            // with it disabled.
            this.resendButton.setTextcolorLevel(4);
            this.resendButton.setEnabled(true);
            this.resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
        }
    }

    @Override
    public void onCountDownTick(int countdown) {
        if (isAdded()) {
            this.resendButton.setTextcolorLevel(3);
            this.resendButton.setEnabled(false);
            this.resendButton.setText(getString(R.string.psdk_resend_count, new Object[]{Integer.valueOf(countdown)}));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the slide verification started for a resend
        if (requestCode == 30008 && resultCode == -1) {
            sendSmsRequest(this.hostActivity, this, data != null ? data.getStringExtra("token") : null, false);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (PBActivity) context;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.psdk_layout_multi_account_dialog, container);
        setupDialogWindow();
        bindViews(this.contentView);
        // After showForVerify the first SMS is already out, so message 1 only starts the
        // countdown; otherwise a code is requested now, and the countdown starts once the server
        // accepts.
        if (this.fromExternalLaunch) {
            this.timerHandler.sendEmptyMessage(1);
        } else {
            requestSmsCode();
        }
        return this.contentView;
    }

    private void bindViews(View view) {
        this.codeInputView = (PVCE) view.findViewById(R.id.et_verify_code);
        this.resendButton = (PTV) view.findViewById(R.id.tv_resend);
        ImageView cancelView = (PDV) view.findViewById(R.id.psdk_iv_cancel);
        TextView phoneHintView = (TextView) view.findViewById(R.id.tv_phone);
        // The phone number is masked with " **** " by AccountUiHelper before it is shown.
        phoneHintView.setText(getString(R.string.psdk_sms_sended,
                new Object[]{AccountUiHelper.getFormatNumber(null, this.phoneNumber, " **** ")}));
        this.codeInputView.setInputFinishListener(new PVCE.InputFinishListener() {
            public void onInputFinish(String smsCode) {
                MultiAccountSmsVerifyDialog.this.verifyEnteredCode(smsCode);
            }
        });
        this.resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiAccountSmsVerifyDialog.this.requestSmsCode();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiAccountSmsVerifyDialog.this.dismissAndFinish();
            }
        });
        // The keyboard opens on the code field as the view is built.
        KeyboardUtils.showKeyboard(this.codeInputView);
    }

    private void loginWithSmsCode(String token, String phone, String smsCode) {
        final LoginBridge login = new LoginBridgeImpl();
        // Uses the token of the account chosen in the multi-account list together with the SMS
        // code; with no account held, the token is empty.
        AccountListResult.AccountItem account = LoginState.getInstance().getPassportCallback();
        // Arguments: the chosen account's token (empty when LoginState holds none), the entered
        // code, the verification token and the phone number.
        login.loginWithToken(account != null ? account.token : "", smsCode, token, phone, new ResponseCallback() {
            public void onFailed(Object error) {
                if (MultiAccountSmsVerifyDialog.this.isAdded()) {
                    MultiAccountSmsVerifyDialog.this.hostActivity.dismissLoadingBar();
                    if (error instanceof String) {
                        ToastHelper.showToast(MultiAccountSmsVerifyDialog.this.hostActivity, (String) error);
                    } else {
                        ToastHelper.showToast(MultiAccountSmsVerifyDialog.this.hostActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                    // Clearing the field and marking it in error lets the user type a new code,
                    // which fires onInputFinish again.
                    MultiAccountSmsVerifyDialog.this.codeInputView.setText(null);
                    MultiAccountSmsVerifyDialog.this.codeInputView.setErrorPending();
                }
            }

            public void onSuccess(Object loginToken) {
                if (MultiAccountSmsVerifyDialog.this.isAdded()) {
                    // Finger type is reset to 0 before the returned login token, expected to be a
                    // String, is passed on.
                    AuthManager.getInstance().setFingerType(0);
                    MultiAccountSmsVerifyDialog.this.submitLoginWithToken(login, (String) loginToken);
                }
            }
        });
    }

    private void sendSmsRequest(final PBActivity activity, final Fragment fragment, String slideToken, final boolean firstSend) {
        // On the first send the dialog has no views yet, so only a resend locks the resend button
        // while the request runs.
        if (!firstSend) {
            this.resendButton.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        LoginManager.getInstance().sendSmsCodeRaw(this.bizType, this.phoneNumber, this.verifyToken, slideToken, new ResponseCallback<JSONObject>() {
            public void onSuccess(JSONObject responseJson) {
                // Results are dropped when the activity is null or finishing; the check uses the
                // activity passed in rather than isAdded, because on the first send the dialog
                // isn't added yet.
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissLoadingBar();
                    String code = responseJson.optString("code");
                    CheckEnvResult check = UserSession.getInstance().getLoginInfo();
                    if ("A00000".equals(code)) {
                        // First send: the dialog shows itself on the activity's fragment manager;
                        // resend: message 1 starts the countdown.
                        if (firstSend) {
                            MultiAccountSmsVerifyDialog.this.show(activity.getSupportFragmentManager(), "MultiAccountSmsVerifyDialog-->");
                        } else {
                            MultiAccountSmsVerifyDialog.this.timerHandler.sendEmptyMessage(1);
                        }
                    } else if ("P00223".equals(code) && check.getLevel() != 3) {
                        // Slide verification is required before the code can be sent
                        AccountUiHelper.toSlideInspection(activity, fragment, firstSend ? 30007 : 30008, check.getToken(), MultiAccountSmsVerifyDialog.this.bizType);
                    } else {
                        // Any other code shows the server's msg; on a resend the countdown handler
                        // also gets message 2.
                        if (!firstSend) {
                            MultiAccountSmsVerifyDialog.this.timerHandler.sendEmptyMessage(2);
                        }
                        String msg = responseJson.optString("msg");
                        ToastHelper.showToast(activity, msg);
                    }
                }
            }

            public void onFailed(Object error) {
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissLoadingBar();
                    // A network failure sends message 2 for either kind of send and toasts a retry
                    // hint.
                    MultiAccountSmsVerifyDialog.this.timerHandler.sendEmptyMessage(2);
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Stores the business type, phone and verification token, then sends the first SMS with the
     * given slide token; the dialog is shown only once the server accepts. The activity argument
     * serves this request; the hostActivity field is set later in onAttach.
     */
    public void showForVerify(int bizType, String phoneNumber, String verifyToken, PBActivity hostActivity, String slideToken) {
        this.fromExternalLaunch = true;
        this.bizType = bizType;
        this.phoneNumber = phoneNumber;
        this.verifyToken = verifyToken;
        sendSmsRequest(hostActivity, null, slideToken, true);
    }


    /**
     * Passes the login token to the bridge's showPage; a server failure or a network error both
     * clear the code field for another try, differing only in the toast.
     */
    private void submitLoginWithToken(LoginBridge bridge, String token) {
        bridge.showPage(token, new SimpleCallback() {
            public void onFailed(String code, String msg) {
                if (MultiAccountSmsVerifyDialog.this.isAdded()) {
                    MultiAccountSmsVerifyDialog.this.hostActivity.dismissLoadingBar();
                    ToastHelper.showToast(MultiAccountSmsVerifyDialog.this.hostActivity, msg);
                    MultiAccountSmsVerifyDialog.this.codeInputView.setText(null);
                    MultiAccountSmsVerifyDialog.this.codeInputView.setErrorPending();
                }
            }

            public void onNetworkError() {
                if (MultiAccountSmsVerifyDialog.this.isAdded()) {
                    MultiAccountSmsVerifyDialog.this.hostActivity.dismissLoadingBar();
                    ToastHelper.showToast(MultiAccountSmsVerifyDialog.this.hostActivity, R.string.psdk_tips_network_fail_and_try);
                    MultiAccountSmsVerifyDialog.this.codeInputView.setText(null);
                    MultiAccountSmsVerifyDialog.this.codeInputView.setErrorPending();
                }
            }

            public void onSuccess() {
                if (MultiAccountSmsVerifyDialog.this.isAdded()) {
                    MultiAccountSmsVerifyDialog.this.hostActivity.dismissLoadingBar();
                    AccountListResult.AccountItem account = LoginState.getInstance().getPassportCallback();
                    // The toast names the account held in LoginState, or an empty name when none
                    // is held.
                    String accountName = account != null ? account.name : "";
                    ToastHelper.showToast(MultiAccountSmsVerifyDialog.this.hostActivity, String.format(MultiAccountSmsVerifyDialog.this.getString(R.string.psdk_use_account_login), new Object[]{accountName}));
                    MultiAccountSmsVerifyDialog.this.dismissAndFinish();
                }
            }
        });
    }
}
