/*
 * A PayContext for one order code that also holds a Purchase session and a consumed flag, read by
 * isConsumed and cleared by resetConsumed.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.payment.billing.Purchase;
import com.iqiyi.payment.pay.interceptor.PayContext;

public class ResettablePay extends PayContext {
    private boolean consumed = false;
    public Purchase session;
    public ResettablePay(PayHost host, String orderCode) {
        super(host, orderCode);
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void resetConsumed() {
        consumed = false;
    }
}
