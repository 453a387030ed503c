/*
 * Single-method callback that receives a result of type T on success.
 */
package com.iqiyi.passportsdk.login;

public interface ResultCallback<T> {

    void onSuccess(T data);
}
