/*
 * Forwards the chain's request unchanged and returns whatever the rest of the chain returns.
 */
package com.iqiyi.acg.march.interceptor;

public class PassThroughInterceptor implements Interceptor2 {

    @Override
    public boolean intercept(Chain chain) {
        return chain.proceed(chain.getRequest());
    }

}
