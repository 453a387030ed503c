/*
 * Handles exceptions raised in React Native screens, keyed by business id. JS-side exceptions are
 * first sent through ReactExceptionUtil.reportJSException. In debug builds the error is then
 * rethrown, wrapped in QYReactException. Otherwise it is logged and reported, through the bridge
 * service for JS errors or ReactExceptionUtil.report for the rest.
 */
package com.velreren.qyreact.exception;

import android.text.TextUtils;

import com.facebook.react.modules.core.JavascriptException;
import com.facebook.react.devsupport.JSException;
import com.velreren.qyreact.base.QYReactExceptionHandler;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.utils.QYReactLog;

import org.velreren.android.corejar.debug.DebugLog;

public class QYReactExceptionHandlerBaseImpl implements QYReactExceptionHandler.IQYReactExceptionHandler {

    /**
     * This overload does nothing; only the one taking a bundle version acts.
     */
    @Override
    public void handle(String bizId, Exception e) {

    }

    @Override
    public void handle(String bizId, String bundleVersion, Exception e) {
        if (e != null) {
            boolean isJSException = e instanceof JSException || e instanceof JavascriptException;
            if (isJSException) {
                ReactExceptionUtil.reportJSException(bizId, bundleVersion, e);
            }

            if (DebugLog.isDebug()) {
                if (TextUtils.isEmpty(bizId)) {
                    throw new QYReactException(e);
                } else {
                    throw new QYReactException(bizId, e);
                }
            } else {
                String extras = "{'bizId':'" + bizId + "'}";
                QYReactLog.e("exception handle", bizId, e);
                if (isJSException) {
                    // Example: bizId "home" with version "1.2" gives tag "home-1.2"; with no
                    // version it is "home".
                    String tag = TextUtils.isEmpty(bundleVersion) ? bizId : bizId + "-" + bundleVersion;
                    SimpleService.getBridge().reportRNException(tag, new QYReactException(bizId, e));
                } else {
                    ReactExceptionUtil.report("rn_" + bizId, extras, e, true);
                }
            }
        }
    }
}
