package com.iqiyi.basepay.toast;

import android.content.Context;

/**
 * The cashier screens' short messages: text or a string resource, shown through ToastHelper.
 */
public class PayToast {

    private PayToast() {
    }

    public static void show(Context context, String msg) {
        ToastHelper.showToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastHelper.showToast(context, msg);
    }

    public static void showToast(Context context, int stringRes) {
        if (context != null) {
            ToastHelper.showToast(context, context.getString(stringRes));
        }
    }
}
