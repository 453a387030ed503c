/*
 * Polls the server for the VIP pay result after the do-pay step has stored its response.
 * `intercept` shows loading, then queries at once or through `scheduleQuery` after
 * `retryDelayMillis`. Each query builds params from the stored do-pay data, records its time and
 * stores the result on the `VipPay`. An empty code calls `process()`, while a network error or
 * null response ends the chain at once. Any other code is retried through a main-looper `Handler`
 * until `retryCount` reaches `maxRetries`. `retryCount` lives on the instance and grows with every
 * `scheduleQuery`, including a delayed first query.
 */
package com.iqiyi.payment.pay.vip;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayResult;
import com.iqiyi.payment.pay.PayResultData;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.request.PayRequests;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class VipQueryResultInterceptor implements PayInterceptor {
    /**
     * Compared with `retryCount` using `<`, so it bounds how many delayed queries may be
     * scheduled.
     */
    private int maxRetries;
    private boolean delayFirstQuery;
    /**
     * Bound to the main looper, so every delayed query starts on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long retryDelayMillis = 3000;
    private int retryCount = 0;

    /**
     * Defaults to one retry, an immediate first query and the 3000 ms delay.
     */
    public VipQueryResultInterceptor() {
        this(1, false);
    }

    public VipQueryResultInterceptor(int maxRetries, boolean delayFirstQuery) {
        this(maxRetries, delayFirstQuery, 3 * 1000);
    }

    public VipQueryResultInterceptor(int maxRetries, boolean delayFirstQuery, long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.delayFirstQuery = delayFirstQuery;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public void intercept(final PayChain chain) {
        ((VipPay) chain).getPayContext().getPayView().showLoading(4);
        if (delayFirstQuery) {
            scheduleQuery(chain);
        } else {
            sendQueryRequest(chain);
        }
    }

    /**
     * With defaults: the first query runs at once with `retryCount` 0. A non-empty code schedules
     * a retry (count becomes 1). A second non-empty code fails the check 1 < 1 and ends with an
     * error.
     */
    private void sendQueryRequest(final PayChain chain) {
        final VipPay vipPay = (VipPay) chain;
        final PayView payView = vipPay.getPayContext().getPayView();
        PayQueryParams params = buildQueryParams(vipPay);
        PayDoPayData mPayDoPayData = vipPay.mPayDoPayData;

        if (mPayDoPayData != null) {
            // The `peopleId` from the do-pay response is added to the query params.
            params.peopleId = mPayDoPayData.peopleId;
        }

        HttpRequest<PayResultData> request = PayRequests.buildQueryResultRequest(params);
        vipPay.checkRequestTime = "";//默认值
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<PayResultData>() {
            @Override
            public void onErrorResponse(Exception e) {
                long request_time = System.nanoTime() - beign_time;
                String str = request_time / 1000000 > 0 ? String.valueOf(request_time / 1000000) : "-1";//单位:ms
                //记录请求时间
                vipPay.checkRequestTime = str;
                payView.dismissLoading();
                chain.error(PayResult.queryErrorBuilder()
                                .setServerCode("ErrorResponse")
                                .setRequestTime(str)
                                .setErrorCode(ExceptionHelper.getErrorCode(e))
                                .build()
                );
            }

            @Override
            public void onResponse(PayResultData data) {
                long request_time = System.nanoTime() - beign_time;
                String str = request_time / 1000000 > 0 ? String.valueOf(request_time / 1000000) : "-1";//单位:ms
                //记录请求时间
                vipPay.checkRequestTime = str;
                // The result is stored before any check, so error paths and later steps see the
                // raw data.
                vipPay.setResult(data);

                if (data != null && "".equals(data.code)) {
                    payView.dismissLoading();
                    chain.process();
                } else {
                    if (data == null) {
                        payView.dismissLoading();
                        chain.error(PayResult.queryErrorBuilder()
                                        .setServerCode("ResponseNull")
                                        .setRequestTime(str)
                                        .setErrorCode("ResponseNull")
                                        .build()
                        );
                    } else {
                        // With `delayFirstQuery` true and `maxRetries` 1, the count is already 1
                        // at the first query, so a non-empty code ends the chain without another
                        // query.
                        if (retryCount < maxRetries) {
                            scheduleQuery(chain);
                        } else {
                            payView.dismissLoading();
                            // The server code fills both codes, and the server message is passed
                            // as is.
                            chain.error(PayResult.queryErrorBuilder()
                                            .setServerCode(data.code)
                                            .setRequestTime(str)
                                            .setErrorCode(data.code)
                                            .setErrorMessage(data.message)
                                            .build()
                            );
                        }
                    }
                }
            }
        });
    }

    /**
     * The count is bumped before posting, so it counts queued queries rather than finished ones.
     */
    private void scheduleQuery(final PayChain chain) {
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendQueryRequest(chain);
            }
        }, retryDelayMillis);
    }

    @Override
    public void onEvent(Object event) {

    }

    /**
     * Copies order code, pay type and service code from the stored do-pay response, so
     * `mPayDoPayData` must already be set.
     */
    public PayQueryParams buildQueryParams(VipPay pay) {
        PayDoPayData mPayDoPayData = pay.mPayDoPayData;
        PayQueryParams params = new PayQueryParams();
        params.orderCode = mPayDoPayData.orderCode;
        params.payType = mPayDoPayData.payType;
        String str = pay.stype;
        params.serviceCode = mPayDoPayData.serviceCode;
        return params;
    }
}
