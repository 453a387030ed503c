package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * A page host's own handling of the web container's page events, set on the panel's web view
 * client (setCustomWebViewClientInterface): told when a page starts and finishes, and asked first
 * whether it takes a URL the page navigates to (true: the web view does not load it) and whether
 * it answers a resource the page loads itself.
 */
public abstract class DeleteAction {

    public void pageStarted(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, String url, Bitmap favicon) {
    }

    public void pageFinished(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, String url) {
    }

    public boolean urlLoading(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, String url) {
        return false;
    }

    /** Asked first for a resource the page loads: an answer of its own, or null to load it. */
    public WebResourceResponse interceptRequest(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, WebResourceRequest request) {
        return null;
    }
}
