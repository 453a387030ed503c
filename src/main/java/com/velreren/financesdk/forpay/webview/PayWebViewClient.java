/*
 * Handles SSL errors and link navigation for the payment WebView. Links with the app's custom
 * scheme are handed to the system as view intents, and all other non-null links are loaded in the
 * same WebView.
 */
package com.velreren.financesdk.forpay.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velreren.financesdk.forpay.log.Logger;

public class PayWebViewClient extends WebViewClient {
    private Activity activity;

    public PayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError sslError) {
        Logger.logError("PayWebViewClient", sslError.toString());

        try {
            // The base implementation decides the outcome. If it throws, the load is cancelled
            // explicitly.
            super.onReceivedSslError(view, handler, sslError);
        } catch (Exception e) {
            Logger.logException(e);
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;
        try {
            if (url.startsWith("acme://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // A failed launch, for example when no activity handles the link, is swallowed, and
            // the navigation still counts as handled.
            return true;
        }

        view.loadUrl(url);
        return true;
    }
}
