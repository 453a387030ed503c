/*
 * Reports the outcome of a bridge call back to the page. Subclasses fill code, message and result,
 * then sendResult turns them into one JSON string with buildResponse and hands it to the stored
 * callback. reset restores the neutral values between uses.
 */
package com.sylara.dxmpay.miniapp.util;

import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;
import com.sylara.dxmpay.miniapp.webcore.IMiniAppInvokeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IMiniAppNotifyH5 implements IMiniAppInvokeHandler {
    protected JSONObject result;
    protected int code;
    protected String message;
    protected CallBackFunction callback;
    /**
     * Sends code, message and result as one JSON string through the callback. Does nothing while no
     * callback is set.
     */
    public void sendResult() {
        if (callback != null) {
            String response = buildResponse(code, message, result);
            callback.onCallBack(response);
        }
    }

    /**
     * The callback is left untouched, so a sendResult right after reset still sends, with code -1
     * and an empty message.
     */
    public void reset() {
        result = null;
        code = -1;
        message = "";
    }

    /**
     * Null msg and content become empty strings, so buildResponse(0, null, null) gives code 0 with
     * msg and content both empty strings.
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
