package org.velreren.android.bizexception.utils;

import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYExceptionFactory;
import org.velreren.android.bizexception.QYExceptionMessageBuilder;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Reports a caught exception through the exception library: a message that passes its sampling
 * (builder.reportable) is classified by QYExceptionFactory off the calling thread and handed to
 * the installed reporter.
 */
public final class QYExceptionReportUtils {
    private static QYExceptionFactory<IQYExceptionMessageBuilder> sFactory;

    private QYExceptionReportUtils() {
    }

    public static void report(final IQYExceptionMessageBuilder builder) {
        if (builder == null || !builder.reportable()) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                IQYThrowable exception = factory().createException(builder);
                // null: a classifier dropped it
                if (exception != null) {
                    exception.report();
                }
            }
        }, "QYExceptionReportUtils");
    }

    /** A caught exception of a module, at the given level, under a tag with its description. */
    public static void report(int level, String module, String tag, String desc, Throwable throwable) {
        report(new QYExceptionMessageBuilder()
                .setLevel(level)
                .setModule(module)
                .setTag(tag)
                .setDesc(desc)
                .setThrowable(throwable, true));
    }

    private static synchronized QYExceptionFactory<IQYExceptionMessageBuilder> factory() {
        if (sFactory == null) {
            sFactory = new QYExceptionFactory<>();
        }
        return sFactory;
    }
}
