/*
 * Chain hook: an interceptor reads the chain's request and may call proceed to pass it on.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.bean.MarchRequest;

public interface Interceptor2 {
    boolean intercept(Chain chain);

    interface Chain {
        MarchRequest getRequest();

        boolean proceed(MarchRequest request);
    }
}
