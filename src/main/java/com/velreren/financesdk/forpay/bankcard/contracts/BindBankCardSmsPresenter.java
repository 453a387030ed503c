package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * Presenter of the bind-card SMS page.
 */
public interface BindBankCardSmsPresenter {
    /** Sends the SMS code for the order's card. */
    void requestSmsCode(String orderCode, String cacheKey, String platform);

    /** Signs the card and pays the order with the code. */
    void bindCard(String platform, String smsCode, String apiLevel);

    void onDestroy();
}
