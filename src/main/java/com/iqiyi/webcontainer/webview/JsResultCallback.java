package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * Hands the result of a bridge action back to the page that called it.
 */
public interface JsResultCallback {
    /**
     * @param result  the answer's payload
     * @param success whether the action was carried out (the payload may still report a failure
     *                of its own)
     */
    void sendResult(JSONObject result, boolean success);
}
