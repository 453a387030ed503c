/*
 * Adapts the ILogger interface onto the static DebugLog methods and adds no filtering or state of
 * its own. Each of the six levels comes in four shapes: tag with a message, module plus tag with a
 * message, and the same two with a varargs object array. A Throwable overload exists only for
 * error, in the module form. The module overloads fuse module and tag into a single DebugLog tag.
 * The f level is sent to DebugLog.e because it has no separate target here.
 */
package org.velreren.android.corejar.bizlog;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 日志打印逻辑
 */
public class DefaultLogger implements ILogger {

    /**
     * Joins module and tag, so module "share" with tag "net" logs under the tag "share_net"; a
     * null module or tag is concatenated as the text "null".
     */
    private final static String SPLIT = "_";

    @Override
    public void d(String tag, String msg) {
        DebugLog.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        DebugLog.e(tag, msg);
    }

    @Override
    public void f(String tag, String msg) {
        // The f level reuses the error channel, so f and e output cannot be told apart in the log.
        DebugLog.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        DebugLog.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        DebugLog.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        DebugLog.w(tag, msg);
    }

    @Override
    public void d(String module, String tag, String msg) {
        DebugLog.d(module + SPLIT + tag, msg);
    }

    @Override
    public void e(String module, String tag, String msg) {
        DebugLog.e(module + SPLIT + tag, msg);
    }

    @Override
    public void f(String module, String tag, String msg) {
        DebugLog.e(module + SPLIT + tag, msg);
    }

    @Override
    public void i(String module, String tag, String msg) {
        DebugLog.i(module + SPLIT + tag, msg);
    }

    @Override
    public void v(String module, String tag, String msg) {
        DebugLog.v(module + SPLIT + tag, msg);
    }

    @Override
    public void w(String module, String tag, String msg) {
        DebugLog.w(module + SPLIT + tag, msg);
    }


    @Override
    public void d(String tag, Object... o) {
        // The varargs array is passed on whole to DebugLog's object overload, which decides how
        // the objects are rendered.
        DebugLog.d(tag, o);
    }

    @Override
    public void e(String tag, Object... o) {
        DebugLog.e(tag, o);
    }

    @Override
    public void f(String tag, Object... o) {
        DebugLog.e(tag, o);
    }

    @Override
    public void i(String tag, Object... o) {
        DebugLog.i(tag, o);
    }

    @Override
    public void v(String tag, Object... o) {
        DebugLog.v(tag, o);
    }

    @Override
    public void w(String tag, Object... o) {
        DebugLog.w(tag, o);
    }

    @Override
    public void d(String module, String tag, Object... o) {
        DebugLog.d(module + SPLIT + tag, o);
    }

    @Override
    public void e(String module, String tag, Object... o) {
        DebugLog.e(module + SPLIT + tag, o);
    }

    @Override
    public void f(String module, String tag, Object... o) {
        DebugLog.e(module + SPLIT + tag, o);
    }

    @Override
    public void i(String module, String tag, Object... o) {
        DebugLog.i(module + SPLIT + tag, o);
    }

    @Override
    public void v(String module, String tag, Object... o) {
        DebugLog.v(module + SPLIT + tag, o);
    }

    @Override
    public void w(String module, String tag, Object... o) {
        DebugLog.w(module + SPLIT + tag, o);
    }


    @Override
    public void e(String module, String tag, Throwable throwable) {
        // The throwable goes to DebugLog.e under the fused tag, with no message text added here.
        DebugLog.e(module + SPLIT + tag, throwable);
    }

}
