/*
 * Requests the order for a `Vip2Pay` chain and reports the outcome to the chain and to pingback
 * state. A chain of any other type fails at once with a "DoPayUnexpected" pay error, before
 * loading or any request. On an empty code, the static timers on `PayPingbackRecorder` are reset
 * and set. A `PayResultData` holding the order code then becomes the pay's result before
 * `process()`. Every failure path records dotm and a pingback step error on the pay, then ends
 * with an order error.
 */
package com.iqiyi.payment.pay.vip2;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.pingback.PayPingbackRecorder;
import com.iqiyi.basepay.pingback.PingbackFailReason;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayResources;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.vip.VipPay;
import com.iqiyi.payment.request.PayRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.iqiyi.basepay.util.ExceptionHelper;

/**
 * 获取用户订单
 */
public class VipGetOrderInterceptor implements PayInterceptor {

    @Override
    public void onEvent(Object event) {
    }

    @Override
    public void intercept(final PayChain chain) {
        // The type check comes first, so a rejected chain never shows loading or sends a request.
        if(!(chain instanceof Vip2Pay)){
            PayResult.PayResultBuilder builder = PayResult.payErrorBuilder();
            builder.setErrorCode("DoPayUnexpected");
            chain.error(builder.build());
            return ;
        }
        final Vip2Pay vipPay = (Vip2Pay) chain;
        final PayContext payContext = vipPay.getPayContext();
        final PayView payView = payContext.getPayView();
        payView.showLoading(2);

        HttpRequest<GetOrderResult> request = PayRequests.buildGetOrderRequest(payContext.getActivity(), vipPay.getArg());
        vipPay.dopayRequestTime = "";//默认值
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<GetOrderResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                //记录请求时间
                String str = TimeUtils.elapsedMillisText(beign_time);
                PayPingbackRecorder.setDotm(str, "");
                PayPingbackRecorder.onGetOrderFailed();
                //记录请求时间
                vipPay.dopayRequestTime = str;
                payView.dismissLoading();
                vipPay.setDotm(str, "");
                // A transport failure is tagged `REQUEST_ERROR`, with a reason derived from the
                // exception.
                vipPay.setStepE(PingbackFailType.REQUEST_ERROR, PingbackFailReason.fromException(e));
                chain.error(PayResult.orderErrorBuilder()
                        .setErrorCode(ExceptionHelper.getErrorCode(e))
                        .setRequestTime(str)
                        .setServerCode("ErrorResponse")
                        .setErrorMessage(PayResources.getString(payContext, R.string.p_network_error))
                        .build());
            }

            @Override
            public void onResponse(GetOrderResult orderResult) {
                String str = TimeUtils.elapsedMillisText(beign_time);
                //记录请求时间
                vipPay.dopayRequestTime = str;
                payView.dismissLoading();
                // The raw response is stored before the code check, so failures keep it as well.
                vipPay.orderResult = orderResult;
                if (orderResult != null && "".equals(orderResult.code)) {
                    //记录请求时间
                    PayPingbackRecorder.setDotm(str, "");
                    // Query and result times are zeroed, and the order time is measured from
                    // `PayPingbackRecorder.startTime` before success is reported.
                    PayPingbackRecorder.queryTime = 0;
                    PayPingbackRecorder.resultTime = 0;
                    PayPingbackRecorder.orderElapsedTime = TimeUtils.elapsedSince(PayPingbackRecorder.startTime);
                    PayPingbackRecorder.onGetOrderSuccess();
                    // On success, `payData` and `dataType` are dereferenced, so both must be
                    // non-null. The new result carries only the order code, which is what steps
                    // after `process()` can read.
                    PayResultData data = new PayResultData();
                    data.orderCode = orderResult.payData.orderCode;
                    // The success path passes the response's pay type to dotm; failure paths pass
                    // an empty pay type.
                    vipPay.setDotm(str, orderResult.dataType.payType);
                    vipPay.setResult(data);
                    chain.process();
                } else {
                    PayPingbackRecorder.setDotm(str, "");
                    PayPingbackRecorder.onGetOrderFailed();
                    handleOrderResult(orderResult, vipPay, str);
                }
            }
        });
    }

    /**
     * A null response is tagged `RESPONSE_NULL`, with "ResponseNull" as both codes. Otherwise a
     * code that `CommonUtils.isEmpty` rejects is replaced by "DoPayCodeNull" in the error code
     * only. The server code and the step reason keep the raw value, so a null code gives error
     * code "DoPayCodeNull" and server code null.
     */
    private void handleOrderResult(GetOrderResult orderResult, VipPay pay, String time) {
        pay.setDotm(time, "");
        if (orderResult == null) {
            pay.setStepE(PingbackFailType.RESPONSE_ERROR, PingbackFailReason.RESPONSE_NULL);
            pay.error(PayResult.orderErrorBuilder()
                    .setErrorCode("ResponseNull")
                    .setRequestTime(time)
                    .setServerCode("ResponseNull")
                    .build());
            return;
        }
        String code = orderResult.code;
        if (CommonUtils.isEmpty(code)) {
            code = "DoPayCodeNull";
        }
        pay.setStepE(PingbackFailType.RESPONSE_ERROR, orderResult.code);
        PayResult.PayResultBuilder builder = PayResult.orderErrorBuilder()
                .setErrorCode(code)
                .setRequestTime(time)
                .setServerCode(orderResult.code);

        // The server message wins when present; otherwise the localized get-order error text is
        // used.
        if (!CommonUtils.isEmpty(orderResult.message)) {
            builder.setErrorMessage(orderResult.message);
        } else {
            builder.setErrorMessage(PayResources.getString(pay.getPayContext(), R.string.p_pay_getorder_error));
        }
        pay.error(builder.build());
    }
}
