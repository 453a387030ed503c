/*
 * Runs a payment as a chain of interceptors that ends in one terminal result. pay stores the
 * argument, callback, QoS model and pingback flag, then process takes the next interceptor from
 * the registry on the main thread and passes this object in as the chain. Each interceptor moves
 * on by calling process again or stops the payment through error. When the registry returns no
 * interceptor the payment succeeds. onSuccess and onError share mFinished, so the callback and the
 * pingback report each fire at most once; the setters let interceptors record SDK status, query
 * results and QoS step data along the way.
 */
package com.iqiyi.payment.pay;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.PingbackStep;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;

/**
 * 付款的模板-拦截器模式
 */
public abstract class AbsInterceptorPay<Arg, Result> implements IPay<Arg, Result>, PayInterceptor.PayChain {
    
    /**
     * When true, onSuccess skips the success pingback; failures are still reported.
     */
    private boolean isVip2;
    private boolean mStarted;
    private boolean mSendPingback = true;
    /**
     * Set by whichever of onSuccess or onError runs first; any later terminal call is logged and
     * dropped.
     */
    protected boolean mFinished;

    /**
     * Durations set from outside and passed unchanged to the pay-result pingback; dopayRequestTime
     * also goes to onSuccess.
     */
    public String dopayRequestTime = "";
    public String checkRequestTime = "";

    protected PayContext mPayContext;

    private Handler mUiHandler;

    private InterceptorRegistry mInterceptorRegistry;

    private IPayCallback<Arg, Result> mCallback;

    private String mSdkStatusCode;
    private String mSdkResult;

    private QosDataModel mQosModel;

    protected Arg mArg;

    protected Result mQueryResult;

    /**
     * A failure recorded while calling a third-party SDK. It replaces the pingback message for
     * result types 3 and 4 and is attached to type-4 errors sent to the callback.
     */
    private PayResult mInvokeThirdSdkErrorInfo;

    private static final String TAG = "PayCenter-InterceptorPay";


    public AbsInterceptorPay(PayContext payContext) {
       this(payContext, null);
    }

    public AbsInterceptorPay(PayContext payContext, InterceptorRegistry interceptorRegistry) {
        this.mPayContext = payContext;
        this.mUiHandler = new Handler(Looper.getMainLooper());
        if (interceptorRegistry == null) {
            // Both branches assign a non-null registry, so mInterceptorRegistry is set for the
            // object's whole life.
            this.mInterceptorRegistry = new DefaultInterceptorRegistry();
        } else {
            this.mInterceptorRegistry = interceptorRegistry;
        }
    }

    private void doProcess(){
        // The registry keeps the chain position: each call consumes one interceptor, and null
        // means the chain is done.
        PayInterceptor interceptor = this.mInterceptorRegistry.next();
        if (interceptor == null) {
            onSuccess(mCallback);
        } else {
            interceptor.intercept(this);
        }
    }

    private void report(PayResult result){
        if (!mSendPingback){
            return;
        }
        if (result == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo();
        String errorMsg = "";
        // Example: a type-4 result while the stored SDK error message is "x" is reported with
        // result code "3" and message "x"; an empty stored message leaves the result's own type
        // and message.
        if (mInvokeThirdSdkErrorInfo != null
                && (result.getResultType() == 4 || result.getResultType() == 3)) {
            errorMsg = mInvokeThirdSdkErrorInfo.getErrorMessage();
        }
        reportInfo.resultCode = String.valueOf(result.getResultType());
        if(!CommonUtils.isEmpty(errorMsg)){
            reportInfo.resultCode = String.valueOf(3);
            reportInfo.message = errorMsg;
        }else {
            reportInfo.message = result.getErrorMessage();
        }

        // Subclasses fill step, failType, failCode and errorDetail here; the base hook leaves them
        // null.
        appendReportInfo(reportInfo);
        PingbackSender.sendPayResult(reportInfo.resultCode, reportInfo.step, reportInfo.failType,
                checkRequestTime, reportInfo.failCode, reportInfo.errorDetail, reportInfo.message, dopayRequestTime, "");
        // The QoS pingback follows only when the result pingback was sent, so disabling pingbacks
        // suppresses both.
        sendQosPay();
    }

    protected void appendReportInfo(@NonNull ReportInfo reportInfo) {

    }

    private void sendQosPay(){
        QosPingbackSender.send(mQosModel);
    }

    public void addInterceptor(PayInterceptor interceptor) {
        this.mInterceptorRegistry.add(interceptor);
    }

    @Override
    public void clear() {
        // Removing pending posts and nulling the handler means a later process call from a
        // background thread does nothing.
        Handler handler = this.mUiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.mUiHandler = null;
        }
        mInvokeThirdSdkErrorInfo = null;
    }

