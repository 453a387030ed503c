package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.sms.SmsCallback;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 * Maps an SMS response onto SmsCallback. A success that carries a non-empty secondToken becomes
 * onSecondVerify instead of onSuccess.
 */
final class SmsCallbackAdapter implements ResponseCallback<JSONObject> {
    final SmsCallback callback;

    SmsCallbackAdapter(SmsCallback callback) {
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
                    // The token must be stored before onSecondVerify, because the verify request
                    // reads it from RegisterManager.
                    if (!StringUtils2.isEmpty(secondToken)) {
                        //二次验证需要信息
                        RegisterManager.getInstance().setSecondToken(secondToken);
                        callback.onSecondVerify(code, msg);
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
    public void onFailed(Object obj) {
        // Every transport failure is reported as a network error, with no detail.
        callback.onNetworkError();
    }
}
