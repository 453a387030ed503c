/*
 * Polls the pay result for this flow, with a fixed 3000 ms wait before every query, the first
 * included. `intercept` resets `retryCount` and shows loading, and `scheduleQuery` and
 * `sendQueryRequest` then alternate. An empty code calls `process()`, and network errors or null
 * responses end the chain at once. Any other code is retried until two queries have run. After
 * that, `handleQueryResult` ends the chain with the server message or a localized fallback.
 */
package com.iqiyi.payment.pay.vip;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayResources;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.request.PayRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class WXSinQueryResultInterceptor implements PayInterceptor {
    private int retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void intercept(final PayInterceptor.PayChain chain) {
        final VipPay vipPay = (VipPay) chain;
        final PayView payView = vipPay.getPayContext().getPayView();
        payView.showLoading(4);
        // Reset on every `intercept`, so each run of this interceptor gets its own query budget.
        retryCount = 0;
        scheduleQuery(chain);
    }

    private void scheduleQuery(final PayInterceptor.PayChain chain) {
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendQueryRequest(chain);
            }
        }, 3000);
    }

    private void sendQueryRequest(final PayInterceptor.PayChain chain) {
        final VipPay vipPay = (VipPay) chain;
        final PayView payView = vipPay.getPayContext().getPayView();

        // Params are built from the stored do-pay data, and `buildQueryParams` returns null when
        // that data is absent.
        HttpRequest<PayResultData> request = PayRequests.buildQueryResultRequest(buildQueryParams(vipPay));
        vipPay.checkRequestTime = "";//默认值
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<PayResultData>() {
            @Override
            public void onErrorResponse(Exception e) {
                long request_time = System.nanoTime() - beign_time;
                // Elapsed nanoseconds become whole milliseconds, and "-1" stands for anything
                // under 1 ms.
                String str = request_time / 1000000 > 0 ? String.valueOf(request_time / 1000000) : "-1";//单位:ms
                vipPay.checkRequestTime = str;
                payView.dismissLoading();
                chain.error(PayResult.queryErrorBuilder().setServerCode("ErrorResponse").setRequestTime(str).setErrorCode(ExceptionHelper.getErrorCode(e)).build());
            }

            @Override
            public void onResponse(PayResultData resultData) {
                long request_time = System.nanoTime() - beign_time;
                String str = request_time / 1000000 > 0 ? String.valueOf(request_time / 1000000) : "-1";//单位:ms
                //记录请求时间
                vipPay.checkRequestTime = str;
                // The result is stored before the code check, so failing data also stays on the
                // `VipPay`.
                vipPay.setResult(resultData);
                if (resultData != null && "".equals(resultData.code)) {
                    payView.dismissLoading();
                    chain.process();
                } else {
                    // A null response ends the chain whatever the count. Trace: `intercept` sets
                    // 0, and the first schedule makes it 1. A non-empty code fails 1 >= 2 and
                    // schedules again (count 2). A second non-empty code passes 2 >= 2 and goes to
                    // `handleQueryResult`.
                    if (retryCount >= 2 || resultData == null) {
                        payView.dismissLoading();
                        if (resultData == null) {
                            chain.error(PayResult.queryErrorBuilder().setServerCode("ResponseNull").setRequestTime(str).setErrorCode("ResponseNull").build());
                        } else {
                            handleQueryResult(vipPay, resultData);
                        }
                    } else {
                        scheduleQuery(chain);
                    }
                }
            }
        });
    }

    /**
     * The server code fills both codes; the message is the server's when `CommonUtils.isEmpty`
     * rejects it not, otherwise the `p_wx_bindsuccess_payfaild` string. No request time is set on
     * this error.
     */
    private void handleQueryResult(VipPay pay, PayResultData resultData) {
        if (!CommonUtils.isEmpty(resultData.message)) {
            pay.error(PayResult.queryErrorBuilder()
                            .setServerCode(resultData.code)
                            .setErrorCode(resultData.code)
                            .setErrorMessage(resultData.message)
                            .build()
            );
        } else {
            String pendingStr = PayResources.getString(pay.getPayContext(), R.string.p_wx_bindsuccess_payfaild);
            pay.error(PayResult.queryErrorBuilder()
                            .setServerCode(resultData.code)
                            .setErrorCode(resultData.code)
                            .setErrorMessage(pendingStr)
                            .build()
            );
        }
    }

    @Override
    public void onEvent(Object event) {

    }

    /**
     * Copies both `order_code` and `orderCode`, along with pay type and service code, from the
     * stored do-pay response.
     */
    public PayQueryParams buildQueryParams(VipPay pay) {
        if (pay.mPayDoPayData == null) {
            return null;
        }
        PayQueryParams params = new PayQueryParams();
        PayDoPayData mPayDoPayData = pay.mPayDoPayData;
        params.order_code = mPayDoPayData.order_code;
        params.payType = mPayDoPayData.payType;
        params.serviceCode = mPayDoPayData.serviceCode;
        String orderId = mPayDoPayData.orderId;
        params.orderCode = mPayDoPayData.orderCode;
        return params;
    }
}
