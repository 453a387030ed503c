package com.uber.autodispose.bribevex;

import io.reactivex.b0;
import io.reactivex.disposables.Disposable;

/**
 * A {@link b0} that can also be disposed.
 *
 * @param <T> the value type.
 */
public interface a<T> extends b0<T>, Disposable { }
