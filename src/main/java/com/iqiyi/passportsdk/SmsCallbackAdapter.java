package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 * Maps an SMS response onto the SDK's ExtendedCallback. A success that carries a non-empty
 * secondToken becomes onComplete (the second verification still to do) instead of onSuccess, as
 * PassportApi.sendVerifyCenterSms hands it on.
 */
final class SmsCallbackAdapter implements ResponseCallback<JSONObject> {
    final ExtendedCallback callback;

    SmsCallbackAdapter(ExtendedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        String code = object.optString("code");
        String msg = object.optString("msg");
        if ("A00000".equals(code)) {
            if (object.has("data")) {
                JSONObject dataObj = object.optJSONObject("data");
                if (dataObj != null && dataObj.has("secondToken")) {
                    String secondToken = dataObj.optString("secondToken");
                    // The token must be stored before onComplete, because the verify request
                    // reads it from AuthManager (the finger token the SDK keeps it under).
                    if (!StringUtils2.isEmpty(secondToken)) {
                        //二次验证需要信息
                        AuthManager.getInstance().setFingerToken(secondToken);
                        callback.onComplete();
                        return;
                    }
                }
            }
            callback.onSuccess();
        } else {
            callback.onFailed(code, msg);
        }
    }

    @Override
    public void onFailed(Object error) {
        // Every transport failure is reported as a network error, with no detail.
        callback.onNetworkError();
    }
}
