/*
 * Pay used when no real pay can be built: start fails at once with a null error, and isRunning is
 * always false.
 */
package com.iqiyi.payment.pay;

import com.iqiyi.basepay.log.LogUtil;

public class EmptyPay implements Pay {
    @Override
    public void start(Object arg, Callback2 callback) {
        LogUtil.logDebug("EmptyPay", "this is a EmptyPay");
        if (null != callback) {
            callback.onFailure(arg, null);
        }
    }

    @Override
    public void dispatch(Object arg) {

    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
