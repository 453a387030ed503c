package com.velreren.financesdk.forpay.manager;

import com.velreren.financesdk.forpay.callback.ResultCallback;

/**
 * The result callbacks of the small change cashier's pages, kept while the cashier is open: the
 * small change payment's (by password or SMS code), the fingerprint payment's, and the common one
 * of setting the pay password and opening fingerprint pay. Codes: 1 success, -1 failure, -198
 * refused (balance, risk), -199 cancelled.
 */
public class PayCallbackHolder {

    public static ResultCallback payResultCallback;

    public static ResultCallback fingerprintCallback;

    public static ResultCallback commonCallback;

    private PayCallbackHolder() {
    }

    public static void clear() {
        payResultCallback = null;
        fingerprintCallback = null;
        commonCallback = null;
    }
}
