package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.AbsUrlInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;

/**
 * The union pay step of the branch chain: the order server answers a union pay order with its pay
 * page, which is opened like the other URL branches; an order without a page ends the chain
 * (OrderContentNull).
 */
public class UnionPayBranch extends AbsUrlInvokeInterceptor {
    @Override
    protected String getUrl(Callback2 callback) {
        if (!(callback instanceof OrderContext)) return null;

        GetOrderResult getOrderResult = ((OrderContext) callback).orderResult;
        if (getOrderResult == null || getOrderResult.payData == null) {
            return null;
        }
        return getOrderResult.payData.payUrl;
    }
}
