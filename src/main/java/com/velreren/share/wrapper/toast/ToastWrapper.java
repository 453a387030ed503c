/*
 * Static toast facade over a replaceable ShareToaster; the String overload calls showToastText and
 * the resource-id overload calls showToast.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;
import android.support.annotation.StringRes;

import com.velreren.share.config.ShareToaster;

public class ToastWrapper {
    private static ShareToaster impl = new DefaultToastImpl();

    public static void setToastImpl(ShareToaster impl) {
        // Null is ignored, which keeps the current implementation.
        if (impl != null) {
            ToastWrapper.impl = impl;
        }
    }

    public static void showToast(Context context, String text) {
        impl.showToastText(context, text);
    }

    public static void showToast(Context context, @StringRes int id) {
        impl.showToast(context, id);
    }
}
