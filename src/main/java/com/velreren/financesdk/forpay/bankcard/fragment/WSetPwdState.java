package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInputPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardInputView;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;

/**
 * Sets the pay password after a card is bound (or paid with): six digits on the secure keypad,
 * then the same six again to confirm; the presenter submits them for the order.
 */
public class WSetPwdState extends WalletBaseFragment implements BankCardInputPresenter {

    private BankCardInputView presenter;
    private TextView tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_set_pay_pwd_for_pay, container, false);
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        bindActionWithTitle(presenter, getString(R.string.p_w_set_pwd));
        tipText = (TextView) findViewOf(R.id.tip_text);
        LinearLayout keyboardLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        EditText pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
        if (presenter != null && keyboardLayout != null && pwdInput != null) {
            presenter.bindInputLayout(keyboardLayout, pwdInput);
        }
        setNextEnabled(true);
    }

    @Override
    public void setPresenter(BankCardInputView presenter) {
        this.presenter = presenter;
    }

    /** The order the password is set for. */
    @Override
    public String getCardNumber() {
        return getArguments() == null ? "" : getArguments().getString("order_code");
    }

    /** Empty when the password is set after a payment, the bank's name after binding a card. */
    @Override
    public String getBankName() {
        return getArguments() == null ? "" : getArguments().getString("bank_name");
    }

    /** true: the first entry is asked for; false: the same password again, to confirm it. */
    @Override
    public void setNextEnabled(boolean firstEntry) {
        if (tipText != null) {
            tipText.setText(firstEntry ? R.string.p_w_set_pay_pwd_tip : R.string.p_w_input_pwd_again);
        }
    }

    /** Back on the first entry: asks whether to leave without a password. */
    @Override
    public void showLoading4() {
        onSmsInputCancel();
    }

    @Override
    public void dismissLoading() {
        dismissDialogs();
    }

    @Override
    public void showInfoError(String msg, int code) {
        showErrorToast(msg);
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void showError(String errorMessage) {
        showErrorToast(errorMessage);
    }
}
