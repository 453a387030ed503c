/*
 * View contract for bank card verification, paired with a RetryView. It shows card details, hands
 * over the entered expiry, id, card number, holder, phone and codes, shows the message-code
 * result, and drives a countdown through startCountdown, resetCountdown and the exposed TextView.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import android.widget.TextView;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;

public interface BankCardVerifyView extends PayView<RetryView> {

    void showBankCardInfo(WVerifyBankCardModel model);

    String getExpiry();

    String getIdCard();

    String getCardNumber();

    String getCardHolder();

    String getVerifyCode();

    void showMsgCodeResult(WVerifyMsgCodeModel msgCodeModel);

    void startCountdown();

    void resetCountdown();

    String getSmsCode();

    TextView getCountdownView();

    String getPhone();

    void onSmsInputCancel();

    String getPhoneNumber();
}
