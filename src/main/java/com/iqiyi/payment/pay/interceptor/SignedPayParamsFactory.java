/*
 * Builds polling params that use the context's pay type as orderCode, falling back to
 * payData.orderCode when no pay type is set; payType and serviceCode come from payData.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;

public class SignedPayParamsFactory extends PayPollingInterceptor {

    @Override
    public PayQueryParams buildParams(PayContext payChain) {
        PayQueryParams queryParams = new PayQueryParams();

        // Whatever earlier steps passed to setPayType, such as the channel from ForPayInterceptor,
        // becomes the order code.
        queryParams.orderCode = payChain.getPayType();
        PayDoPayData payData = payChain.payData;
        queryParams.payType = payData.payType;
        String payMode = payChain.payMode;
        queryParams.serviceCode = payData.serviceCode;
        if(queryParams.orderCode==null){
            queryParams.orderCode = payData.orderCode;
        }
        return queryParams;
    }
}
