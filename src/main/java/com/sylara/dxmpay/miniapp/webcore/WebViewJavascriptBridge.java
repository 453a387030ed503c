package com.sylara.dxmpay.miniapp.webcore;

/**
 * Marks a web view that carries the page-to-native message bridge.
 */
public interface WebViewJavascriptBridge {
}
