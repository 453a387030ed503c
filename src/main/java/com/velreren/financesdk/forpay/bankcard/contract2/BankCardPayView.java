/*
 * ButtonAction view that binds an input layout and EditText and renders a WBankCardPayModel. It
 * toggles the submit control, shows loading, the offer dialog, the agreement and a tip TextView,
 * and hides the keyboard.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;

public interface BankCardPayView extends com.velreren.financesdk.forpay.base.ButtonAction {

    void bindInputLayout(LinearLayout inputLayout, EditText editText);
    void showPayModel(WBankCardPayModel wBankCardPayModel);
    /**
     * The result carries the same bank and order codes that BankCardPayPresenter.payByCard takes,
     * plus a success flag.
     */
    void showPayResult(String bankCode, String orderCode, boolean success);

    void setSubmitEnabled(boolean enabled);
    void showTipView(TextView textView);
    void hideKeyboard();
    void showLoading();
    void showOfferDialog();
    void showAgreement();
}
