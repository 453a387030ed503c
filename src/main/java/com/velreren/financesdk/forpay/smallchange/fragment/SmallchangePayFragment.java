/*
 * Runs a small-change payment screen. It reads an OrderInfoModel from the arguments, then asks for
 * either the wallet password or an SMS code, and hands what the user enters to
 * SmallChangePayPresenter. The presenter answers through the view-contract methods. These clear
 * inputs for a retry, switch to a risk SMS step, or show a shared alert dialog. Every exit goes
 * through callBackPayResult, which reports an int code to the static PayCallbackHolder callback
 * and then leaves the screen: 1 on success, -199 on back or cancel, -1 after an acknowledged
 * error, and -198 after the low-balance dialog. setPresenter must run before onViewCreated,
 * because the first verification step calls the presenter at once.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangePayContract$IView;
import com.velreren.financesdk.forpay.smallchange.contracts.SmallChangePayPresenter;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPayNewPwdDialog;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPaySmsDialog;
import com.velreren.financesdk.forpay.util.SpanTextUtil;
import com.velreren.financesdk.forpay.util.NameMaskUtils;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.service.tracking.EventTracker;

/**
 * 小额支付Fragment
 */

public class SmallchangePayFragment extends PayBaseFragment implements ISmallChangePayContract$IView, View.OnClickListener {

    private final static String TAG = SmallchangePayFragment.class.getName();

    /**
     * Set only through setPresenter. It is used as soon as onViewCreated starts a verification
     * step, so it must be assigned before the view is created.
     */
    private SmallChangePayPresenter mPresenter;

    /**
     * Both dialogs are views inside the inflated layout. They stay null until onCreateView runs,
     * which is why the later helpers check for null.
     */
    private PlusForPayNewPwdDialog mPwdDialog;
    public PlusForPaySmsDialog mSmsDialog;

    private String mPayPwd;
    /**
     * SMS key from sendSmsSuc or showVerifyRisk. It is sent back with the entered code, and stays
     * null until one of those two callbacks has run.
     */
    private String mSmsToken;

