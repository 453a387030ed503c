package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * Presenter of the bind-card set-password pages.
 */
public interface IBindBankCardPwdPresenter {
    /** Checks a first entry against the password rule service. */
    void validatePwd(String pwd);

    /** Sets the password for the order. */
    void setPassword(String orderCode, String pwd, String smsKey);
}
