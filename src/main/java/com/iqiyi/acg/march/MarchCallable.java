/*
 * Wraps one request, its interceptors and an optional Callback2 so the chain can run directly
 * through dispatch or as a Callable on an executor. call fires onSuccess only when the chain
 * returns true, and returns a timestamp string rather than any component result.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.interceptor.Interceptor2;
import com.iqiyi.acg.march.bean.MarchRequest;

import java.util.List;
import java.util.concurrent.Callable;

public class MarchCallable implements Callable<String> {
    private List<Interceptor2> interceptors;
    private Callback2 callback;

    MarchCallable(MarchRequest request, List<Interceptor2> interceptors, Callback2 callback) {
        this.request = request;
        this.interceptors = interceptors;
        this.callback = callback;
    }

    /**
     * Fires onCancel and then clears the callback, so a second release does not notify again; the
     * request and interceptors are dropped too.
     */
    void release() {
        if (callback != null) {
            callback.onCancel();
            callback = null;
        }
        interceptors = null;
        request = null;
    }

    public void dispatch() {
        InterceptorChain chain = new InterceptorChain(interceptors);
        chain.proceed(request);
    }

    private MarchRequest request;

    @Override
    public String call() throws Exception {
        InterceptorChain chain = new InterceptorChain(interceptors);
        if (chain.proceed(request)) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
        return "MarchCallable:executed = " + System.currentTimeMillis();
    }

    public interface Callback2 {
        void onSuccess();

        void onCancel();
    }
}
