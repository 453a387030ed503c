/*
 * Supplies the base H5 interceptor with the pay type and redirect URL taken from the PayContext's
 * payData; CloseOnResultInterceptor and TwVipResultInterceptor extend it and change only onResult.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.AbsH5InvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class PayInfoInterceptor extends AbsH5InvokeInterceptor {

    @Override
    protected String getPayType(InvokeInterceptor.Callback2 callback) {
        if (callback instanceof PayContext) {
            PayDoPayData payData = ((PayContext) callback).payData;
            if (payData != null) {
                return payData.payType;
            }
        }
        return null;
    }

    @Override
    protected String getUrl(InvokeInterceptor.Callback2 callback) {
        if (callback instanceof PayContext) {
            PayDoPayData payData = ((PayContext) callback).payData;
            if (payData != null) {
                return payData.redirectUrl;
            }
        }
        return null;
    }

}