    @Override
    public void error(PayResult result) {
        onError(mCallback, result);
    }

    public Arg getArg() {
        return this.mArg;
    }

    public InterceptorRegistry getInterceptorRegistry() {
        return this.mInterceptorRegistry;
    }

    public PayContext getPayContext() {
        return this.mPayContext;
    }

    public Result getResult() {
        return this.mQueryResult;
    }

    public String getThirdPluginResult() {
        return this.mSdkResult;
    }

    @Override
    public boolean isRunning() {
        // True only from pay until the first terminal callback.
        return this.mStarted && !this.mFinished;
    }

    protected void onError(IPayCallback<Arg, Result> callback, PayResult result){
        if (this.mFinished) {
            PayLogger.log(TAG, "pay intercept , because this pay is always finished");
            return;
        }
        this.mFinished = true;
        report(result);
        if (callback != null) {
            // Only type-4 errors carry the stored SDK error info to the callback.
            if(result.getResultType() == 4 && mInvokeThirdSdkErrorInfo != null) {
                result.thirdSdkErrorInfo = mInvokeThirdSdkErrorInfo;
            }
            callback.onActionError(this.mArg, result);
        }
    }

    protected void onSuccess(IPayCallback<Arg, Result> callback){
        if (this.mFinished) {
            PayLogger.log(TAG, "pay intercept , because this pay is always finished");
            return;
        }

        this.mFinished = true;
        PayLogger.log(TAG, "pay success");
        if (!isVip2) {
            report(PayResult.success().build());
        }

        if (callback != null) {
            callback.onSuccess(this.mArg, this.mQueryResult, this.mSdkStatusCode, dopayRequestTime, mQosModel);
        }
    }

    @Override
    public void pay(Arg arg, QosDataModel qosModel, boolean sendPingback, IPayCallback<Arg, Result> callback) {
        this.mStarted = true;
        this.mCallback = callback;
        this.mArg = arg;
        this.mQosModel = qosModel;
        this.mSendPingback = sendPingback;
        if (this.mInterceptorRegistry == null) {
            PayLogger.log(TAG, "interceptorRegistry can not be null");
            return;
        }
        // Only exceptions thrown while process runs on the calling thread are caught and turned
        // into a general PayException error; work posted to the main handler runs outside this
        // try.
        try {
            process();
        } catch (Exception e){
            IPayCallback<Arg, Result> payCallback = this.mCallback;
            com.iqiyi.payment.pay.PayResult.PayResultBuilder payResultBuilder = PayResult.generalError();
            payResultBuilder.errorCode("PayException");
            onError(payCallback, payResultBuilder.build());
        }
    }

