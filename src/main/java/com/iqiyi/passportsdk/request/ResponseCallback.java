package com.iqiyi.passportsdk.request;

/**
 * onSuccess receives the parsed result; onFailed receives any failure object, not necessarily an
 * exception.
 */
public interface ResponseCallback<T> {
    void onSuccess(T copy);

    /**
     * 请求失败。回调中返回一个异常对象。这里不特指Exception(继承自{@see Throwable})。
     *
     * @param e 异常对象
     */
    void onFailed(Object e);
}
