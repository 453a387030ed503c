/*
 * Shows a dialog that asks for an SMS code sent to a phone number, runs a resend countdown, and
 * submits the finished code to a device request chosen by type. There are two ways in.
 * showForVerify requests the code first and shows the dialog only after the server accepts. A
 * dialog shown directly with arguments makes onCreateDialog request the code itself. Both go
 * through requestSmsCode, whose reply starts the countdown, routes to slide inspection (returning
 * through onActivityResult), or reports an error. The countdown handler calls onCountDownTick and
 * onCountDownFinished to lock and unlock resend, and VerifyCodeListener hears each entered code
 * and each verified success.
 */
package com.iqiyi.pexui.mdevice;

import app.login.lite.keyboard.AccountUiHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.CountDownHandler;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.PTV;
import psdk.email.PVCE;

public class VerifyCodeDialog extends DialogFragment implements CountDownHandler.CountDownListener {

    private String phone;
    private int type;
    private PBActivity activity;
    private PTV resendButton;
    private PVCE codeInput;
    /**
     * Set by showForVerify, which tells onCreateDialog that a code was already sent, so it only
     * starts the countdown instead of requesting another.
     */
    private boolean fromExternal = false;
    /**
     * Message 1 is sent after a code goes out and message 2 after a failed request; the handler
     * reports back through this dialog's CountDownListener methods.
     */
    private CountDownHandler handler = new CountDownHandler(this);

    private VerifyCodeListener verifyListener;

    /**
     * Types 24 and 25 go to setMdevice and type 52 to unbindMdevice, both answered by smsCallback;
     * any other type sends nothing. The listener gets the code in every case, right after the
     * request starts and before any reply.
     */
    private void requestVerify(final String code) {
        if (type == 24 || type == 25) {
            MdeviceApiNew.setMdevice(type, UserInfoHelper.getAreaCode(), code, phone, smsCallback);
            PassportLogger.log("VerifyCodeDialog", "request setMdevice");
        }

        if (type == 52) {
            MdeviceApiNew.unbindMdevice(type, UserInfoHelper.getAreaCode(), code, phone, smsCallback);
            PassportLogger.log("VerifyCodeDialog", "request unbindMdevice");
        }

        if (verifyListener != null) {
            verifyListener.onCodeInput(code);
        }

    }

