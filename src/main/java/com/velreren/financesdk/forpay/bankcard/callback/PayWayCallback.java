package com.velreren.financesdk.forpay.bankcard.callback;

/**
 * The way a card payment goes on: 1 by fingerprint (with the retries the device allows), 0 by the
 * pay password (retries -1).
 */
public interface PayWayCallback {
    void onPayWay(int payWay, int retryTimes);
}
