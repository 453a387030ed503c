/*
 * Forwards the web view's page callbacks to the panel, then to a host-supplied client, then to the
 * panel's listener. On page start and finish, the panel updates its current and last URL and its
 * progress line first, so the host client and the listener already see the new page. For URL
 * loading and request interception, the host client is asked first and the listener only when the
 * host client declines.
 */
package com.iqiyi.webcontainer.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.webcontainer.interactive.DeleteAction;

/**
 * The panel's web view client: it keeps the panel's current and last page, and tells the host's
 * own client (setCustomWebViewClientInterface) and the panel's listener of each page event. A URL
 * is taken away from the web view when the host's client or the listener takes it.
 */
public class QYWebviewCoreClient extends WebViewClient {
    private final QYWebviewCorePanel panel;
    /**
     * Optional; when it is null, only the panel listener is consulted.
     */
    private DeleteAction customClient;

    public QYWebviewCoreClient(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    public void setCustomWebViewClientInterface(DeleteAction customClient) {
        this.customClient = customClient;
    }

    public DeleteAction getCustomWebViewClientInterface() {
        return customClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True from the host client ends the decision; false from both, or no listener, lets the
        // web view load the URL itself.
        if (customClient != null && customClient.urlLoading(panel, view, url)) {
            return true;
        }
        QYWebviewCorePanel.PanelListener listener = panel.getPanelListener();
        return listener != null && listener.shouldOverrideUrl(panel, view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        panel.onPageStarted(url);
        if (customClient != null) {
            customClient.pageStarted(panel, view, url, favicon);
        }
        QYWebviewCorePanel.PanelListener listener = panel.getPanelListener();
        if (listener != null) {
            listener.onPageStartedListener(panel, view, url, favicon);
            // onUrlChanged fires on every page start, including a reload of the same URL.
            listener.onUrlChanged(panel, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        panel.onPageFinished(url);
        if (customClient != null) {
            customClient.pageFinished(panel, view, url);
        }
        QYWebviewCorePanel.PanelListener listener = panel.getPanelListener();
        if (listener != null) {
            listener.onPageFinishedListener(panel, view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (customClient != null) {
            WebResourceResponse own = customClient.interceptRequest(panel, view, request);
            // The first non-null response wins; super's default lets the web view fetch the
            // resource normally.
            if (own != null) {
                return own;
            }
        }
        QYWebviewCorePanel.PanelListener listener = panel.getPanelListener();
        if (listener != null) {
            WebResourceResponse response = listener.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
