package com.velreren.share.wrapper.toast;

import android.content.Context;
import android.support.annotation.StringRes;

import org.velreren.context.QyContext;

/**
 * Static toasts of the share SDK, shown through the installed toaster (ToastWrapper).
 */
public class ShareToast {
    public static void show(Context context, String text) {
        ToastWrapper.showToast(context, text);
    }

    public static void show(Context context, @StringRes int id) {
        ToastWrapper.showToast(context, id);
    }

    public static void showToast(Context context, @StringRes int id) {
        show(context, id);
    }

    /** Shows the text with the application context. */
    public static void show(String text) {
        ToastWrapper.showToast(QyContext.getAppContext(), text);
    }
}
