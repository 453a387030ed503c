/*
 * Carries one bridge call's answers back to the page. Each send wraps the result with the call's
 * action and callback id into a script, then evaluates that script in the panel's web view on the
 * main thread. send and the Map overload both lead into sendResult(JSONObject), which builds the
 * script and either runs it at once or posts it through mainHandler.
 */
package com.iqiyi.webcontainer.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.webview.log.WebViewLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer channel of one bridge call: whatever a handler sends goes to the page's
 * {@link WebviewBridge#JS_RECEIVER} with the call's action and callback id, on the main thread.
 * A handler may send more than once (listeners report each event through the same host).
 */
public class WebViewCallbackHost implements JsResultCallback {
    private static final String TAG = "WebViewCallbackHost";

    private final QYWebviewCorePanel panel;
    private final String action;
    private final String callbackId;
    /**
     * Bound to the main looper so sends from worker threads are posted there, since WebView calls
     * belong on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewCallbackHost(QYWebviewCorePanel panel, String action, String callbackId) {
        this.panel = panel;
        this.action = action;
        this.callbackId = callbackId;
    }

    public String getAction() {
        return action;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void send(JSONObject result, boolean success) {
        sendResult(result, success);
    }

    public void sendResult(Map<?, ?> result, boolean success) {
        // A null map becomes an empty object, so the page still receives a response field.
        sendResult(result == null ? new JSONObject() : new JSONObject(result), success);
    }

    @Override
    public void sendResult(JSONObject result, boolean success) {
        final String script = buildScript(result, success);
        if (script == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluate(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
        }
    }

    String buildScript(JSONObject result, boolean success) {
        JSONObject message = new JSONObject();
        try {
            message.put("func", action);
            // org.json drops a key that is put with null, so a missing id becomes an empty string
            // to keep callback_handle present.
            message.put("callback_handle", callbackId == null ? "" : callbackId);
            message.put("success", success);
            message.put("response", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            WebViewLog.e(TAG, e);
            return null;
        }
        // The message goes over as one quoted JSON string, not an object literal. The window.iqiyi
        // guard makes the expression evaluate to undefined instead of throwing on a page without
        // that object.
        return "window.iqiyi && " + WebviewBridge.JS_RECEIVER + "(" + JSONObject.quote(message.toString()) + ")";
    }

    private void evaluate(String script) {
        WebView webView = panel == null ? null : panel.getWebview();
        if (webView == null) {
            WebViewLog.e(TAG, "no web view for the answer of ", action);
            return;
        }
        webView.evaluateJavascript(script, null);
    }
}
