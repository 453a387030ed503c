/*
 * Base class for results delivered to async calls; onFail does nothing unless a subclass overrides
 * it.
 */
package com.iqiyi.cable;

public abstract class Callback2<ResultType> {

    public void onFail(Object errorMessage) {
    }

    abstract public void callback(ResultType result);

}
