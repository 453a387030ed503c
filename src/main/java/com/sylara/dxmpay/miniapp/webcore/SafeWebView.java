/*
 * A WebView base class that applies restrictive defaults from its constructor through the
 * overridable initSettings. It accepts only SafeWebViewClient and SafeChromeClient subclasses as
 * its clients. On older API levels it skips JavaScript interfaces or answers file URLs with empty
 * responses. BridgeWebView and BridgeWebViewClient build on these classes.
 */
package com.sylara.dxmpay.miniapp.webcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        // initSettings runs inside this constructor, so a subclass override executes before that
        // subclass's fields are initialised.
        super(context);
        initSettings(context);
    }

    @Override
    @SuppressLint("NewApi")
    public void addJavascriptInterface(Object obj,
                                       String interfaceName) {
        // Below API 17 the interface is silently not added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.addJavascriptInterface(obj, interfaceName);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void removeJavascriptInterface(String interfaceName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.removeJavascriptInterface(interfaceName);
        }
    }

    /**
     * Anything but a SafeChromeClient, null included, throws, so the client cannot be cleared with
     * null.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // should only set the SecureChromeClient
        if (client instanceof SafeChromeClient) {
            super.setWebChromeClient(client);
        } else {
            throw new RuntimeException("WebChromeClient must be extended from SecureWebChromeClient!!");
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // should only set the SecureWebViewClient
        if (client instanceof SafeWebViewClient) {
            super.setWebViewClient(client);
        } else {
            throw new RuntimeException("WebViewClient must be extended from SafeWebViewClient!!");
        }
    }

    /**
     * Overrides such as BridgeWebView's call this first and then add their own settings.
     */
    protected void initSettings(Context context) {
        // try to avoid attack of file access.
        getSettings().setAllowFileAccess(false);

        // enable JavaScript.
        getSettings().setJavaScriptEnabled(true);

        // prevent store the input password.
        if (Build.VERSION.SDK_INT < 19) {
            getSettings().setSavePassword(false);
        }

        // remove some system embedded Js.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.removeJavascriptInterface("searchBoxJavaBridge_");
            super.removeJavascriptInterface("accessibility");
            super.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Required base for any page client. Its overrides forward to WebViewClient, except that file
     * requests may be intercepted.
     */
    public static class SafeWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * if the file access is disabled, we should intercept the file request.
         */
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                boolean intercept = false;

                try {
                    boolean isAllowed = view.getSettings().getAllowFileAccess();
                    intercept = !isAllowed;
                } catch (Exception e) {
                    intercept = true;
                }

                String lCaseUrl = (url == null) ? null : url.toLowerCase();

                if (lCaseUrl != null
                        && !lCaseUrl.startsWith("file:///android_asset/")
                        && !lCaseUrl.startsWith("file:///android_res/")
                        && intercept && lCaseUrl.startsWith("file://")) {

                    // A response with null MIME type, encoding and data answers the request with
                    // no content instead of reading the file.
                    return new WebResourceResponse(null, null, null);
                }
            }

            return super.shouldInterceptRequest(view, url);
        }


    }

    /**
     * The only kind of WebChromeClient that SafeWebView accepts.
     */
    public static class SafeChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
