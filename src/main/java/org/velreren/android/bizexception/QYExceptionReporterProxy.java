/*
 * Holds the reporter installed through initReporter and forwards an IQYThrowable's throwable and
 * biz message to it. Forwarding runs either on the calling thread or as a job posted to
 * JobManagerUtils.
 */
package org.velreren.android.bizexception;

import android.support.annotation.Keep;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 *
 *  异常收集器的上报触发器
 *
 */
@Keep
public final class QYExceptionReporterProxy {
    private static IQYExceptionReporter sReporter;

    private QYExceptionReporterProxy() {
        throw new IllegalStateException("Utility class");
    }

    @Keep
    public static void initReporter(IQYExceptionReporter reporter) {
        sReporter = reporter;
    }

    static void reportAsync(final IQYThrowable throwable) {
        if (throwable == null) {
            return;
        }

        // The reporter is read when the job runs, not when it is posted. A reporter installed
        // after posting still receives the report, and with none installed the report is dropped.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sReporter != null) {
                    sReporter.report(throwable.getThrowable(), throwable.getBizMessage());
                }
            }
        }, "QYExceptionReporterProxy");
    }

    static void reportSync(IQYThrowable throwable) {
        IQYExceptionReporter reporter = sReporter;
        if (reporter != null && throwable != null) {
            reporter.report(throwable.getThrowable(), throwable.getBizMessage());
        }
    }
}