    /**
     * Both checks on isAdded guard against a reply arriving after the dialog has been dismissed,
     * when getString would throw and the views are gone.
     */
    private ResponseCallback<JSONObject> smsCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            if (!isAdded()) {
                return;
            }
            String code = jsonObject.optString("code");
            // Only A00000 notifies success and closes the dialog. Any other code shows the server
            // message and empties the input so a new code can be typed.
            if ("A00000".equals(code)) {
                if (verifyListener != null) {
                    verifyListener.onSuccess();
                }
                dismiss();
            } else {
                PassportLogger.log("VerifyCodeDialog", "code is " + code);
                String msg = jsonObject.optString("msg");
                ToastHelper.showToast(activity, msg);
                codeInput.setText(null);
                codeInput.setErrorPending();
            }
        }

        @Override
        public void onFailed(Object o) {
            if (!isAdded()) {
                return;
            }
            ToastHelper.showToast(activity, getString(R.string.psdk_tips_network_fail_and_try));
            codeInput.setText(null);
            codeInput.setErrorPending();
        }
    };

    private void resendSmsCode() {
        // showDialog false means the dialog is already on screen, so the resend button is disabled
        // during the request and the countdown starts on success.
        requestSmsCode(activity, this, null, false);
    }

    @Override
    public void onCountDownFinished() {
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(4);
        resendButton.setEnabled(true);
        resendButton.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    @Override
    public void onCountDownTick(int i) {
        if (!isAdded()) {
            return;
        }
        resendButton.setTextcolorLevel(3);
        resendButton.setEnabled(false);
        // i is the remaining count formatted into the button label, e.g. 59 goes into
        // psdk_resend_count. Resend stays disabled until onCountDownFinished.
        resendButton.setText(getString(R.string.psdk_resend_count, i));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9595 is the request code requestSmsCode passes to slide inspection while the dialog is
        // showing. On RESULT_OK the code is requested again with the returned token, which stays
        // null when no data came back.
        if (requestCode == 9595) {
            if (resultCode == Activity.RESULT_OK) {
                String token = null;
                if (data != null) {
                    token = data.getStringExtra("token");
                }
                requestSmsCode(activity, this, token, false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PBActivity; any other host makes this cast throw ClassCastException.
        activity = (PBActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, com.iqiyi.psdk.baseui.R.style.psdk_Theme_dialog);
        View contentView = View.inflate(activity, R.layout.psdk_verify_code_dialog, null);
        dialog.setContentView(contentView);

        // Without arguments, phone and type keep the values showForVerify stored.
        Bundle extra = getArguments();
        if (extra != null) {
            phone = extra.getString("phone");
            type = extra.getInt("type");
        }

        if (type == 52) {
            AltPingbackSender.sendAct("devmng-maincls-verpop");
        }

        if (dialog.getWindow() != null) {
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = PBUtils.dpToPxDefault(270.0F);
            lp.gravity = Gravity.CENTER;
        }

        // Views are looked up before the countdown or resend starts, because both touch
        // resendButton.
        initViews(contentView);
        if (fromExternal) {
            //由外部触发时时间倒计时
            handler.sendEmptyMessage(1);
        } else {
            //内部触发需发送验证码
            resendSmsCode();
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initViews(View contentView) {
        codeInput = contentView.findViewById(R.id.et_verify_code);
        resendButton = contentView.findViewById(R.id.tv_resend);
        TextView cancelButton = contentView.findViewById(R.id.tv_cancel);
        TextView phoneView = contentView.findViewById(R.id.tv_phone);
        String formatPhone = AccountUiHelper.getFormatNumber(null, phone, " **** ");
        phoneView.setText(getString(R.string.psdk_sms_sended, formatPhone));

        // Verification starts as soon as the input reports a complete code.
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {

            @Override
            public void onInputFinish(String code) {
                requestVerify(code);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendSmsCode();
            }
        });
    }

    /**
     * showDialog true means the dialog is not on screen yet: success shows it, and slide
     * inspection gets request code 9494. false means it is showing: success sends countdown
     * message 1, other codes send 2, and inspection gets 9595. The loading bar goes up on the
     * given activity and both callbacks dismiss it.
     */
    private void requestSmsCode(final PBActivity activity, final Fragment fragment, String token, final boolean showDialog) {
        if (!showDialog) {
            resendButton.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getSmsCode(type, phone, UserInfoHelper.getAreaCode(), token, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply can outlive the screen, so a finishing activity drops it before any UI
                // work.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                String code = jsonObject.optString("code");
                CheckEnvResult result = UserSession.getInstance().getLoginInfo();
                if ("A00000".equals(code)) {
                    if (showDialog) {
                        show(activity.getSupportFragmentManager(), "VerifyCodeDialog");
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else if ("P00223".equals(code) && result.getLevel() != 3) {
                    AccountUiHelper.toSlideInspection(activity, fragment,
                            showDialog ? 9494 : 9595, result.getToken(), type);
                } else {
                    if (!showDialog) {
                        handler.sendEmptyMessage(2);
                    }
                    String msg = jsonObject.optString("msg");
                    ToastHelper.showToast(activity, msg);
                }
            }

            @Override
            public void onFailed(Object o) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    public void showForVerify(int type, String phone, PBActivity activity, Fragment fragment, String token) {
        // Once the dialog is shown, onCreateDialog sees this flag and starts the countdown instead
        // of sending a second code.
        fromExternal = true;
        this.type = type; this.phone = phone;
        // The dialog is shown from the success callback, not here, so a failed request never opens
        // it.
        requestSmsCode(activity, fragment, token, true);
    }

    public void setVerifyListener(VerifyCodeListener listener) {
        this.verifyListener = listener;
    }

    interface VerifyCodeListener {
        void onSuccess();
        void onCodeInput(String code);
    }
}
