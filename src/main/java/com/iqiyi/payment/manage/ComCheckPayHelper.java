/*
 * Queries the payment check endpoint for an order's result and reports it through a PayCallback2.
 * A server failure code or a network error posts another query to the main looper after a fixed
 * delay, until the shared retryCount reaches the limit. A paid order goes to onCheckSuccess. Every
 * other outcome ends in onFail with a check-error PayResult that carries the request duration.
 */
package com.iqiyi.payment.manage;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.payment.constants.PayConstants;
import com.iqiyi.payment.request.PayRequestFactory;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.PayParams;
import com.iqiyi.payment.pay.PayResult;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComCheckPayHelper {
    /**
     * Only the constructor resets retryCount, so with 3 one helper sends at most four check
     * requests over its lifetime.
     */
    private static int MAX_RETRY_COUNT = 3;
    private Handler mainHandler;
    private int retryCount = 0;
    private long retryDelayMillis = 2000;
    /**
     * Duration of the latest attempt in milliseconds as text, "-1" when it rounds to zero, and
     * empty while a request is pending.
     */
    public String elapsedTime = "";

    public ComCheckPayHelper(){
        mainHandler = new Handler(Looper.getMainLooper());
        retryCount = 0;
    }

    private void scheduleRetry(final PayParams payParams, final PayCallback2 callback) {
        // The count rises before the post, so the limit check in the next callback sees the new
        // value.
        retryCount++;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryPayResult(payParams, callback);
            }
        }, retryDelayMillis);
    }
    public void queryPayResult(final PayParams payParams, final PayCallback2 callback) {
        final HttpRequest<CashierPayResultInternal> request = PayRequestFactory.buildCheckRequest(payParams);
        elapsedTime = "";
        // The start time is taken per attempt, so a retried query reports only its own duration.
        long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal response) {
                long endTime = System.nanoTime();
                long duration = (endTime - beign_time)/1000000;
                // 将持续时间从纳秒转换为毫秒，并设置到成员变量中
                String elapsedTime = duration > 0 ? String.valueOf(duration) : "-1";
                ComCheckPayHelper.this.elapsedTime = elapsedTime;
                if (response != null) {
                    // Success needs both A00000 and order status "1". With A00000 but any other
                    // status, the query fails at once, because the retry branch below requires a
                    // code other than A00000.
                    if ("A00000".equals(response.getCode())
                            && "1".equals(response.getOrder_status())) {
                        callback.onCheckSuccess(response);
                    } else {
                        // Example: with a failure code, retryCount 0, 1 or 2 schedules a retry; at
                        // 3 the else branch reports the server code.
                        if(!"A00000".equals(response.getCode()) && retryCount < MAX_RETRY_COUNT){
                            scheduleRetry(payParams,callback);
                        }else {
                            PayCallback2 payCallback2 = callback;
                            PayResult.PayResultBuilder payResultBuilder = PayResult.checkError();
                            payResultBuilder.errorCode(response.getCode());
                            payResultBuilder.requestTime(elapsedTime);
                            payResultBuilder.errorMessage(PayConstants.CHECK_ERROR);
                            payCallback2.onFail(payResultBuilder.build());
                        }
                    }
                } else {
                    // A null response is never retried and is reported with the fixed code
                    // ResponseNull.
                    PayCallback2 payCallback2 = callback;
                    PayResult.PayResultBuilder payResultBuilder = PayResult.checkError();
                    payResultBuilder.requestTime(elapsedTime);
                    payResultBuilder.errorMessage(PayConstants.CHECK_ERROR);
                    payResultBuilder.errorCode("ResponseNull");
                    payCallback2.onFail(payResultBuilder.build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Network errors use the same shared count; elapsedTime is recorded only once
                // retries run out.
                if(retryCount < MAX_RETRY_COUNT){
                    scheduleRetry(payParams,callback);
                }else {
                    long endTime = System.nanoTime();
                    long duration = (endTime - beign_time) / 1000000;
                    // 将持续时间从纳秒转换为毫秒，并设置到成员变量中
                    String elapsedTime = duration > 0 ? String.valueOf(duration) : "-1";
                    ComCheckPayHelper.this.elapsedTime = elapsedTime;
                    PayCallback2 payCallback2 = callback;
                    PayResult.PayResultBuilder payResultBuilder = PayResult.checkError();
                    payResultBuilder.errorCode(ExceptionHelper.toErrorCode(e));
                    payResultBuilder.errorMessage(PayConstants.CHECK_ERROR + "(0000)");
                    payResultBuilder.requestTime(elapsedTime);
                    payCallback2.onFail(payResultBuilder.build());
                }
            }
        });
    }
}
