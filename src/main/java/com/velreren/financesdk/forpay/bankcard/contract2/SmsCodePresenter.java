/*
 * PayView over SmsCodeView that supplies the phone number, code, uid, key and token as strings. It
 * has start and end callbacks and receives either a WVerifySmsCodeModel or a failure message with
 * an int code.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface SmsCodePresenter extends PayView<SmsCodeView> {

    String getPhoneNumber();
    void onSmsStart();
    String getSmsCode();
    void onSmsEnd();
    void showSmsFail(String msg, int code);
    String getUid();
    String getSmsKey();
    String getSmsToken();
    void showSmsResult(WVerifySmsCodeModel data);
}
