package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The action-style name for the web container's JS bridge: an action registered here is a
 * {@link WebviewBridge} handler, answered through the call's {@link JsResultCallback}.
 */
public class BridgeActionRegistry {

    public interface BridgeAction {
        void execute(Activity activity, QYWebviewCorePanel webViewPanel, JSONObject params, JsResultCallback callback);
    }

    private static BridgeActionRegistry sInstance;

    public static synchronized BridgeActionRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new BridgeActionRegistry();
        }
        return sInstance;
    }

    public void register(String action, final BridgeAction bridgeAction) {
        if (bridgeAction == null) {
            return;
        }
        WebviewBridge.getInstance().registerHandler(action, new WebviewBridge.WebviewHandler() {
            @Override
            public void handle(Activity activity, QYWebviewCorePanel webviewCorePanel, JSONObject params, WebViewCallbackHost callbackHost) {
                bridgeAction.execute(activity, webviewCorePanel, params, callbackHost);
            }
        });
    }
}