    @Override
    public void process() {
        // Interceptors may call process from any thread, but the chain advances only on the main
        // thread, directly when already there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.doProcess();
        } else if (this.mUiHandler != null) {
            this.mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    AbsInterceptorPay.this.doProcess();
                }
            });
        }

    }

    @Override
    public void reInvoke(Object object) {
        // Forwards to the interceptor currently in control, and only between start and finish.
        if (!this.isRunning()) {
            return;
        }
        PayInterceptor interceptor = this.mInterceptorRegistry.current();
        if (interceptor != null) {
            interceptor.onReInvoke(object);
        }
    }

    public void setArg(Arg arg) {
        this.mArg = arg;
    }

    public void setDotm(String dotm, String payType) {
        if (mQosModel != null){
            mQosModel.diy_dotm = dotm;
            // An empty payType keeps the previous value, while dotm is overwritten every time.
            if(!CommonUtils.isEmpty(payType)){
                mQosModel.diy_paytype = payType;
            }
        }
    }

    public void setInvokeThirdSdkErrorInfo(PayResult result) {
        mInvokeThirdSdkErrorInfo = result;
    }

    public void setIsVip2(boolean isVip2) {
        this.isVip2 = isVip2;
    }

    public void setLastStep(String checkTime, String failType, String failCode) {
        if (mQosModel != null) {
            mQosModel.diy_checktm = checkTime;
            mQosModel.diy_closed = "1";
            // The first recorded failure is kept: if a fail code already exists, only the step
            // changes. Example: after setStepE("t", "c"), setLastStep with an empty failCode sets
            // STEP_SUCCESS but diy_failcode stays "c".
            if (CommonUtils.isEmpty(mQosModel.diy_failcode)) {
                if(CommonUtils.isEmpty(failCode)){
                    mQosModel.diy_step = PingbackStep.STEP_SUCCESS;
                    mQosModel.diy_failtype = "";
                    mQosModel.diy_failcode = "";
                }else {
                    mQosModel.diy_step = PingbackStep.STEP_FAIL;
                    mQosModel.diy_failtype = failType;
                    mQosModel.diy_failcode = failCode;
                }
            }else {
                if(CommonUtils.isEmpty(failCode)){
                    mQosModel.diy_step = PingbackStep.STEP_SUCCESS;
                }else {
                    mQosModel.diy_step = PingbackStep.STEP_FAIL;
                }
            }
        }
    }

    public void setResult(Result result) {
        this.mQueryResult = result;
    }

    public void setSdkStatus(String sdkStatusCode) {
        this.mSdkStatusCode = sdkStatusCode;
    }

    public void setSdktm(String sdkTime, String failType, String failCode) {
        if (mQosModel != null) {
            // Unlike setLastStep, this overwrites the fail type and code even with empty values.
            mQosModel.diy_sdktm = sdkTime;
            mQosModel.diy_failtype = failType;
            mQosModel.diy_failcode = failCode;
        }

    }

    /**
     * Each setStep method records its step and failure fields, and does nothing without a QoS
     * model.
     */
    public void setStepC(String failType, String failCode) {
        if (mQosModel != null) {
            mQosModel.diy_step = PingbackStep.STEP_C;
            mQosModel.diy_failtype = failType;
            mQosModel.diy_failcode = failCode;
        }
    }

    public void setStepE(String failType, String failCode) {
        if (mQosModel != null) {
            mQosModel.diy_step = PingbackStep.STEP_E;
            mQosModel.diy_failtype = failType;
            mQosModel.diy_failcode = failCode;
        }

    }

    public void setStepF(String failType, String failCode) {
        if (mQosModel != null) {
            mQosModel.diy_step = PingbackStep.STEP_F;
            mQosModel.diy_failtype = failType;
            mQosModel.diy_failcode = failCode;
        }

    }

    public void setStepG(String failType, String failCode) {
        if (mQosModel != null) {
            mQosModel.diy_step = PingbackStep.STEP_G;
            mQosModel.diy_failtype = failType;
            mQosModel.diy_failcode = failCode;
        }

    }


    public void setThirdPluginResult(String pluginResult) {
        this.mSdkResult = pluginResult;
    }

    /**
     * Pingback fields gathered by report: resultCode and message come from the base class, the
     * rest from appendReportInfo.
     */
    public static class ReportInfo{
        public String resultCode;
        public String step;
        public String failType;
        public String failCode;
        public String errorDetail;
        public String message;
    }
}
