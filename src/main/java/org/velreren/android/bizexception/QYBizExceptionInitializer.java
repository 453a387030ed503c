/*
 * Holds one shared initializer that passes an external reporter to QYExceptionReporterProxy and a
 * JSON parser to QYExceptionUtils. Each init returns the same instance, so the calls can be
 * chained.
 */
package org.velreren.android.bizexception;

import android.support.annotation.Keep;

import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 *
 *  异常收集器的初始化
 *
 */
@Keep
public final class QYBizExceptionInitializer {
    @Keep
    public static QYBizExceptionInitializer getInstance() {
        return LazyLoader.sInstance;
    }

    private QYBizExceptionInitializer() {
    }

    /**
     * 上报器 提供后由外部初始化
     *
     * @param reporter
     * @return
     */
    @Keep
    public QYBizExceptionInitializer init(IQYExceptionReporter reporter) {
        QYExceptionReporterProxy.initReporter(reporter);
        return this;
    }

    /**
     * 解析器 Json 时可以通过外部初始化
     *
     * @param parser
     * @return
     */
    @Keep
    public QYBizExceptionInitializer init(IQYExceptionJsonParser parser) {
        QYExceptionUtils.init(parser);
        return this;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and class initialization makes that thread-safe.
     */
    static class LazyLoader {
        static QYBizExceptionInitializer sInstance = new QYBizExceptionInitializer();
    }
}
