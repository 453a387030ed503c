/*
 * Abstract payment outcome under some strategy; the constructor ignores its argument, and
 * subclasses report only whether payment went through.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class PayResult<Strategy extends PayStrategy> {
    public PayResult(Strategy strategy) {

    }

    public abstract boolean isPaid();
}
