/*
 * Formats a string resource through the host's Activity, returning null when the host or its
 * Activity is missing.
 */
package com.iqiyi.payment.pay;

import android.support.annotation.StringRes;

public class PayStrings {

    public static String getString5(PayHost host, @StringRes int id, Object... args) {
        if (host != null && host.getActivity() != null) {
            return host.getActivity().getString(id ,args);
        }
        return null;
    }

}
