/*
 * View contract for a password payment screen that shows results and clears input.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface PayPwdView extends PayView<PwdKeyboardView> {

    void showResult(String description, int status);

    void onSmsInputCancel();

    void clearInput();

}
