/*
 * Provides the shared base for the two bank-card password steps, one where the password is entered
 * and one where it is confirmed. It reads order_code and fromPage from the arguments, keeps the
 * presenter handed in through setPresenter, and maps the view contract onto the base password
 * fragment's loading, content and input-clearing calls. A top-right skip label opens a give-up
 * dialog; giving up sends result 9. Subclasses fill in setupTitle, onPasswordComplete,
 * validateSuccess and setPwdSuc, whose defaults here do nothing.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdPresenter;
import com.velreren.financesdk.forpay.base.FBasePwdFragment;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.ResourceUtils;

/**
 * 设置银行卡支付密码 fragment 基类
 */
public abstract class FBindBankCardBaseSetPwdFragment extends FBasePwdFragment implements IBindBankCardPwdContract.IView {
    protected AlertDialogBuilder passwordDialog;
    /**
     * Must be set before the password is completed, because subclasses call it from
     * onPasswordComplete; the first step sets it on the second-step fragment before showing it.
     */
    protected IBindBankCardPwdPresenter presenter;
    protected String orderCode;
    protected String fromPage;

    @Override
    public void setPresenter(IBindBankCardPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clearInputContent() {
        clearPasswordInput();
    }

    /**
     * Pairs with showLoading: initLoadingState swaps in the loading state, and showContentView
     * swaps the input back.
     */
    @Override
    public void dismissLoading() {
        showContentView();
    }

    /**
     * Returns an empty string when the UI is not available, so a presenter callback after detach
     * does not call getString on a fragment with no context.
     */
    @Override
    public String getStringById(int id) {
        if (isUiAvailable()) {
            return getString(id);
        }
        return "";
    }

    /**
     * Errors that arrive after the UI has gone are dropped instead of shown.
     */
    @Override
    public void showDataError(String error) {
        if (isUiAvailable()) {
            ToastUtils2.showToast(getActivity(), error);
        }
    }

    @Override
    public void showLoading() {
        initLoadingState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            orderCode = bundle.getString("order_code");
            fromPage = bundle.getString("fromPage");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the title views the subclass sets up already exist.
        setupTitle();
        passwordLayout.getPasswordForgetTv().setVisibility(View.GONE);
        getTopRightTextView().setText(getString(R.string.f_p_bindbanck_set_pwd_topright));
        getTopRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackTracker.track("20", "paypassword", "input", "skip");
                Analytics.track("20", "pay_paypassword", "input", "skip");

                // The same give-up dialog is reached from this label in both steps.
                showGiveUpDialog();
            }
        });

        PingbackTracker.track("22", "paypassword", null, null);
        Analytics.track("22", "pay_paypassword", null, null);
    }

    public abstract void setupTitle();

    protected void showGiveUpDialog() {
        // Any previous dialog is dismissed before a new one replaces the field.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }

        PingbackTracker.track("21", "paypassword", "stay", null);
        Analytics.track("21", "pay_paypassword", "stay", null);

        String tip = getContext().getString(R.string.f_p_cancel_pay_pwd);
        passwordDialog = AlertDialogBuilder.create(getActivity(), null);
        passwordDialog.setMessageText(tip);
        passwordDialog.setMessageTextSize(16.0F);
        passwordDialog.setNegativeButton(getString(R.string.p_w_giveup_set), (dialog, which) -> {

            PingbackTracker.track("20", "paypassword", "stay", "giveup");
            Analytics.track("20", "pay_paypassword", "stay", "give_up");

            dialog.dismiss();
            // Reports result 9 with no data; the first step's onSkipStep sends the same code.
            sendResult(9, null);
        });
        passwordDialog.setButtonTextSize(18.0F);
        passwordDialog.setNegativeButtonTextColor(ResourceUtils.getColor(getContext(), R.color.f_hint_color_grey));

        passwordDialog.setPositiveButton(getString(R.string.p_w_continue_set), (dialog, which) -> {

            PingbackTracker.track("20", "paypassword", "stay", "continue");
            Analytics.track("20", "pay_paypassword", "stay", "continue");

            // Continue only closes the dialog, leaving the user on the password input.
            dialog.dismiss();
        });
        passwordDialog.setButtonTextSize(18.0F);
        passwordDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));

        passwordDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));

        passwordDialog.show();
    }

    @Override
    public void setPwdSuc() {
    }

    @Override
    public void validateSuccess() {
    }

    @Override
    protected void onPasswordComplete(String pwd) {
    }
}
