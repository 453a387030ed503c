/*
 * Sends a payment configuration to one of three cashier screens through CashierNavigator.
 * toVipCashier and toSingleCashier forward the context and configuration directly, while
 * toCommonCashier also passes null as the middle argument.
 */
package org.velreren.android.video.pay.router;

import android.content.Context;

import com.iqiyi.basepay.util.CashierNavigator;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class QYPayTask {

    public static final void toVipCashier(Context context, PayConfiguration payConfiguration) {
        CashierNavigator.startPhonePay(context, payConfiguration);
    }

    public static final void toCommonCashier(Context context, PayConfiguration payConfiguration) {
        CashierNavigator.startCommonPay(context, null, payConfiguration);
    }

    public static final void toSingleCashier(Context context, PayConfiguration payConfiguration) {
        CashierNavigator.startSinglePay(context, payConfiguration);
    }
}
