/*
 * Closes the host's view when the result is Boolean true; any other result, including null,
 * continues the payment chain.
 */
package com.iqiyi.payment.pay.interceptor;

public class CloseOnResultInterceptor extends PayInfoInterceptor {

    @Override
    public void onResult(Object arg) {
        if(arg instanceof Boolean&& (Boolean) arg) {
            payState.getHost().getViewController().close();
        } else {
            payState.process();
        }
    }
}
