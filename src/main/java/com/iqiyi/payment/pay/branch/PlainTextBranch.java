/*
 * Feeds the SDK pay interceptor the plain-text order string from the stored order result.
 * getOrderInfo returns payText only when the callback is an OrderContext and the result, its pay
 * data and its data type are all present with "text" content; otherwise it returns null.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.AbsBaiduSdkInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;

public class PlainTextBranch extends AbsBaiduSdkInvokeInterceptor {
    @Override
    protected String getOrderInfo(Callback2 callback) {
        if (!(callback instanceof OrderContext)) return null;

        OrderContext orderContext = (OrderContext) callback;
        GetOrderResult getOrderResult = orderContext.orderResult;
        if (getOrderResult != null &&
                getOrderResult.payData != null &&
                getOrderResult.dataType != null &&
                "text".equals(getOrderResult.dataType.contentType)) {

            return getOrderResult.payData.payText;
        }
        return null;
    }
}
