/*
 * Supplies the URL-loading interceptor with the order's pay URL. getUrl returns it only for an
 * OrderContext whose stored result has a data type with "url" content; in every other case it
 * returns null.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.AbsUrlInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;

public class UrlBranch extends AbsUrlInvokeInterceptor {
    @Override
    protected String getUrl(Callback2 callback) {
        if (!(callback instanceof OrderContext)) return null;

        OrderContext orderContext = (OrderContext) callback;
        GetOrderResult getOrderResult = orderContext.orderResult;
        if (getOrderResult != null &&
                getOrderResult.dataType != null &&
                "url".equals(getOrderResult.dataType.contentType)) {

            return orderContext.orderResult.payData.payUrl;
        }
        return null;
    }
}
