/*
 * Recognises the bridge's custom-scheme URLs. A return URL carries a reply, which is routed to the
 * callback stored under its id. Any other URL with the scheme makes the page hand over its queued
 * messages. evaluateScript runs script text on the web view using the API the device supports.
 */
package com.sylara.dxmpay.miniapp.webcore;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeUtil {


    /**
     * Returns true, so the load is consumed, for every URL with the scheme, even when no callback
     * matches.
     */
    public static boolean handleUrl(BridgeWebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // Prefix matching and splitting work on the raw URL; each piece is decoded afterwards,
        // so escaped characters in the payload are passed on decoded.

        if (url.startsWith("dxmminiapp://return/")) { // 如果是返回数据
            String returnId = null;
            String[] tokens = url.replace("dxmminiapp://return/", "").split("/");
            if (tokens.length >= 1) {
                returnId = decode(tokens[0]);
            }
            CallBackFunction function = view.callbacks.get(returnId);

            String data = null;
            // The queue reply keeps its slashes because the whole remainder is decoded in one
            // piece.
            if (url.startsWith("dxmminiapp://return/_fetchQueue/")) {
                data = decode(url.replace("dxmminiapp://return/_fetchQueue/", ""));
            } else {
                // Other replies join the pieces after the id with no separator: .../7/a/b gives
                // data ab.
                tokens = url.replace("dxmminiapp://return/", "").split("/");
                if (tokens.length >= 2) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 1; i < tokens.length; i++) {
                        sb.append(decode(tokens[i]));
                    }
                    data = sb.toString();
                }
            }
            if (function != null) {
                function.onCallBack(data);
                // Removing the callback after the call makes each one fire at most once.
                view.callbacks.remove(returnId);
            }

            return true;
        } else if (url.startsWith("dxmminiapp://")) { // 收到js 通知队列里是否有消息需要被处理
            // Off the main thread the URL is still consumed, but nothing is fetched.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                CallBackFunction function = new BridgeWebViewFetchCallback(view);
                String javascriptCommand = "javascript:DXMMiniApp._fetchQueue();";
                evaluateScript(view, javascriptCommand);
                String callbackStr = javascriptCommand.replace("javascript:DXMMiniApp.", "").replaceAll("\\(.*\\);", ""); // callbackStr = "_fetchQueue"
                // Stored under _fetchQueue, replacing any earlier fetch callback, so the page's
                // return/_fetchQueue reply reaches it.
                view.callbacks.put(callbackStr, function);
            }
            return true;
        }
        return false;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            // A malformed escape such as a lone % leaves the piece as received.
            return s;
        }
    }

    public static void evaluateScript(WebView webView, String script) {
        if(webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
