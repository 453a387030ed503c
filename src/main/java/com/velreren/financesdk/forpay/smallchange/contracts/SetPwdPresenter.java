package com.velreren.financesdk.forpay.smallchange.contracts;

import android.view.View;

/**
 * Presenter of the small change set-password steps: submits the password, then the SMS code when
 * the server asks for one.
 */
public interface SetPwdPresenter {
    View.OnClickListener getClickListener();

    void submitPassword(String pwdStr);

    void submitSmsCode(String smsCode);

    boolean needsSmsVerify();
}
