package com.iqiyi.webcontainer.webview;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JS interfaces a container adds to its page, by the name page script reaches them under.
 * Plugins add theirs in onInit; the container attaches them all to its web view.
 */
public class BridgerBundle {
    private final Map<String, Object> bridges = new LinkedHashMap<>();

    public void addJSBridge(String name, Object bridge) {
        if (name == null || bridge == null) {
            return;
        }
        bridges.put(name, bridge);
    }

    public Object getJSBridge(String name) {
        return bridges.get(name);
    }

    public Map<String, Object> getJSBridges() {
        return bridges;
    }

    @android.annotation.SuppressLint("JavascriptInterface")
    public void attachTo(WebView webView) {
        if (webView == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : bridges.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
    }
}
