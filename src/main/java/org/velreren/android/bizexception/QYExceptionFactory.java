/*
 * Turns a configured message builder into an IQYThrowable, or returns null when it isn't
 * reportable or gets discarded. createException checks reportable(), then splits on the caught
 * flag. Uncaught throwables go to the createExtendsBizException hook, then fall back to a
 * QYBizException. Caught throwables go to createExtendsRuntimeException, then the static
 * classifier list, then a plain QYRuntimeException. A fresh Abandoned flag per call lets a discard
 * decision stop the fallbacks.
 */
package org.velreren.android.bizexception;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.classifier.QYClassCastException;
import org.velreren.android.bizexception.classifier.QYClassNotFoundException;
import org.velreren.android.bizexception.classifier.QYConcurrentException;
import org.velreren.android.bizexception.classifier.QYIllegalStateException;
import org.velreren.android.bizexception.classifier.QYIndexOutofBoundsException;
import org.velreren.android.bizexception.classifier.QYInflateException;
import org.velreren.android.bizexception.classifier.QYNullPointerException;
import org.velreren.android.bizexception.classifier.QYOutOfMemoryError;
import org.velreren.android.bizexception.classifier.QYResourcesException;

@BizExceptionKeep
public class QYExceptionFactory<T extends IQYExceptionMessageBuilder> {
    /**
     * Classifiers are checked in insertion order and the first match wins, so earlier entries take
     * precedence. The list is static and shared by every factory instance.
     */
    protected static LinkedList<IQYExceptionClassifier> sBaseClassifierList = new LinkedList<>();

    static {
        sBaseClassifierList.add(new QYClassCastException.Classifier());
        sBaseClassifierList.add(new QYClassNotFoundException.Classifier());
        sBaseClassifierList.add(new QYConcurrentException.Classifier());
        sBaseClassifierList.add(new QYIndexOutofBoundsException.Classifier());
        sBaseClassifierList.add(new QYInflateException.Classifier());
        sBaseClassifierList.add(new QYIllegalStateException.Classifier());
        sBaseClassifierList.add(new QYNullPointerException.Classifier());
        sBaseClassifierList.add(new QYOutOfMemoryError.Classifier());
        sBaseClassifierList.add(new QYResourcesException.Classifier());
    }

    /**
      *   首先检查是否可以上报，其次甩给子类，再有可能结果未果，有异常创建默认异常->抛出
     *
     * @param builder
     * @return
     */
    @Nullable
    public final IQYThrowable createException(T builder) {
        // reportable() may sample randomly. QYExceptionMessageBuilder caches its first answer, so
        // repeated checks agree.
        if (builder == null || !builder.reportable()) {
            return null;
        }

        // 异常过滤
        // 3. 基于自定义异常处理
        // 2. 基于已捕获异常检测
        // 1. 基于未捕获异常检测
        if (!builder.isCaught()) {
            return createBizException(builder);
        }
        return createRuntimeException(builder);
    }

    /**
      *  已捕获基础异常检测; 不忠实的异常封装/不规范的业务爆发
     * @param builder
     * @return
     */
    private IQYThrowable createRuntimeException(@NonNull T builder) {
        Abandoned abandoned = new Abandoned();

        IQYThrowable exception = createExtendsRuntimeException(builder, abandoned);
        // Falls back only when the hook produced nothing and did not flag a discard. A set flag
        // makes this method return null.
        if (exception == null && !abandoned.abandoned()) {
            exception = createDefaultRuntimeException(builder, abandoned);
        }

        return exception;
    }

    /**
      *  已捕获基础异常检测; /不忠实的异常封装
     * @param builder
     * @return
     */
    @NonNull
    private IQYThrowable createDefaultRuntimeException(@NonNull T builder, Abandoned abandoned) {
        // matchException returns null when no base classifier matches. In that case the caught
        // throwable is wrapped in a generic QYRuntimeException carrying the serialized biz
        // message.
        IQYThrowable exception = matchException(builder, sBaseClassifierList, abandoned);
        if (exception == null) {
            Throwable throwable = builder.getThrowable();
            String msg = builder.buildBizMessage();
            exception = new QYRuntimeException(throwable);
            exception.setBizMessage(msg);
        }

        return exception;
    }

    /**
     * Subclass hook that runs before the base classifiers. Return an exception to skip them, or
     * call abandoned.abandon() and return null to drop the report.
     */
    @Nullable
    protected IQYThrowable createExtendsRuntimeException(@NonNull T builder, Abandoned abandoned) {
        return null;
    }

    /**
      *  未捕获基础异常检测; /不忠实的异常封装
     * @param builder
     * @return
     */
    private IQYThrowable createBizException(@NonNull T builder) {
        Abandoned abandoned = new Abandoned();

        // The uncaught path has no classifier list: unless the subclass hook returns an exception
        // or abandons, the result is a QYBizException.
        IQYThrowable exception = createExtendsBizException(builder, abandoned);
        if (exception == null && !abandoned.abandoned()) {
            exception = createDefaultBizException(builder);
        }

        return exception;
    }


    @Nullable
    protected IQYThrowable createExtendsBizException(@NonNull T builder, Abandoned abandoned) {
        return null;
    }

    @NonNull
    private IQYThrowable createDefaultBizException(@NonNull T builder) {
        IQYThrowable exception = new QYBizException(builder.getThrowable());
        exception.setBizMessage(builder.buildBizMessage());
        return exception;
    }

    /**
     *  检测指定列表的classifier
     * @param builder
     * @return 已创建异常; 未匹配或已舍弃时为 null
     */
    @Nullable
    protected final IQYThrowable matchException(T builder, List<IQYExceptionClassifier> classifiers, Abandoned abandoned) {
        // A null builder or a null or empty list yields null without touching the flag.
        IQYThrowable exception = null;

        if (builder != null && classifiers != null && !classifiers.isEmpty()) {

            for (IQYExceptionClassifier classifier : classifiers) {
                if (classifier.match(builder)) {

                    // The first matching classifier decides alone: it either flags the call
                    // abandoned or builds the exception, and later classifiers are not consulted.
                    if (classifier.abandoned(builder)) {
                        abandoned.abandon();
                        break;
                    }

                    //==== 需要包体的时候注意，对于精度判断结果立即跳出
                    exception = classifier.newException(builder.getThrowable(), builder.buildBizMessage());
                    break;
                }
            }

        }

        return exception;
    }

    @BizExceptionKeep
    public static class Abandoned {
        private boolean abandoned = false;

        public void abandon() {
            abandoned = true;
        }

        public boolean abandoned() {
            return abandoned;
        }
    }
}
