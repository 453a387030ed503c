/*
 * Polls the pay-result API until it answers "A00000", then continues the chain. A non-null answer
 * with another code is retried after delayMillis on the main looper until retryCount reaches
 * maxRetries. After that, the chain finishes with the server's code and message. A null response
 * or a network error ends the chain at once. buildParams is the hook that subclasses override to
 * shape the query.
 */
package com.iqiyi.payment.pay.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.request.PayRequestApi;
import com.velreren.net.adapter.INetworkCallback;

public class PayPollingInterceptor implements InvokeInterceptor {

    /**
     * Posts the delayed queries on the main thread.
     */
    private Handler mainHandler;
    private long delayMillis;
    /**
     * Counts the retries scheduled so far by this instance.
     */
    private int retryCount;
    private int maxRetries;
    private boolean retryEnabled;

    /**
     * Defaults: one retry, no initial delay, and a 3000 ms delay.
     */
    public PayPollingInterceptor() {
        this(1, false);
    }

    /**
     * The count is raised before posting, so with retryEnabled the first delayed request already
     * uses up one of maxRetries.
     */
    private void scheduleRetry(final Callback2 callback) {
        retryCount++;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPayResult(callback);
            }
        }, delayMillis);
    }

    /**
     * Uses a delay of 3000 ms.
     */
    public PayPollingInterceptor(int maxRetries, boolean retryEnabled) {
        this(maxRetries, retryEnabled, 3 * 1000);
    }

    public PayPollingInterceptor(int maxRetries, boolean retryEnabled, long delayMillis) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.delayMillis = 3 * 1000;
        retryCount = 0;
        this.retryEnabled = false;

        this.maxRetries = maxRetries;
        this.retryEnabled = retryEnabled;
        this.delayMillis = delayMillis;
    }

    private void requestPayResult(final Callback2 callback) {
        final PayContext payContext = (PayContext) callback;
        final ViewController viewController = payContext.getHost().getViewController();
        // buildParams runs on every poll, so it sees the latest pay type and payData; peopleId is
        // then added when payData is present.
        PayQueryParams queryParams = buildParams(payContext);
        PayDoPayData payData = payContext.payData;
        if (payData != null) {
            queryParams.peopleId = payData.peopleId;
        }
        PayRequestApi.queryPayResult(queryParams).enqueue(new INetworkCallback<PayResultData>() {

            @Override
            public void onResponse(PayResultData payResultData) {
                // The result is stored before its code is checked, so a failed answer also stays
                // on the context.
                payContext.setResult(payResultData);
                if (payResultData != null && "A00000".equals(payResultData.code)) {
                    viewController.finishPay();
                    callback.process();
                } else if (payResultData != null) {
                    // Example with maxRetries 1 and retryEnabled false: the first answer is not
                    // "A00000", retryCount 0 < 1, so it retries after the delay and the count
                    // becomes 1. If the second answer also fails, 1 < 1 is false and the chain
                    // finishes with that server code.
                    if (retryCount < maxRetries) {
                        scheduleRetry(callback);
                    } else {
                        viewController.finishPay();
                        InvokeInterceptor.Callback2 chain = callback;
                        PayError.Builder builder = PayError.confirmResultBuilder();
                        builder.withErrorCode(payResultData.code);
                        builder.withReportInfo(payResultData.code);
                        builder.withErrorMsg(payResultData.message);
                        chain.finish(builder.build());
                    }
                } else {
                    viewController.finishPay();
                    InvokeInterceptor.Callback2 chain = callback;
                    PayError.Builder builder = PayError.confirmResultBuilder();
                    builder.withErrorCode("ResponseNull");
                    builder.withReportInfo("ResponseNull");
                    chain.finish(builder.build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                viewController.finishPay();
                InvokeInterceptor.Callback2 chain = callback;
                PayError.Builder builder = PayError.confirmResultBuilder();
                builder.withErrorCode("ErrorResponse");
                builder.withReportInfo("ErrorResponse");
                chain.finish(builder.build());
            }
        });
    }

    /**
     * With retryEnabled, even the first query waits delayMillis; otherwise it is sent at once.
     * Progress 4 stays up until a finishPay call in a response callback.
     */
    @Override
    public void intercept(final Callback2 callback) {
        final PayContext payContext = (PayContext) callback;
        ViewController viewController = payContext.getHost().getViewController();
        viewController.setProgress(4);
        if (retryEnabled) {
            scheduleRetry(callback);
        } else {
            requestPayResult(callback);
        }
    }

    /**
     * Unused; the chain moves only from the request callbacks.
     */
    @Override
    public void onResult(Object arg) {

    }

    /**
     * Base query with orderCode, payType and serviceCode from payData, which must be non-null
     * here.
     */
    public PayQueryParams buildParams(PayContext payChain) {
        PayDoPayData payData = payChain.payData;

        PayQueryParams queryParams = new PayQueryParams();
        queryParams.orderCode = payData.orderCode;
        queryParams.payType = payData.payType;
        String payMode = payChain.payMode;
        queryParams.serviceCode = payData.serviceCode;
        return queryParams;
    }

}
