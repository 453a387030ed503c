/*
 * Asks the passport service for the signed-in user's device protection status, sending the auth
 * cookie, and reduces the JSON reply to one status string or a failure for the caller's callback.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.PassportManager;

import org.json.JSONObject;

public class MdeviceApi {
    public MdeviceApi() {
    }

    /**
     * Device protection status
     *
     * @return return request url
     */
    public static String requestDeviceProtectStatus(final ResponseCallback<String> iCallback) {
        HttpRequest2<JSONObject> httpRequest = PassportManager.getService(IMdeviceApi.class).getDeviceProtectStatus(PsdkUtils.getAuthcookie());
        httpRequest.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only code A00000 with a data object counts as success; an A00000 reply without
                // data falls through to onFailed along with every other code.
                if ("A00000".equals(jsonObject.optString("code"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        iCallback.onSuccess(data.optString("status"));
                        return;
                    }
                }

                // opt returns null when the reply has no msg field, so the caller's onFailed may
                // receive null.
                iCallback.onFailed(jsonObject.opt("msg"));
            }

            @Override
            public void onFailed(Object e) {
                iCallback.onFailed(e);
            }
        });
        // The request is handed to the SDK extra for sending before the URL is read, and the
        // return value is only that URL, not the status.
        PassportManager.getSdkExtra().request(httpRequest);
        return httpRequest.getUrl();
    }

}
