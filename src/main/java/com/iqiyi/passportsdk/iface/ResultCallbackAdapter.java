/*
 * Turns a JSON response into a result-free success or failure on a wrapped callback by checking
 * its code field. A00000 succeeds with null, P00181 fails with the message prefixed by the code
 * and a hash, and any other code fails with the plain message. Transport failures pass straight
 * through, and a null wrapped callback drops every outcome.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.request.ResponseCallback;

import org.json.JSONObject;

public class ResultCallbackAdapter implements ResponseCallback<JSONObject> {
    private ResponseCallback<Void> callback;

    public ResultCallbackAdapter(ResponseCallback<Void> callback) {
        this.callback = callback;
    }

    // the string arguments are not used
    public ResultCallbackAdapter(ResponseCallback<Void> callback, String first, String second, String third) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jore) {
        // optString returns an empty string for a missing key, so a response without a code falls
        // to the plain-failure branch.
        String code = jore.optString("code");
        String msg = jore.optString("msg");
        if("A00000".equals(code)) {
            if(callback != null) {
                callback.onSuccess(null);
            }
        }
        else if("P00181".equals(code)) {
            if(callback != null) {
                callback.onFailed("P00181#" + msg);
            }
        }
        else {
            if(callback != null) {
                callback.onFailed(msg);
            }
        }
    }

    @Override
    public void onFailed(Object error) {
        if(callback != null) {
            callback.onFailed(error);
        }
    }
}
