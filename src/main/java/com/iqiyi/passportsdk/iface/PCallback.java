/*
 * Adapts a JSON response callback to a Void callback by reading the server's code: A00000 is
 * success, and any other code is a failure carrying the message.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.request.ResponseCallback;

import org.json.JSONObject;

public class PCallback implements ResponseCallback<JSONObject> {

    private String rPage;
    private String bType;
    private String reqUrl;
    private ResponseCallback<Void> iCallback;


    public PCallback(ResponseCallback<Void> iCallback, String rPage, String bType, String reqUrl) {
        this.iCallback = iCallback;
        this.rPage = rPage;
        this.bType = bType;
        this.reqUrl = reqUrl;
    }

    public PCallback(ResponseCallback<Void> iCallback) {
        this.iCallback = iCallback;
    }


    @Override
    public void onFailed(Object object) {
         if (iCallback != null) {
            iCallback.onFailed(object);
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // P00181 failures get the prefix P00181#, so msg x becomes P00181#x; any other code,
        // including a missing one, fails with just msg. A null inner callback drops every outcome.
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        if ("A00000".equals(code)) {
            // 成功
            if (iCallback != null) {
                iCallback.onSuccess(null);
            }
        } else if ("P00181".equals(code)) {
            if (iCallback != null) {
                iCallback.onFailed("P00181#" + msg);
            }
        } else {
            if (iCallback != null) {
                iCallback.onFailed(msg);
            }
        }
    }
}
