package org.velreren.android.bizexception;

import android.support.annotation.NonNull;

/**
 * Classifiers are checked in list order by QYExceptionFactory.matchException. The first one whose
 * match() returns true decides the result, either by abandoning or by creating the exception.
 */
@BizExceptionKeep
public interface IQYExceptionClassifier<T extends IQYExceptionMessageBuilder> {
    /**
     *  配置的分类器是否匹配
     *
     * @param builder
     * @return
     */
    boolean match(@NonNull T builder);

    /**
     * 当命中分类器, 根据 builder 的信息是否舍弃异常
     *
     * @param builder
     * @return
     */
    boolean abandoned(@NonNull T builder);

    /**
     * 理论上分类完后，需要创建新的异常 , 其中另一些差异，需要在builder的设置时候做扩展
     *
     * @param sysThrowable
     * @param bizMsg
     * @return
     */
    IQYThrowable newException(@NonNull Throwable sysThrowable, String bizMsg);
}
