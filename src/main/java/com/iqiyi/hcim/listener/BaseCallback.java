package com.iqiyi.hcim.listener;

/**
 * The result of one IM command: onNext with the value or onError, then onComplete in every case.
 */
public interface BaseCallback<T> {

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}
