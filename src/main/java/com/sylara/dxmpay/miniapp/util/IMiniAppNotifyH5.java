package com.sylara.dxmpay.miniapp.util;

import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;
import com.sylara.dxmpay.miniapp.webcore.IMiniAppInvokeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IMiniAppNotifyH5 implements IMiniAppInvokeHandler {
    protected JSONObject content;
    protected int code;
    protected String msg;
    protected CallBackFunction callback;
    /**
     * Sends code, msg and content as one JSON string through the callback. Does nothing while no
     * callback is set.
     */
    public void respond() {
        if (callback != null) {
            String result = buildResponse(code, msg, content);
            callback.onCallBack(result);
        }
    }

    public void reset() {
        content = null;
        code = -1;
        msg = "";
    }

    /**
     * A null msg becomes "" and a null content becomes an empty string, so the "msg" and "content"
     * keys are still written.
     */
    public static String buildResponse(int resCode, String msg, JSONObject content) {
        JSONObject res = new JSONObject();
        try {
            res.put("code", resCode);
            res.put("msg", msg != null ? msg : "");
            res.put("content", content != null ? content : "");
        } catch (JSONException e) {
            // ignore.
            e.printStackTrace();
        }
        return res.toString();
    }
}
