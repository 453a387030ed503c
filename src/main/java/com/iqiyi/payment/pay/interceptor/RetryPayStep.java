package com.iqiyi.payment.pay.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.pay.PayHost;
import com.iqiyi.payment.pay.PayStrings;
import com.iqiyi.payment.pay.ViewController;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.iqiyi.payment.request.PayRequestApi;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Polls the pay result on the main looper every 3 seconds, at most twice, before reporting a
 * failure.
 */
public class RetryPayStep implements InvokeInterceptor {
    private int retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void intercept(final Callback2 callback) {
        PayContext ctx = (PayContext) callback;
        PayHost context = ctx.getHost();
        context.getViewController().setProgress(4);
        // The counter is reset here so a second intercept starts a new round of polls.
        retryCount = 0;
        scheduleRetry(callback);
    }

    private void scheduleRetry(final Callback2 callback) {
        // The counter goes up when the poll is scheduled, so after the second poll retryCount is 2
        // and no more polls run.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryPayResult(callback);
            }
        }, 3 * 1000);
    }

    private void queryPayResult(final Callback2 callback) {
        final PayContext ctx = (PayContext) callback;
        PayHost context = ctx.getHost();
        final ViewController viewController = context.getViewController();
        HttpRequest<PayResultData> request = PayRequestApi.queryPayResult(buildOrder(ctx));
        request.enqueue(new INetworkCallback<PayResultData>() {
            @Override
            public void onResponse(PayResultData data) {
                ((PayContext) callback).setResult(data);
                // A00000 means paid; the chain goes on to the next step.
                if (data != null && "A00000".equals(data.code)) {
                    viewController.finishPay();
                    callback.process();
                } else if (retryCount < 2 && data != null) {
                    scheduleRetry(callback);
                } else {
                    if (data != null) {
                        viewController.finishPay();
                        showPayResult(ctx, data);
                    } else {
                        viewController.finishPay();
                        PayError.Builder builder = PayError.confirmResultBuilder();
                        builder.withErrorCode("ResponseNull");
                        builder.withReportInfo("ResponseNull");
                        callback.finish(builder.build());
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                viewController.finishPay();
                PayError.Builder builder = PayError.confirmResultBuilder();
                builder.withErrorCode("ErrorResponse");
                builder.withReportInfo("ErrorResponse");
                callback.finish(builder.build());
            }
        });
    }

    @Override
    public void onResult(Object data) {

    }

    private void showPayResult(final PayContext ctx, PayResultData data) {
        // The server message is shown if present; otherwise a local failure string is used,
        // keeping the server code.
        if (!StringUtils2.isEmpty(data.message)) {
            PayError.Builder builder = PayError.confirmResultBuilder();
            builder.withErrorCode(data.code);
            builder.withReportInfo(data.code);
            builder.withErrorMsg(data.message);
            ctx.finish(builder.build());
        } else {
            String errorMsg = PayStrings.getString5(ctx.getHost(), R.string.p_wx_bindsuccess_payfaild);
            PayError.Builder builder = PayError.confirmResultBuilder();
            builder.withErrorCode(data.code);
            builder.withReportInfo(data.code);
            builder.withErrorMsg(errorMsg);
            ctx.finish(builder.build());
        }
    }

    public PayQueryParams buildOrder(PayContext callback) {
        // Returns null when there is no pay data; the request is still built with that null.
        if (callback.payData == null) {
            return null;
        }
        PayQueryParams params = new PayQueryParams();
        PayDoPayData doPay = callback.payData;
        params.serverOrderCode = doPay.order_code;
        params.payType = doPay.payType;
        params.serviceCode = doPay.serviceCode;
        params.orderCode = doPay.orderCode;
        return params;
    }
}
