package com.velreren.qyreact.baseline;

import android.content.Context;

import com.facebook.react.bridge.Promise;

import org.json.JSONObject;

import java.util.Map;

/** Requests a page makes through the host app's network layer. */
public interface IRequestBridge {
    void get(String url, JSONObject keys, JSONObject param, Promise promise);

    void post(String url, JSONObject keys, JSONObject param, Promise promise);

    void cancelRequest(String tag, Promise promise);

    void callApi(Context context, String data, Promise promise);

    String createCardCommonParams(Context context, String params);

    /** Headers the host adds to a page's requests for its security checks; none by default. */
    default Map<String, String> getSecurityHeaderInfo(Context context) {
        return null;
    }
}
