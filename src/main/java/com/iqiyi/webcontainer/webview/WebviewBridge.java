package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.iqiyi.webview.log.WebViewLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web container's JS bridge: named actions that page script calls. The panel exposes
 * {@link #newInterface} to the page under {@link #JS_INTERFACE_NAME}; the page calls
 * {@code invoke(json)} with {"func": action, "callback_handle": id, "arguments": {params}} (the
 * native call the debug tool also sends). The registered handler runs on the main thread and
 * answers through its {@link WebViewCallbackHost}, which calls {@link #JS_RECEIVER} with
 * {"func", "callback_handle", "success", "response"}. An action that no handler
 * knows is answered at once with success false; a page that may not use the app's script
 * interfaces (the panel's isShouldAddJs) is not answered at all.
 */
public class WebviewBridge {
    private static final String TAG = "WebviewBridge";

    public static final String JS_INTERFACE_NAME = "__$$$_native_call_";
    public static final String JS_RECEIVER = "window.iqiyi.invoke";

    public interface WebviewHandler {
        void handle(Activity activity, QYWebviewCorePanel webviewCorePanel, JSONObject params, WebViewCallbackHost callbackHost);
    }

    private static WebviewBridge sInstance;

    private final Map<String, WebviewHandler> handlers = new HashMap<>();

    public static synchronized WebviewBridge getInstance() {
        if (sInstance == null) {
            sInstance = new WebviewBridge();
        }
        return sInstance;
    }

    /**
     * A later registration under the same action replaces the earlier one.
     */
    public synchronized void registerHandler(String action, WebviewHandler handler) {
        if (TextUtils.isEmpty(action) || handler == null) {
            return;
        }
        handlers.put(action, handler);
    }

    public synchronized void unregisterHandler(String action) {
        handlers.remove(action);
    }

    public synchronized WebviewHandler getHandler(String action) {
        return action == null ? null : handlers.get(action);
    }

    /**
     * Runs one call from the page on the panel: the handler of its action, or a failure answer.
     * Returns false when the message can't be read or the page may not use the bridge.
     */
    public boolean dispatch(QYWebviewCorePanel panel, String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            WebViewLog.e(TAG, "bad bridge message ", message);
            return false;
        }
        String action = json.optString("func");
        if (TextUtils.isEmpty(action)) {
            WebViewLog.e(TAG, "bridge message without func ", message);
            return false;
        }
        if (panel == null || !panel.isShouldAddJs()) {
            // Like the older bridge: a page that may not use the app's interfaces gets no answer.
            WebViewLog.i(TAG, "page may not use the bridge: ", action);
            return false;
        }
        JSONObject params = json.optJSONObject("arguments");
        if (params == null) {
            params = new JSONObject();
        }
        WebViewCallbackHost host = new WebViewCallbackHost(panel, action, json.optString("callback_handle"));
        WebviewHandler handler = getHandler(action);
        if (handler == null) {
            WebViewLog.i(TAG, "no handler for ", action);
            host.sendResult(new JSONObject(), false);
            return true;
        }
        handler.handle(panel == null ? null : panel.mHostActivity, panel, params, host);
        return true;
    }

    /**
     * The object the panel adds to its web view. Page calls arrive on the web view's thread and are
     * handed to the main thread.
     */
    public Object newInterface(QYWebviewCorePanel panel) {
        return new PageInterface(panel);
    }

    public static class PageInterface {
        private final QYWebviewCorePanel panel;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        PageInterface(QYWebviewCorePanel panel) {
            this.panel = panel;
        }

        @JavascriptInterface
        public void invoke(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebviewBridge.getInstance().dispatch(panel, message);
                }
            });
        }
    }
}
