/*
 * Supplies a ForPayInterceptor with its inputs from the order stored in an OrderContext. The order
 * is the pay object's original JSON, and the fingerprint flag is the pay object's "is_fp_open"
 * string. Both hooks return null when the callback is not an OrderContext or when no order result
 * has been stored.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;
import com.iqiyi.payment.pay.interceptor.ForPayInterceptor;

import org.json.JSONObject;

public class ObjectBranch extends ForPayInterceptor {
    @Override
    protected JSONObject parseOrderJson(Callback2 callback) {
        if (callback instanceof OrderContext) {
            OrderContext orderContext = (OrderContext) callback;
            GetOrderResult getOrderResult = orderContext.orderResult;
            if (getOrderResult != null) {
                // Only the result itself is null-checked, so payData and payObject must already be
                // present here.
                return getOrderResult.payData.payObject.getOriginalJsonObj();
            }
        }
        return null;
    }

    @Override
    protected String getFingerprintFlag(Callback2 callback) {
        if (callback instanceof OrderContext) {
            OrderContext orderContext = (OrderContext) callback;
            GetOrderResult getOrderResult = orderContext.orderResult;
            if (getOrderResult != null) {
                return getOrderResult.payData.payObject.getString("is_fp_open");
            }
        }
        return null;
    }
}
