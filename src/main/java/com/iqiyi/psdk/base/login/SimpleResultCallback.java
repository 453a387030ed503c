/*
 * Generic callback with a single method that receives one result value of type T.
 */
package com.iqiyi.psdk.base.login;

public interface SimpleResultCallback<T> {
    void onResult(T t);
}
