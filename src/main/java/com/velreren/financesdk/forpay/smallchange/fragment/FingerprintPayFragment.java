/*
 * Screen that pays from the balance by fingerprint. Once the view exists, the presenter set
 * through setPresenter is asked to prepare fingerprint payment with the order and supportType
 * taken from the arguments, and it then calls back into this view. A risk check goes through the
 * SMS dialog: the token from showVerifyRisk or sendSmsSuc is kept in smsToken and sent with the
 * entered code to payByFingerprint. Failures show a shared alert dialog. Cancellation or repeated
 * fingerprint failure switches the host activity to password payment, and result codes go to
 * PayCallbackHolder.fingerprintCallback before the fragment goes back.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.service.tracking.EventTracker;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangeFingerprintPayContract$IView;
import com.velreren.financesdk.forpay.smallchange.contracts.FingerprintPayPresenter;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPaySmsDialog;
import com.velreren.financesdk.forpay.util.NameMaskUtils;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.SpanTextUtil;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class FingerprintPayFragment extends PayBaseFragment implements ISmallChangeFingerprintPayContract$IView {
    private static final String TAG = FingerprintPayFragment.class.getName();
    private OrderInfoModel orderInfo;
    /**
     * Must be set through setPresenter before onViewCreated, which uses it right away.
     */
    FingerprintPayPresenter presenter;
    /**
     * Read from the arguments and passed unchanged to prepareFingerprintPay. It stays 0 when there
     * are no arguments or the key is absent.
     */
    private int supportType;
    /**
     * SMS token from the most recent showVerifyRisk or sendSmsSuc. A resend replaces it, and an
     * entered code is always submitted with whichever token is current.
     */
    private String smsToken;
    /**
     * Found in onViewCreated and must exist before showSmsDialog runs.
     */
    public PlusForPaySmsDialog smsDialog;

    /**
     * Creates the shared mAlertDialog once and then reuses it. Back key, cancel and outside touch
     * are all disabled, so only its buttons close it. Each error handler below reconfigures the
     * buttons and message before showing it.
     */
    private void initLoadingDialog() {
        if (isUiAvailable() && mAlertDialog == null) {
            mAlertDialog = AlertDialogBuilder.create(getActivity(), null);
            mAlertDialog.setBackKeyCancelable(false);
            mAlertDialog.setCancelable(false);
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.setTitleText("");
            mAlertDialog.setTitleTextSize(18);
            mAlertDialog.setMessageTextSize(16.0F);
            mAlertDialog.setButtonTextSize(18.0F);
        }
    }

    //按了手机系统返回按钮,收起键盘
    @Override
    public void onSupportKeyBack() {
        // Reports -199 only when PasswordKeyboard.dismiss() returns true; otherwise this back
        // press does nothing here.
        if (PasswordKeyboard.dismiss()) {
            callBackPayResult(-199, "");
        }
    }

    public void dismissSmsDialog() {
        if (smsDialog != null) {
            // Clears the typed code rather than hiding the dialog.
            smsDialog.clearCode();
        }
    }

    public void showSmsDialog() {
        // Configures and shows the dialog only while isReady() returns false, so a repeated risk
        // prompt does not set it up again.
        if (!smsDialog.isReady()) {
            EventTracker.trackPage("risk_sms", "");
            // The order's mobile number is masked before it is formatted into the message body.
            String phone = NameMaskUtils.maskPhoneNum(orderInfo.getMobile());
            SpannableString body = SpanTextUtil.toColoredSpan(String.format(getResources().getString(R.string.f_sms_for_pay_content), phone),
                    ResourceUtils.getColor(getContext(), R.color.p_color_333333));
            smsDialog.showWithResend(getString(R.string.f_sms_for_pay_title), body);

            smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.SmsCodeListener() {
                @Override
                public void onCodeEntered(String code) {
                    // The entered code is sent to the presenter together with the current
                    // smsToken.
                    presenter.payByFingerprint(orderInfo, smsToken, code);
                }

                @Override
                public void onResendClicked() {
                    // Loading is shown before a new SMS is requested.
                    showPayLoading();
                    presenter.sendSms(orderInfo);
                }

                @Override
                public void onKeyboardCreated() {

                }

                @Override
                public void onKeyboardDismissed() {

                }
            });
        }
    }

    @Override
    public void fingerprintPayCancel() {
        if (isUiAvailable()) {
            Activity activity = getActivity();
            if (activity instanceof SmallChangePlusPayActivity) {
                SmallChangePlusPayActivity context = (SmallChangePlusPayActivity) activity;
                context.showSmallChangePay();
            }
        }
    }

    @Override
    public void fingerprintVerifyFiveError() {
        // Logs the fingerprint failure event, then falls back to password payment.
        EventTracker.track("input_fingerprint", "fail", "");
        toPayByPwd();
    }

    @Override
    public void handlerOtherError(WBankCardPayModel model) {
        if (isUiAvailable()) {
            initLoadingDialog();

            mAlertDialog.setPositiveButtonText("");
            mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
            mAlertDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
            // The negative button closes the dialog and the keyboard, then reports -1.
            mAlertDialog.setNegativeButtonWithColor(getResources().getString(R.string.f_w_i_know), ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PasswordKeyboard.dismiss();
                    callBackPayResult(-1, "");
                }
            });
            mAlertDialog.setMessageText(model.msg);
            // A dialog that is already showing is dismissed first and then shown again with the
            // new message.
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog.show();
        }
    }

    @Override
    public void lessBalanceError(String msg) {
        if (isUiAvailable()) {
            initLoadingDialog();

            mAlertDialog.setPositiveButtonText("");
            mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
            mAlertDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
            mAlertDialog.setNegativeButtonWithColor(getResources().getString(R.string.f_w_i_know), ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callBackPayResult(-198, "");
                }
            });
            mAlertDialog.setMessageText(msg);
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderInfo stays null and supportType stays 0.
        if (getArguments() != null) {
            supportType = getArguments().getInt("supportType");
            orderInfo = (OrderInfoModel) getArguments().getSerializable("OrderInfoModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root.
        return inflater.inflate(R.layout.f_plus_fingerprint_for_pay_fragment, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The SMS dialog is a view inside this layout and is found by id, not created here.
        smsDialog = (PlusForPaySmsDialog) findViewOf(R.id.sms_dialog);
        smsDialog.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backing out of the SMS dialog reports -199, the same code as the system back
                // press.
                callBackPayResult(-199, "");
            }
        });
        presenter.prepareFingerprintPay(orderInfo, supportType);
    }

    @Override
    public void paySmsError() {
        // After a failed SMS payment the typed code is cleared and the keyboard is shown again for
        // another attempt.
        dismissSmsDialog();
        if (smsDialog != null) {
            smsDialog.showKeyboard();
        }
    }

    @Override
    public void paySuc() {
        callBackPayResult(1, "");
    }

    @Override
    public void riskInterceptPay(String msg) {
        if (isUiAvailable()) {
            initLoadingDialog();

            mAlertDialog.setPositiveButtonText("");
            mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
            mAlertDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
            // riskInterceptPay also reports -198, so the callback cannot tell risk interception
            // from low balance by the code alone.
            mAlertDialog.setNegativeButtonWithColor(getResources().getString(R.string.f_w_i_know), ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    callBackPayResult(-198, "");
                }
            });
            mAlertDialog.setMessageText(msg);
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            mAlertDialog.show();
        }
    }

    @Override
    public void sendSmsError() {
        if (smsDialog != null) {
            smsDialog.resetSendButton();
        }
    }

    @Override
    public void sendSmsSuc(String token) {
        // The token is stored before the countdown starts, so later codes go with the new token.
        smsToken = token;
        if (smsDialog != null) {
            smsDialog.startCountdown();
        }
    }

    @Override
    public void showDataError(String msg) {
        ToastUtils2.showToast(getActivity(), msg);
    }

    @Override
    public void showLoading() {
        showPayLoading();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.showToast(getContext(), msg);
    }

    @Override
    public void showVerifyRisk(String token, String phone) {
        // The dialog text uses the masked number from orderInfo.
        smsToken = token;
        showSmsDialog();
    }

    @Override
    public void toPayByPwd() {
        if (isUiAvailable()) {
            Activity activity = getActivity();
            if (activity instanceof SmallChangePlusPayActivity) {
                SmallChangePlusPayActivity context = (SmallChangePlusPayActivity) activity;
                context.showSmallChangePay();
            }
        }
    }

    @Override
    public void showToast(int resource) {
        ToastUtils2.showToastResource(getActivity(), resource);
    }

    @Override
    public void setPresenter(FingerprintPayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shared exit path. It logs the code, passes the code and message to fingerprintCallback when
     * one is registered, then always closes the keyboard and goes back. Codes used in this class:
     * 1 for success, -1 for other errors, -198 for low balance or risk interception, and -199 for
     * back.
     */
    private void callBackPayResult(int resultCode, String message) {
        ErrorLogger.log(TAG, "callBackPayResult:" + resultCode);
        if (PayCallbackHolder.fingerprintCallback != null) {
            ErrorLogger.log(TAG, "resultCode:" + resultCode);
            PayCallbackHolder.fingerprintCallback.onResult(resultCode, message);
        }
        PasswordKeyboard.dismiss();
        doback();
    }
}
