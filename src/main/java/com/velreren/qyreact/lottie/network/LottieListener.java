package com.velreren.qyreact.lottie.network;

/** Hears the outcome of a composition load: the composition, or the failure. */
public interface LottieListener<T> {
    void onResult(T result);
}
