/*
 * Contract that RequestBridge forwards string requests to; implementations report back through the
 * given StringCallback.
 */
package com.velreren.qytraffic.net.bridge;

import com.velreren.qytraffic.net.callback.StringCallback;

import java.util.Map;

public interface RequestDelegate {

    void requestStringWithParams(String url, Map<String,String> params, StringCallback callback);

    void requestString(String url, StringCallback callback);
}
