/*
 * Routes a fetched order in the pay chain. A callback that is not an OrderContext, or whose order
 * result lacks a data type or pay data, finishes with a third-party API error. "url" content
 * switches the context to the "branch_h5" mode, and any other content lets the chain continue.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class H5Branch implements InvokeInterceptor {
    @Override
    public void onResult(Object result) {

    }

    @Override
    public void intercept(Callback2 callback) {
        if (!(callback instanceof OrderContext)) {
            callback.finish(PayError.thirdApiBuilder().build());
            return;
        }

        OrderContext orderContext = (OrderContext) callback;
        GetOrderResult getOrderResult = orderContext.orderResult;
        if (getOrderResult.dataType == null || getOrderResult.payData == null) {
            callback.finish(PayError.thirdApiBuilder().build());
            return;
        }
        if ("url".equals(getOrderResult.dataType.contentType)) {
            orderContext.startWithMode("branch_h5");
        } else {
            orderContext.process();
        }
    }
}
