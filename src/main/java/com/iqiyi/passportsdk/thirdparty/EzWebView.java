package com.iqiyi.passportsdk.thirdparty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The passport's web view: JavaScript on, a thin progress bar along its top edge that follows the
 * page load and hides when it completes, and links the page opens handed to handleInnerUrl
 * (loaded here unless a subclass sends them elsewhere).
 */
public class EzWebView extends WebView {
    protected ProgressBar progressBar;

    public EzWebView(Context context) {
        super(context);
        init(context);
    }

    public EzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EzWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleInnerUrl(view, url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onPageTitle(title);
            }
        });
    }

    /** A link the page opens; the default loads it in this view. */
    protected void handleInnerUrl(WebView webview, String url) {
        webview.loadUrl(url);
    }

    /** The loaded page's title; subclasses show it. */
    protected void onPageTitle(String title) {
    }
}
