/*
 * Drives the bridge from page events. Custom-scheme loads are handed to BridgeUtil instead of
 * navigating. When a page finishes, the messages held in the view's startup list are sent and the
 * list is switched off.
 */
package com.sylara.dxmpay.miniapp.webcore;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sylara.dxmpay.miniapp.config.MiniAppConfig;

public class BridgeWebViewClient extends SafeWebView.SafeWebViewClient {
    private BridgeWebView webView;
    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 如果native 调用js的消息队列中有消息等待取出，则注入JS代码取出轻应用这边的消息，执行消息
        MiniAppConfig.getInstance().checkSafeDomain(url);
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            // Setting null makes later replies go straight to dispatchMessage, so this flush
            // happens only once unless a new list is set.
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (BridgeUtil.handleUrl(webView, url)) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The system calls the request overload only on API 24 and later; older devices use the
        // string overload above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
            && request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (BridgeUtil.handleUrl(webView, url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }

    }
}
