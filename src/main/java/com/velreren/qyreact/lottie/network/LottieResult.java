package com.velreren.qyreact.lottie.network;

import android.support.annotation.Nullable;

/** A load's outcome: a value or the exception that kept it from being had. */
public final class LottieResult<V> {
    @Nullable
    private final V value;
    @Nullable
    private final Throwable exception;

    public LottieResult(V value) {
        this.value = value;
        this.exception = null;
    }

    public LottieResult(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }

    @Nullable
    public V getValue() {
        return value;
    }

    @Nullable
    public Throwable getException() {
        return exception;
    }
}
