/*
 * Drives one payment through an ordered chain of interceptors taken from an InterceptorRegistry
 * and ends it with a single success or error callback plus a pingback report. pay() stores the
 * argument and callback and calls process(), which runs doProcess only on the main looper.
 * doProcess asks the registry for the next interceptor and hands it this host, or finishes with
 * success once the chain is exhausted. Interceptors share state through the setters (result, SDK
 * status, third-party result and SDK error info), which onSuccess, onError and report read.
 * mFinished lets only the first terminal outcome through, and clear() drops pending posts.
 */
package com.iqiyi.basepay.payment;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.pingback.PingbackSender;

/**
 * AbsInterceptorPay ： 基于拦截器链的支付抽象类。
 */
public abstract class AbsInterceptorPay<Arg, Result>
        implements IPay<Arg, Result>, Interceptor.InterceptorHost {


    /**
     * Both timestamps go into every pingback; dopayRequestTime is also passed to the success
     * callback.
     */
    public String dopayRequestTime = "";
    public String checkRequestTime = "";
    private static final String TAG = "PayCenter-InterceptorPay";
    private InterceptorRegistry mInterceptorRegistry;
    protected PayContext mPayContext;
    private IPayCallback<Arg, Result> mCallback;
    protected Result mQueryResult;
    private String mSdkStatusCode;
    protected Arg mArg;
    private Handler mUiHandler;
    /**
     * Set by the first onSuccess or onError; together with mStarted it makes isRunning true only
     * between pay() and that outcome.
     */
    protected boolean mFinished;
    private boolean mStarted;
    /**
     * Error recorded while calling the third-party SDK; report and onError use it only for error
     * codes 3 and 4.
     */
    private ErrorInfo mInvokeThirdSdkErrorInfo;
    private String mSdkResult;
    /**
     * When true, a successful payment sends no pingback, but the callback still fires.
     */
    private boolean isVip2;

    public AbsInterceptorPay(PayContext payContext) {
        this(payContext, null);
    }

    /**
     * A null registry falls back to DefaultInterceptorRegistry, and the handler is bound to the
     * main looper so off-thread process() calls are posted there.
     */
    public AbsInterceptorPay(PayContext payContext, InterceptorRegistry interceptorRegistry) {
        mPayContext = payContext;
        mUiHandler = new Handler(Looper.getMainLooper());
        if (interceptorRegistry == null) {
            mInterceptorRegistry = new DefaultInterceptorRegistry();
        } else {
            mInterceptorRegistry = interceptorRegistry;
        }
    }

    /**
     * Each interceptor continues the chain by calling process() or error() on this host; a null
     * next() means every interceptor has passed, so the payment succeeds.
     */
    private void doProcess() {
        Interceptor next = mInterceptorRegistry.next();
        if (next == null) {
            onSuccess(mCallback);
        } else {
            next.start(this);
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        mInterceptorRegistry.add(interceptor);
    }

    /**
     * Nulling the handler makes later process() calls from background threads do nothing, because
     * nothing is left to post to.
     */
    @Override
    public void clear() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        mInvokeThirdSdkErrorInfo = null;
    }

    @Override
    public void error(ErrorInfo errorInfo) {
        onError(mCallback, errorInfo);
    }

    public Arg getArg() {
        return mArg;
    }

    public InterceptorRegistry getInterceptorRegistry() {
        return mInterceptorRegistry;
    }

    public PayContext getPayContext() {
        return mPayContext;
    }

    public static class ReportInfo{
        public String code;
        public String message;
        public String payType;
        public String orderId;
        public String channelCode;
        public String channelName;
    }

    /**
     * Hook for subclasses to fill payType, orderId and channel fields; the base leaves them null.
     */
    protected void appendReportInfo(@NonNull ReportInfo reportInfo) {}

    public Result getResult() {
        return mQueryResult;
    }

    public String getThirdPluginResult() {
        return mSdkResult;
    }

    @Override
    public boolean isRunning() {
        return mStarted && !mFinished;
    }

    /**
     * Marks the payment finished before reporting, so a second error or success is only logged.
     */
    protected void onError(IPayCallback<Arg, Result> callback, ErrorInfo errorInfo) {
        if (mFinished) {
            PayLogger.info(TAG, "pay intercept , because this pay is always finished");
            return;
        }

        mFinished = true;

        report(errorInfo);
        if (callback != null) {
            // For code 4, the stored SDK error is attached so the caller can see the third-party
            // cause.
            if (errorInfo.getCode() == 4) {
                if (mInvokeThirdSdkErrorInfo != null) {
                    errorInfo.thirdSdkErrorInfo = mInvokeThirdSdkErrorInfo;
                }
            }
            callback.onActionError(mArg, errorInfo);
        }
    }

    protected void onSuccess(IPayCallback<Arg, Result> callback) {
        if (mFinished) {
            PayLogger.info(TAG, "pay intercept , because this pay is always finished");
            return;
        }

        mFinished = true;

        PayLogger.info(TAG, "pay success");

        if (!isVip2) {
            report(ErrorInfo.success().build());
        }
        if (callback != null) {
            callback.onSuccess(mArg, mQueryResult, mSdkStatusCode, dopayRequestTime);
        }
    }

    /**
     * For example, error code 4 with a stored SDK message "x" is reported as code "3" with message
     * "x"; with no SDK message, the code stays "4" and the message comes from errorInfo.
     */
    private void report(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }

        String sdkErrorMessage = "";
        if (mInvokeThirdSdkErrorInfo != null && (errorInfo.getCode() == 4 || errorInfo.getCode() == 3)) {
            sdkErrorMessage = mInvokeThirdSdkErrorInfo.getMessage();
        }
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.code = String.valueOf(errorInfo.getCode());

        if (!StringUtils2.isEmpty(sdkErrorMessage)) {
            reportInfo.code = String.valueOf(3);
            reportInfo.message = sdkErrorMessage;
        } else {
            reportInfo.message = errorInfo.getMessage();
        }
        appendReportInfo(reportInfo);

        // The channel code is known only after appendReportInfo, so this check must follow it.
        if ("70".equals(reportInfo.channelCode)) {
            // 不上报这个code
            return;
        }
        PingbackSender.send(reportInfo.code,
                reportInfo.payType,
                reportInfo.orderId,
                checkRequestTime,
                reportInfo.channelCode,
                reportInfo.channelName,
                reportInfo.message,
                dopayRequestTime, "");
    }

    /**
     * Sets the state that isRunning, onSuccess and onError rely on before the chain starts.
     */
    @Override
    public void pay(Arg arg, IPayCallback<Arg, Result> callback) {
        mStarted = true;
        mCallback = callback;
        mArg = arg;
        if (mInterceptorRegistry == null) {
            PayLogger.info(TAG, "interceptorRegistry can not be null");
        } else {
            // Only exceptions thrown synchronously are caught here; work posted to the UI handler
            // runs outside this try.
            try {
                process();
            } catch (Exception e) {
                onError(mCallback, ErrorInfo.builder().setMessage("PayException").build());
            }
        }

    }

    @Override
    public void process() {
        // On the main thread the next interceptor starts at once; otherwise it is queued on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doProcess();
        } else {
            if (mUiHandler != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doProcess();
                    }
                });
            }
        }

    }

    /**
     * Ignored unless the payment is running; otherwise the current interceptor is resumed with the
     * given policy.
     */
    @Override
    public void reInvoke(Object policy) {
        if (!isRunning()) {
            return;
        }
        Interceptor current = mInterceptorRegistry.current();
        if (current != null) {
            current.resume(policy);
        }
    }

    public void setArg(Arg arg) {
        mArg = arg;
    }

    public void setInvokeThirdSdkErrorInfo(ErrorInfo invokeThirdSdkErrorInfo) {
        mInvokeThirdSdkErrorInfo = invokeThirdSdkErrorInfo;
    }

    public void setIsVip2(boolean isVip2) {
        this.isVip2 = isVip2;
    }

    public void setResult(Result result) {
        mQueryResult = result;
    }

    public void setSdkStatus(String code) {
        mSdkStatusCode = code;
    }

    public void setThirdPluginResult(String result) {
        mSdkResult = result;
    }

}
