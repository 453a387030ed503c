/*
 * Offers a one-shot fluent front end. prepare() creates a fresh QYExceptionMessageBuilder plus a
 * placeholder Exception that captures the caller's stack, the setters forward to that builder, and
 * report() hands the builder to a background job. The job lazily creates one shared
 * QYExceptionFactory, turns the builder into an IQYThrowable and calls its report(). Nothing is
 * reported unless module and tag are set and sampling passes.
 */
package org.velreren.android.bizexception;

import android.support.annotation.NonNull;

import org.velreren.android.bizexception.biz.QYExceptionBizMessage;
import org.velreren.android.bizexception.biz.QYExceptionBizMessageDetail;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * <pre>
 *                     SimpleExceptionReporter.prepare()
 *                                 .setModule()
 *                                 .setLevel()
 *                                 .setDetail()
 *                                 .setProportion()
 *                                 .setTag()
 *                                 // 非上述必填参数，可以替换或不提供
 *                                 .setThrowable()
 *                                 .report()
 *</pre>
 */
@BizExceptionKeep
public final class SimpleExceptionReporter {

    private IQYExceptionMessageBuilder builder;
    private Throwable mTemp;

    /**
     * Shared by all reporters and created on first use inside a posted job.
     */
    private static QYExceptionFactory sFactory;

    private SimpleExceptionReporter() {
    }

    /**
     *  入口我们对细节指定
     * @return
     */
    public static SimpleExceptionReporter prepare() {
        // The Exception is created here so its stack trace points at the caller of prepare. It
        // serves as the throwable if none is set later.
        return new SimpleExceptionReporter(new Exception());
    }

    /**
     *  请务必如果出现了系统异常，设置系统异常，否则，报错
     */
    public void report() {
        // reportable() runs sampling here on the caller's thread, and the factory in the job
        // reuses the cached verdict.
        if (builder != null && builder.reportable()) {
            // Without an explicit throwable the placeholder is used and flagged uncaught, which
            // routes the factory to the QYBizException path.
            if (builder.getThrowable() == null) {
                //若报错，意味我们已经状态不明了，否则正确的应该调用，显式设置系统异常，在这里临时处理
                builder.setThrowable(mTemp, false /*区分下，没有正确的对系统异常堆栈进行处理*/);
            } else {
                //这里就把堆栈置空了，以免泄露无用的资源
                mTemp = null;
            }
            report(builder);
        }
    }


    /**
     * Replaces the builder's message entirely, so level, module and tag set through this reporter
     * are not serialized. Reportability still depends on setModule and setTag.
     */
    public SimpleExceptionReporter setDetail(QYExceptionBizMessageDetail detail) {
        if (builder != null) {
            QYExceptionBizMessage message = new QYExceptionBizMessage();
            message.setDetail(detail);

            builder.setMessage(message);
        }

        return this;
    }

    public SimpleExceptionReporter setDetail(String desc) {
        if (builder != null) {
            builder.setDesc(desc);
        }

        return this;
    }

    public SimpleExceptionReporter setLevel(int level) {
        if (builder != null) {
            builder.setLevel(level);
        }

        return this;
    }

    public SimpleExceptionReporter setModule(String module) {
        if (builder != null) {
            builder.setModule(module);
        }

        return this;
    }

    public SimpleExceptionReporter setProportion(int seed, int range) {
        if (builder != null) {
            builder.setProportion(seed, range);
        }
        return this;
    }

    //========================== 以下为简易创建, 保留1个接口的调用, 否则在外部采用setProportion
    public SimpleExceptionReporter setRatio(int ratio) {
        // Treats the value as a percentage: setRatio(5) means seed 5 out of range 100.
        builder.setProportion(ratio, 100);
        return this;
    }
    //==========================

    public SimpleExceptionReporter setTag(String tag) {
        if (builder != null) {
            builder.setTag(tag);
        }
        return this;
    }

    public SimpleExceptionReporter setThrowable(Throwable throwable, boolean caught) {
        if (builder != null) {
            builder.setThrowable(throwable, caught);
        }
        return this;
    }

    private static void report(@NonNull final IQYExceptionMessageBuilder builder) {

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sFactory == null) {
                    sFactory = new QYExceptionFactory();
                }

                IQYThrowable exception = sFactory.createException(builder);
                exception.report();
            }
        }, "SimpleExceptionReporter");
    }

    private SimpleExceptionReporter(Throwable throwable) {
        mTemp = throwable;
        builder = new QYExceptionMessageBuilder();
    }
}
