/*
 * Base payment result that keeps the strategy it was paid under in a final field; subclasses
 * decide success.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayResult<Strategy extends ReaderPayStrategy> {
    public final Strategy mStrategy;

    public ReaderPayResult(Strategy strategy) {
        mStrategy = strategy;
    }

    public abstract boolean isSuccess();
}
