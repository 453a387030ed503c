package com.iqiyi.basepay.pay;

/**
 * Type-only marker, passed as the callback to BaiduApi.bindBaidu. The wallet gateway's config
 * (AbsBaiduSdkInvokeInterceptor's) answers sign-in and sign requests through the callbacks below.
 */
public abstract class ServiceProvider<T> {

    /** Told the outcome of a sign-in the gateway asked for (code 0: signed in). */
    public interface LoginCallback {
        void loginCallback(int code, String message);
    }

    /** Told the captcha sign the gateway asked for. */
    public interface CaptchaCallback {
    }

    /** Told the pass sign the gateway asked for, or the error that kept it from one. */
    public interface PassCallback {
        void passSign(String sign, String error);
    }
}
