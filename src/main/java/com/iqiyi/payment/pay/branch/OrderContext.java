/*
 * A pay context that holds the order fetched by OrderRequestBranch, so that the later branch
 * interceptors can read it.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.interceptor.PayContext;

public class OrderContext extends PayContext {
    public GetOrderResult orderResult;

    public OrderContext(PayHost host) {
        super(host, "");
    }
}
