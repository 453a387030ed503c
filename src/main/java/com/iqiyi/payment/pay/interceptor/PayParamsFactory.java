/*
 * Builds polling query params from payData and also sends the context's current pay type as
 * payTypeFromPay; orderId and orderCode both get payData.orderCode.
 */
package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;

public class PayParamsFactory extends PayPollingInterceptor {

    @Override
    public PayQueryParams buildParams(PayContext payChain) {
        PayQueryParams queryParams = new PayQueryParams();

        queryParams.payTypeFromPay = payChain.getPayType();

        PayDoPayData payData = payChain.payData;

        // payData must be set before polling, because its fields are read here without a null
        // check.
        queryParams.payType = payData.payType;

        String payMode = payChain.payMode;

        queryParams.serviceCode = payData.serviceCode;

        String chanelCode = payData.orderId;

        queryParams.orderId = queryParams.orderCode = payData.orderCode;

        return queryParams;
    }
}
