/*
 * Thin wrapper over BLog that files every message under the WEBVIEW module and adds a prefix to
 * each tag. For example, a tag of AdExtraEntity is written as QYWEBVIEW_AdExtraEntity.
 */
package com.iqiyi.webview.log;

import com.iqiyi.webview.annotation.PrivateAPI;

import org.velreren.android.corejar.bizlog.BLog;
import org.velreren.android.corejar.debug.DebugLog;

@PrivateAPI
public class WebViewLog {

    private static final String MODULE = "WEBVIEW";
    private static final String TAG_PREFIX = "QYWEBVIEW_";

    private static String tagName(String tag) {
        return TAG_PREFIX + tag;
    }

    /**
     * The message parts are passed on untouched as the varargs array.
     */
    public static void d(String tag, Object... msg) {
        BLog.d(MODULE, tagName(tag), msg);
    }

    public static void e(String tag, Object... msg) {
        BLog.e(MODULE, tagName(tag), msg);
    }

    public static void f(String tag, Object... msg) {
        BLog.e(MODULE, tagName(tag), msg);
    }

    public static void i(String tag, Object... msg) {
        BLog.i(MODULE, tagName(tag), msg);
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void v(String tag, Object... msg) {
        BLog.v(MODULE, tagName(tag), msg);
    }

    public static void w(String tag, Object... msg) {
        BLog.w(MODULE, tagName(tag), msg);
    }

    /**
     * This overload takes only a Throwable. A call such as e(tag, "text", ex) resolves to the
     * varargs version instead.
     */
    public static void e(String tag, Throwable tr) {
        BLog.e(MODULE, tagName(tag), tr);
    }

}
