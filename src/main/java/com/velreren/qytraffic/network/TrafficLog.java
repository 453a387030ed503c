/*
 * Gates the traffic module's Android logging behind one static debug flag that starts off. The
 * flag is set directly by setEnabled, or by checkDebugEnabled, which turns it on when
 * traffic.plugin.log exists in the app's external files directory. MockData reads that same file,
 * but only once the flag is on. Each output method adds the prefix traffic.plugin_ to its tag and
 * does nothing while the flag is off.
 */
package com.velreren.qytraffic.network;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.qytraffic.state.TrafficState;

import java.io.File;

public class TrafficLog {

    private static boolean debugEnabled = false;

    /**
     * 输出流量模块 Info 级别日志。
     */
    public static void logInfo(String module, Object... objects) {
        // A null or empty module, or a null varargs array, skips logging even with debugging on.
        if (!TextUtils.isEmpty(module) && objects != null && isEnabled()) {
            // For example, module SettingFlow_mock logs under the tag
            // traffic.plugin_SettingFlow_mock.
            String appendModule = "traffic.plugin_" + module;
            Log.i(appendModule, joinObjects(objects));
        }
    }

    /**
     * 判断是否开启调试日志。
     *
     * @return true 表示允许输出日志
     */
    public static boolean isEnabled() {
        return debugEnabled;
    }

    /**
     * 尝试打印调用链信息。
     */
    public static void logInfoWithCaller(String module, String content) {
        if (debugEnabled) {
            // Element 3 of the current thread's stack trace is read as the method that called this
            // logger on the Android runtime, which gives output such as Caller.method()<42> :
            // content.
            StackTraceElement[] t = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder(100);
            sb.append(t[3].getClassName()).append(".").append(t[3].getMethodName())
                    .append("()<").append(t[3].getLineNumber()).append("> : ").append(content);
            String appendModule = "traffic.plugin_" + module;
            Log.i(appendModule, sb.toString());
        }
    }

    /**
     * 输出流量模块 Error 级别日志。
     */
    public static void logErrorWithCaller(String module, String content) {
        if (debugEnabled) {
            StackTraceElement[] t = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder(100);
            sb.append(t[3].getClassName()).append(".").append(t[3].getMethodName())
                    .append("()<").append(t[3].getLineNumber()).append("> : ").append(content);
            String appendModule = "traffic.plugin_" + module;
            Log.e(appendModule, sb.toString());
        }
    }

    /**
     * 拼接多个对象为字符串。
     *
     * @param objects 待拼接的对象
     * @return 拼接结果
     */
    private static String joinObjects(Object... objects) {
        String result;
        StringBuilder sb = new StringBuilder(100);
        // Nulls are skipped and no separator is added, so the pair ("isTaiwanMode:", true) becomes
        // isTaiwanMode:true.
        for (Object o : objects) {
            if (o != null) {
                sb.append(String.valueOf(o));
            }
        }
        result = sb.toString();
        return result;
    }

    /**
     * 设置是否开启调试日志。
     */
    public static void setEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * 检查是否开启调试。
     */
    public static void checkDebugEnabled() {
        // This line is printed only if debugging was already on before the check.
        logInfoWithCaller("traffic.plugin_", "checkIsOpenDebug > isDebug = " + debugEnabled);
        // Once on, the flag is never turned off here. While it is off, each call probes the file
        // again, so a file created later turns logging on at the next check.
        if (!debugEnabled) {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                if (TrafficState.getContext() != null) {
                    File externalFilesDir = TrafficState.getContext().getExternalFilesDir("");
                    if (externalFilesDir != null) {
                        String filename = externalFilesDir.getPath() + "/traffic.plugin.log";
                        File debugFile = new File(filename);
                        debugEnabled = debugFile.exists();
                    }
                    // This is logged whenever a context exists, even when the external files
                    // directory was null and the flag kept its old value.
                    logInfoWithCaller("traffic.plugin_", "log file exist  = " + debugEnabled);
                }
            }
        }
    }

    /**
     * 输出流量模块 Debug 级别日志。
     */
    public static void logDebugWithCaller(String module, String content) {
        if (debugEnabled) {
            StackTraceElement[] t = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder(100);
            sb.append(t[3].getClassName()).append(".").append(t[3].getMethodName())
                    .append("()<").append(t[3].getLineNumber()).append("> : ").append(content);
            String appendModule = "traffic.plugin_" + module;
            Log.d(appendModule, sb.toString());
        }
    }
}
