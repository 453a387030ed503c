/*
 * Ordered source of interceptors: add appends, next advances a cursor, and last returns the one
 * next gave most recently.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.payment.pay.core.InvokeInterceptor;

public interface InterceptorRegistry {
    void add(InvokeInterceptor interceptor);

    InvokeInterceptor next();

    InvokeInterceptor last();
}
