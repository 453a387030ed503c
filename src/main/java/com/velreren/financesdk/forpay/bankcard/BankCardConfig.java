package com.velreren.financesdk.forpay.bankcard;

import com.velreren.financesdk.forpay.callback.ResultCallback;

/**
 * Settings of the bank card flow that its caller sets before starting it: the callback that
 * gets the flow's result, and whether the flow shows its own pay result page.
 */
public class BankCardConfig {

    public static ResultCallback resultCallback;

    public static boolean showPayResult;

    /** Hands the flow's result to the caller's callback, if one is set. */
    public static void notifyResult(int code, String data) {
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(code, data);
        }
    }
}
