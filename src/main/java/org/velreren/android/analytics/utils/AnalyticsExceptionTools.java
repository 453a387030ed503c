/*
 * Reports a failed UUID generation through the exception-report builder. A failure inside the
 * reporting itself is rethrown in debug mode and only logged otherwise.
 */
package org.velreren.android.analytics.utils;

import org.velreren.android.bizexception.QYExceptionMessageBuilder;
import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.corejar.debug.DebugLog;

public class AnalyticsExceptionTools {
    private static final String MODULE = "analytics";
    private static final String TYPE_UUID_GENERATING_FAILED = "uuid_generating_failed";
    /**
     * Constructor for prevent this from being instantiated.
     */
    private AnalyticsExceptionTools() {
    }

    /**
     * Builds a level-2 report tagged for the analytics module, passing proportion 50 of 100 and
     * the original exception, then submits it. If building or reporting throws, debug mode
     * rethrows so the problem surfaces at once. Otherwise the error is only logged and the caller
     * continues.
     */
    public static void reportUUIDGeneratingFailure(Exception exception) {
        try {
            QYExceptionMessageBuilder builder = new QYExceptionMessageBuilder();
            builder.setLevel(2)
                    .setModule(MODULE)
                    .setTag(TYPE_UUID_GENERATING_FAILED)
                    .setProportion(50, 100)
                    .setDesc("Failed to generate an UUID")
                    .setThrowable(exception, true);
            QYExceptionReportUtils.report(builder);
        } catch (Exception e) {
            if(DebugLog.isDebug()){
                throw e;
            }
            DebugLog.e("AnalyticsExceptionTools", e);
        }
    }
}
