/*
 * Single list of interceptors walked by one cursor: next returns them in insertion order, then
 * null.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.payment.pay.core.InvokeInterceptor;

import java.util.ArrayList;
import java.util.List;

public class ListInterceptorRegistry implements InterceptorRegistry {
    private List<InvokeInterceptor> interceptors;
    /**
     * Counts calls to next, so last reads index nextIndex - 1, which is -1 before the first next
     * and past the end after the list runs out; both give null.
     */
    private int nextIndex = 0;

    @Override
    public void add(InvokeInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
        }
        // Null interceptors are skipped, though the list is still created.
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public InvokeInterceptor next() {
        return get(nextIndex++);
    }

    public InvokeInterceptor get(int index) {
        if (null == interceptors || interceptors.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= interceptors.size()) {
            return null;
        }
        return interceptors.get(index);
    }

    @Override
    public InvokeInterceptor last() {
        return get(nextIndex - 1);
    }
}
