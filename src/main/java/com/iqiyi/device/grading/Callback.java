package com.iqiyi.device.grading;

/**
 * Result of a device-grading request: the response, or the failure.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
