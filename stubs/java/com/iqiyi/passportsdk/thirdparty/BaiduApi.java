package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.request.ResponseCallback;

import org.json.JSONObject;

/**
 * Stand-in for the passport's Baidu account service (binding a Baidu account to the signed-in
 * user; a sign-in service, not rebuilt, and its request is named in no file): it hands out no Baidu
 * access token, so the token request fails and a Baidu binding ends with its failed-token state.
 */
public class BaiduApi {

    private BaiduApi() {
    }

    /** The signed-in user's Baidu access token and phone ({access_token, phone}): none here. */
    public static void requestBaiduToken(ResponseCallback<JSONObject> callback) {
        if (callback != null) {
            callback.onFailed(null);
        }
    }
}
