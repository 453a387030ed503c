/*
 * View contract for SMS verification, paired with an SmsHostView. It supplies the phone and typed
 * code, toggles sending, and shows loading, the error or the result for a verify-SMS-code model.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;
import com.velreren.financesdk.forpay.pwd.models.WPassportVerifySmsCodeModel;

public interface SmsVerifyView extends PayView<SmsHostView> {

    String getPhone();

    String getSmsCodeInput();

    void setSendEnabled(boolean enable);

    void showLoading3();

    void showSmsError(WPassportVerifySmsCodeModel model);

    void showSmsResult(WPassportVerifySmsCodeModel model);
}
