package com.velreren.financesdk.forpay;

import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

/**
 * The cashier's entries into the small change cashier (SmallChangePlusPayActivity): pay an order
 * from the small change balance (page 1), set the wallet's pay password (page 2), open fingerprint
 * pay (page 3). Each keeps the caller's result callback for the pages to report to.
 */
public class ForPaySdk {

    private ForPaySdk() {
    }

    /**
     * @param data       the order (JSON) to pay
     * @param walletInfo the wallet's password and fingerprint state (JSON), or empty
     */
    public static void openSmallChangePay(Context context, String data, String walletInfo, ResultCallback callback) {
        PayCallbackHolder.payResultCallback = callback;
        PayCallbackHolder.fingerprintCallback = callback;
        Intent intent = intent(context, 1, data);
        intent.putExtra("walletInfo", walletInfo);
        context.startActivity(intent);
    }

    public static void openPwdSetting(Context context, String data, ResultCallback callback) {
        PayCallbackHolder.commonCallback = callback;
        context.startActivity(intent(context, 2, data));
    }

    /**
     * The recommendation page reports through the common callback; a device without fingerprint
     * support is reported (-1) through the pay result callback before the page closes.
     */
    public static void openFingerprintSetting(Context context, String data, ResultCallback callback) {
        PayCallbackHolder.commonCallback = callback;
        PayCallbackHolder.payResultCallback = callback;
        context.startActivity(intent(context, 3, data));
    }

    private static Intent intent(Context context, int pageType, String data) {
        Intent intent = new Intent(context, SmallChangePlusPayActivity.class);
        intent.putExtra("page_type", pageType);
        intent.putExtra("data", data);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
