/*
 * Bridges React Native's native-module exception callback to an app-supplied
 * IQYReactExceptionHandler, tagging each forwarded exception with the business id and bundle
 * version stored through the setters beforehand.
 */
package com.velreren.qyreact.base;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.velreren.qyreact.utils.QYReactLog;

public class QYReactExceptionHandler implements NativeModuleCallExceptionHandler {

    private static final String TAG = "QYBaseReactExceptionHan";

    /**
     * handleException calls only the three-argument form, passing null for any id or version not
     * yet set.
     */
    public interface IQYReactExceptionHandler {
        void handle(String bizId, Exception exception);
        void handle(String bizId, String bundleVersion, Exception exception);
    }

    private IQYReactExceptionHandler exceptionHandler;
    private String mBizId;
    private String mBundleVersion;

    public IQYReactExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public void handleException(Exception exception) {
        QYReactLog.e(TAG, "handleException: " + exception.toString());
        // Without a handler the exception is only logged and goes no further.
        if (exceptionHandler != null) {
            exceptionHandler.handle(mBizId, mBundleVersion, exception);
        }
    }

    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    public void setBundleVersion(String bundleVersion) {
        mBundleVersion = bundleVersion;
    }

    public void setHandler(IQYReactExceptionHandler handler) {
        exceptionHandler = handler;
    }
}