    /**
     * Starts as an empty model so onViewCreated has something to read when there are no arguments.
     * When arguments exist it is replaced by whatever is stored under "OrderInfoModel".
     */
    private OrderInfoModel mOrderInfoModel = new OrderInfoModel();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setPresenter(SmallChangePayPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderInfoModel = (OrderInfoModel) getArguments().getSerializable("OrderInfoModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view does not take layout parameters from
        // the container.
        View rootView = inflater.inflate(R.layout.f_plus_for_pay_fragment, null, false);
        mPwdDialog = (PlusForPayNewPwdDialog) rootView.findViewById(R.id.pwd_dialog);
        mSmsDialog = (PlusForPaySmsDialog) rootView.findViewById(R.id.sms_dialog);
        return rootView;
    }

    @Override
    public void onDetach() {
        // Each dialog is dismissed only if it reports ready, and the shared alert only if it is
        // showing. This closes whatever is open before the fragment detaches.
        if(null != mPwdDialog && mPwdDialog.isReady()) {
            mPwdDialog.dismiss();
        }
        if(null != mSmsDialog && mSmsDialog.isReady()) {
            mSmsDialog.dismiss();
        }
        if (null != mAlertDialog && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button on either dialog counts as a cancel: it reports -199 and leaves the
        // screen.
        mPwdDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackPayResult(-199, "");
            }
        });
        mSmsDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackPayResult(-199, "");
            }
        });
        // An is_wallet_pwd_set value of 1 selects password entry. Any other value, such as 0,
        // selects SMS verification.
        if(mOrderInfoModel.getIs_wallet_pwd_set() == 1) {
            showPwdVerify();
        } else {
            showSmsVerify();
        }
    }

    // 取消支付 返回
    @Override
    public void onSupportKeyBack() {
        // Cancel is reported only when PasswordKeyboard.dismiss() returns true. Otherwise the back
        // key does nothing here.
        if (PasswordKeyboard.dismiss()) {
            callBackPayResult(-199, "");
        }
    }

    /**
     * Builds the single alert dialog lazily and reuses it for every error. Each error method
     * re-sets the buttons and the message before showing it. The early return leaves mAlertDialog
     * untouched, so callers check isUiAvailable themselves before using it.
     */
    private void initErrorDialog() {
        if (!isUiAvailable()) {
            return;
        }
        if (mAlertDialog == null) {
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

    /**
     * Ending the password "loading" state only clears the entered digits, so the user can type
     * again.
     */
    public void hidePwdLoading() {
        if (null != mPwdDialog) mPwdDialog.clearPassword();
    }

    public void hideSmsLoading() {
        if (null != mSmsDialog) mSmsDialog.clearCode();
    }

    /**
     * After a wrong password the digits are cleared and the keyboard reopens, leaving the password
     * dialog in place for a retry.
     */
    @Override
    public void pwdError() {
        hidePwdLoading();
        if (null != mPwdDialog) mPwdDialog.showKeyboard();
    }

    @Override
    public void paySuc() {
        callBackPayResult(1, "");
    }

    @Override
    public void showVerifyRisk(String smsKey, String riskKey) {
        dismissPwdDialog();
        this.mSmsToken = smsKey;
        showRiskSmsVerify(riskKey);
    }

    public void dismissPwdDialog() {
        if(null != mPwdDialog) {
            mPwdDialog.dismiss();
        }
    }

    @Override
    public void pwdLockError(String msg) {
        if (!isUiAvailable()) {
            return;
        }
        initErrorDialog();
        // In the lock dialog, the positive button starts a password reset through the presenter.
        // The negative button ends the payment with -1.
        mAlertDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));
        mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        mAlertDialog.setNegativeButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_666666));
        mAlertDialog.setNegativeButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));

        mAlertDialog.setPositiveButton(getResources().getString(R.string.reset), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPresenter.resetPwd(getContext());
            }
        });
        mAlertDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBackPayResult(-1, "");
            }
        });
        mAlertDialog.setMessageText(msg);
        // The dialog is dismissed before show() so that one already on screen is shown again with
        // the new message and buttons.
        if (mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        mAlertDialog.show();
    }

    @Override
    public void sendSmsError() {
        // Resets the send button after a failed send so the user can request another code.
        if(null != mSmsDialog) mSmsDialog.resetSendButton();
    }

    @Override
    public void paySmsError() {
        hideSmsLoading();
        if (null != mSmsDialog) {
            mSmsDialog.showKeyboard();
        }
    }

    @Override
    public void showDataError(String msg) {
        // Unlike showToast(String), this shows the message without checking isUiAvailable or
        // testing for an empty text.
        ToastUtils2.showToast(getActivity(), msg);
    }

    @Override
    public void showLoading() {
        showPayLoading();
    }

    @Override
    public void dismissDefaultLoading() {
        dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            if (!isUiAvailable()) {
                return;
            }
            ToastUtils2.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtils2.showToastResource(getActivity(), resId);
    }

    public void showPwdVerify() {
        // The isReady guard stops the dialog from opening twice and the callback from being
        // registered again.
        if(!mPwdDialog.isReady()) {
            EventTracker.trackPage("input_paycode", "");
            mPwdDialog.show();
            mPwdDialog.setOnVerifyPwdCallback(new PlusForPayNewPwdDialog.PwdVerifyCallback() {
                @Override
                public void onPwdComplete(String s) {
                    mPayPwd = s;
                    showPayLoading();
                    // A plain password payment passes empty strings for the SMS token and the
                    // code.
                    mPresenter.payWithPwd("input_paycode", mOrderInfoModel, mPayPwd, "", "");
                }
            });
        }
    }

    public void showSmsVerify() {
        // The SMS request goes out, with the loading state on, even when the dialog is already
        // ready. The countdown starts only once sendSmsSuc delivers the key.
        showPayLoading();
        mPresenter.sendSms(mOrderInfoModel);
        if(!mSmsDialog.isReady()) {
            EventTracker.trackPage("pay_sms", "");
            // Inserts the masked mobile number into the content template and colours the whole
            // span.
            SpannableString contentStr = SpanTextUtil.toColoredSpan(String.format(getResources().getString(R.string.f_sms_for_pay_content), NameMaskUtils.maskPhoneNum(mOrderInfoModel.getMobile())),
                    ResourceUtils.getColor(getContext(), R.color.p_color_333333));
            mSmsDialog.showWithCountdown(getString(R.string.f_sms_for_pay_title), contentStr);
            mSmsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.SmsCodeListener() {
                @Override
                public void onKeyboardCreated() {}

                @Override
                public void onKeyboardDismissed() {}

                @Override
                public void onResendClicked() {
                    showPayLoading();
                    mPresenter.sendSms(mOrderInfoModel);
                }

                @Override
                public void onCodeEntered(String code) {
                    showPayLoading();
                    // Sends the code with the token from the latest sendSmsSuc. A resend replaces
                    // that token, so only the newest one is used.
                    mPresenter.payWithSms("pay_sms", mOrderInfoModel, mSmsToken, code);
                }
            });
        }
    }

    public void showRiskSmsVerify(final String riskToken) {
        if(!mSmsDialog.isReady()) {
            EventTracker.trackPage("risk_sms", "");
            SpannableString contentStr = SpanTextUtil.toColoredSpan(String.format(getResources().getString(R.string.f_sms_for_pay_content), NameMaskUtils.maskPhoneNum(mOrderInfoModel.getMobile())),
                    ResourceUtils.getColor(getContext(), R.color.p_color_333333));
            // Opens with a resend option rather than a countdown, since in the risk path no code
            // has been requested yet.
            mSmsDialog.showWithResend(getString(R.string.f_sms_for_pay_title), contentStr);
            mSmsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.SmsCodeListener() {
                @Override
                public void onKeyboardCreated() {}

                @Override
                public void onKeyboardDismissed() {}

                @Override
                public void onResendClicked() {
                    showPayLoading();
                    mPresenter.sendSms(mOrderInfoModel);
                }

                @Override
                public void onCodeEntered(String code) {
                    showPayLoading();
                    // Unlike the plain SMS path, this pays through payWithPwd. The risk token, the
                    // SMS token and the entered code make up the request.
                    mPresenter.payWithPwd("input_paycode", mOrderInfoModel, riskToken, mSmsToken, code);
                }
            });
            // Re-binds the back button to cancel (-199) for the risk step.
            mSmsDialog.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackPayResult(-199, "");
                }
            });
        }
    }

    @Override
    protected void setDialogsLoading(boolean isLoading) {
        super.setDialogsLoading(isLoading);
        if(mSmsDialog != null){
            mSmsDialog.applyTheme(isLoading);
        }
        if(mPwdDialog != null){
            mPwdDialog.applyTheme(isLoading);
        }
    }

    @Override
    public void handlerOtherError(WBankCardPayModel model) {
        if (!isUiAvailable()) {
            return;
        }
        initErrorDialog();
        mAlertDialog.setPositiveButtonText("");
        mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        mAlertDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
        mAlertDialog.setNegativeButtonWithColor(getResources().getString(R.string.f_w_i_know), ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBackPayResult(-1, "");
            }
        });
        mAlertDialog.setMessageText(model.msg);
        if (mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        mAlertDialog.show();
    }

    @Override
    public void riskInterceptPay(String msg) {
        if (!isUiAvailable()) {
            return;
        }
        initErrorDialog();
        mAlertDialog.setPositiveButtonText("");
        mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        mAlertDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
        mAlertDialog.setNegativeButtonWithColor(getResources().getString(R.string.f_w_i_know), ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBackPayResult(-1, "");
            }
        });
        mAlertDialog.setMessageText(msg);
        if (mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        mAlertDialog.show();
    }

    @Override
    public void lessBalanceError(String msg) {
        if (!isUiAvailable()) {
            return;
        }
        initErrorDialog();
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
        if (mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        mAlertDialog.show();
    }

    @Override
    public void sendSmsSuc(String smsKey) {
        this.mSmsToken = smsKey;
        if(null != mSmsDialog) mSmsDialog.startCountdown();
    }

    /**
     * Logs the code and notifies the static callback only if one is registered. It then closes the
     * keyboard and goes back in every case, so each call ends this screen whether or not anyone
     * receives the result.
     */
    private void callBackPayResult(int code, String result) {
        ErrorLogger.log(TAG, "callBackPayResult:" + code);
        if (null != PayCallbackHolder.payResultCallback) {
            ErrorLogger.log(TAG, "resultCode:" + code);
            PayCallbackHolder.payResultCallback.onResult(code, result);
        }
        PasswordKeyboard.dismiss();
        doback();
    }
}
