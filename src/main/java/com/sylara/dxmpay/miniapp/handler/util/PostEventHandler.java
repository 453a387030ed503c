/*
 * Forwards an H5 request to the app's EventBus as a Bundle holding eventKey and eventValue, then
 * replies through the callback.
 */
package com.sylara.dxmpay.miniapp.handler.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylara.dxmpay.miniapp.ui.IMiniAppView;
import com.sylara.dxmpay.miniapp.util.IMiniAppNotifyH5;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;
import com.sylara.dxmpay.util.eventbus.EventBus;

import org.json.JSONObject;

/**
 * 向本地小程序框架发送事件
 */
public class PostEventHandler extends IMiniAppNotifyH5 {
    @Override
    public void handle(Activity context, IMiniAppView v, BridgeWebView bwv, String name, String message, CallBackFunction f) {
        reset();
        callback = f;
        // Failure is preset, so a missing or empty eventKey, malformed JSON or an exception while
        // posting all reply with code 10002; only a completed post switches to 0.
        code = 10002;
        this.message = "参数不合法";
        try {
            JSONObject js = new JSONObject(message);
            String key = js.optString("eventKey", null);
            // With no default given, a missing eventValue is sent as an empty string.
            String value = js.optString("eventValue");
            if (!TextUtils.isEmpty(key)) {
                // 广播事件
                EventBus bus = EventBus.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putString("value", value);
                bus.post(bundle);
                code = 0;
                this.message = "ok";
            }
            sendResult();
        } catch (Exception e) {
            sendResult();
        }
    }
}
