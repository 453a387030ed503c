package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.WebView;

/**
 * Hands script from native code to the page: a "javascript:" URL is run on the web view on its
 * own (main) thread.
 */
public class WebViewApiBridge {

    public void onNativeToJsMessageAvailable(final WebView webView, final String js) {
        if (webView == null || js == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
