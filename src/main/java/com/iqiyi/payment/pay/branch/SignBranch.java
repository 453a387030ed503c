/*
 * Gives the H5 interceptor its two inputs from the stored order. getUrl picks "2" or "48" from the
 * sign flag of the pay type metadata, and getPayType returns the order's pay URL. Both return null
 * for callbacks that are not an OrderContext.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.pay.core.AbsH5InvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;

public class SignBranch extends AbsH5InvokeInterceptor {
    @Override
    protected String getUrl(Callback2 callback) {
        if (!(callback instanceof OrderContext)) return null;

        OrderContext orderContext = (OrderContext) callback;
        return orderContext.orderResult.dataType.payTypeMeta.isSign() ? "2" : "48";
    }

    @Override
    protected String getPayType(Callback2 callback) {
        if (!(callback instanceof OrderContext)) return null;

        OrderContext orderContext = (OrderContext) callback;
        return orderContext.orderResult.payData.payUrl;
    }
}
