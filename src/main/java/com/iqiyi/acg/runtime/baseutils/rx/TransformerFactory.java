/*
 * Gives a fresh io-to-main SchedulerTransformer, identical to RxHelper.ioToMainTransformer.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

public class TransformerFactory {
    public static <T> SchedulerTransformer<T> create() {
        return new SchedulerTransformer<>();
    }
}
