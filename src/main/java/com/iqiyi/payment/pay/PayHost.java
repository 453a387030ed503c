/*
 * Gives pays the current Activity, its view controller and service objects looked up by class.
 */
package com.iqiyi.payment.pay;

import android.app.Activity;

public interface PayHost {
    Activity getActivity();

    ViewController getViewController();

    <T> T getService(Class<T> clz);
}
