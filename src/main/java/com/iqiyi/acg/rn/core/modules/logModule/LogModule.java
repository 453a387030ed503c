/*
 * Exposes native logging to React Native JavaScript under the module name HRNLog. The level
 * methods forward messages to HrnLog and logNetMsg forwards to AcgLog's network log. acgLogReport
 * submits a log file through FeedbackSubmitter and answers the JS callback with a success flag.
 * commonLog reads the stored log asynchronously and answers error-first: (null, content) on
 * success or (error text, null) on failure.
 */
package com.iqiyi.acg.rn.core.modules.logModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.iqiyi.acg.rn.biz.Log.HrnLog;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.feedback.FeedbackSubmitter;

@ReactModule(name = "HRNLog")
public class LogModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;

    public LogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches the module by this string, which matches the @ReactModule annotation
        // above.
        return "HRNLog";
    }

    // Hands the read log content to the JS callback and passes it on unchanged.
    static String deliverLogContent(Callback callback, String content) throws Exception {
        callback.invoke(null, content);
        return content;
    }

    /**
     * LogReadCallbackMapper delivers the content inside the map step, so the subscriber's onNext
     * is empty and only the error handler calls back directly. Nothing here picks a scheduler, so
     * the callback runs on whatever thread readLog emits on.
     */
    private void readLogsFromFile(final Callback callback) {
        LogUtils2.printLog(3, "LogModule", "readLogsFromFile invoked");
        // A read failure is reported to the JS callback as its first argument.
        AcgLog.readLog().map(new LogReadCallbackMapper(callback)).subscribe(
                content -> { },
                throwable -> callback.invoke(String.valueOf(throwable), null));
    }


    @ReactMethod
    public void acgLogReport(String evt, String fileName, String filePath, final Callback callback) {
        LogUtils2.printLog(3, "LogModule", "acgLogReport invoked");
        // The JS callback's second argument is always an empty string, so only the boolean tells
        // failure from success.
        FeedbackSubmitter.getInstance().submit(filePath, fileName, evt, new FeedbackSubmitter.FeedbackCallback() {
            @Override
            public void onFailed() {
                callback.invoke(false, "");
            }

            @Override
            public void onSuccess() {
                callback.invoke(true, "");
            }
        });
    }

    @ReactMethod
    public void commonLog(Callback callback) {
        readLogsFromFile(callback);
    }

    @ReactMethod
    public void debug(String message) {
        HrnLog.getInstance().d(message);
    }

    @ReactMethod
    public void error(String message) {
        HrnLog.getInstance().e(message);
    }

    @ReactMethod
    public void info(String message) {
        HrnLog.getInstance().i(message);
    }

    @ReactMethod
    public void logNetMsg(String msg) {
        AcgLog.logNet(msg);
    }
}
