/*
 * Gives the panel listener callbacks do-nothing defaults, so a subclass overrides only the events
 * it cares about. Page, progress and URL-change events are ignored, and the two methods with
 * return values decline to act.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class PanelListenerAdapter implements QYWebviewCorePanel.PanelListener
{
    @Override
    public boolean shouldOverrideUrl(QYWebviewCorePanel panel, WebView webView, String url) {
        // False declines to take over the URL, leaving its loading to the caller.
        return false;
    }

    @Override
    public void onProgress(QYWebviewCorePanel defaultQYWebviewCorePanel, int progress) {

    }

    @Override
    public void onPageStartedListener(QYWebviewCorePanel corePanel, WebView webView, String url,
                                      Bitmap favicon) {

    }

    @Override
    public void onPageFinishedListener(QYWebviewCorePanel corePanel, WebView webView, String url) {

    }

    @Override
    public void onUrlChanged(QYWebviewCorePanel corePanel, String url) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request)
    {
        // Null supplies no replacement response, so the request is not intercepted.
        return null;
    }

    public void onReceivedError(WebView webView, int errorCode, String description,
                                String failingUrl)
    {

    }

    public void onPageFinished(WebView webView, String url)
    {

    }

}
