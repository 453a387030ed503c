/*
 * Supplies the URL for the chain's URL step from the order data's channelData, or null when the
 * chain object is not a CashierPayContext.
 */
package com.iqiyi.payment.pay.channel;

import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.core.AbsUrlInvokeInterceptor;

public class ChannelDataHandler extends AbsUrlInvokeInterceptor {
    @Override
    public String getUrl(Callback2 chain) {
        if (!(chain instanceof CashierPayContext)) {
            return null;
        }
        CashierPayContext cashierPayContext = (CashierPayContext) chain;
        CashierPayOrderData orderData = cashierPayContext.orderData;
        return orderData.channelData;
    }
}
