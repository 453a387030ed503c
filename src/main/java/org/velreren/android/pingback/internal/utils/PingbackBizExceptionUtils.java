/*
 * Forwards business-exception reports to one reporter held in a static field; until setReporter
 * supplies one, each report overload returns without doing anything. The shorter overloads fill in
 * defaults and pass on to the five-argument form, which normalises the tag and throwable before
 * calling the reporter.
 */
package org.velreren.android.pingback.internal.utils;

import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackBizExceptionUtils {

    /**
     * 缺省的TAG，用于上报前TAG参数为null或""的情况
     */
    private static final String TAG_DEFAULT = "PingbackManager_Default";
    private static IBizExceptionReporter sReporter;

    private PingbackBizExceptionUtils() {
    }


    /**
     * A fresh Exception carries the caller's stack, but needStack is false, so no stack upload is
     * requested.
     */
    public static void report(String tag, String log, int depth) {
        if (sReporter == null) {
            return;
        }
        report(tag, log, new Exception(), false, depth);
    }


    public static void setReporter(IBizExceptionReporter reporter) {
        sReporter = reporter;
    }

    /**
     * @param tag   数据上报的TAG
     * @param log   想要上报的信息
     * @param throwable    携带异常对象，一般用于携带Java调用堆栈信息
     * @param needStack 是否将异常堆栈信息上报
     */
    public static void report(String tag, String log, Throwable throwable, boolean needStack) {
        if (sReporter == null) {
            return;
        }
        // Depth defaults to 10 in this overload.
        report(tag, log, throwable, needStack, 10);
    }

    public static void report(String tag, String log, Throwable throwable, boolean needStack, int depth) {
        if (sReporter == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG_DEFAULT;
        }
        // The reporter is never handed a null throwable. needStack is cleared because the
        // placeholder's stack points here rather than at a failure.
        if (throwable == null) {
            throwable = new Exception();
            needStack = false;
        }
        sReporter.report(tag, log, throwable, needStack, depth);
    }
}
