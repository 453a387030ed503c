package com.velreren.qyreact.baseline.services;

import android.content.Context;

import com.facebook.react.bridge.Promise;

/** Request service: card API calls and their common parameters, answered by the host's bridge. */
public class RequestService extends SimpleService {

    public static void callApi(Context context, String data, Promise promise) {
        getBridge().callApi(context, data, promise);
    }

    public static String createCardCommonParams(Context context, String params) {
        return getBridge().createCardCommonParams(context, params);
    }
}
