package com.baidu.sapi2.callback;

/** Stand-in for the Baidu sign-in SDK's request callback (not served). */
public interface SapiCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(T result);

    void onFinish();
}
