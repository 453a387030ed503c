/*
 * Static forwarding point for string requests. A RequestDelegate is installed with setDelegate,
 * and each request method passes its arguments straight to it. With no delegate set, requests are
 * dropped silently and the callback is never invoked.
 */
package com.velreren.qytraffic.net.bridge;

import com.velreren.qytraffic.net.callback.StringCallback;

import java.util.Map;

public final class RequestBridge {

    private static RequestDelegate delegate;

    public static void setDelegate(RequestDelegate objectDelegate) {
        delegate = objectDelegate;
    }

    public static boolean hasDelegate() {
        return delegate != null;
    }

    public static void requestStringWithParams(String url, Map<String,String> params, StringCallback callback) {
        if (delegate != null) {
            delegate.requestStringWithParams(url, params, callback);
        }
    }

    public static void requestString(String url, StringCallback callback) {
        if (delegate != null) {
            delegate.requestString(url, callback);
        }
    }
}
