package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * Stand-in for the Baidu sign-in SDK's sign-in web page (not served): a plain web view. There is
 * no Baidu sign-in page to load here: loading the sign-in or bind page shows the no-network view
 * set by the caller (the page can't be reached) and no authorization ever arrives.
 */
public class SapiWebView extends WebView {

    /** Told when the user leaves the sign-in page. */
    public interface OnFinishCallback {
        void onFinish();
    }

    /** Told when the user goes back from the first page. */
    public interface OnBackCallback {
        void onBack();
    }

    private View noNetworkView;
    private View timeoutView;
    private View progressBar;
    private AuthorizationListener authorizationListener;
    private OnFinishCallback onFinishCallback;
    private OnBackCallback onBackCallback;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoNetworkView(View view) {
        this.noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        this.timeoutView = view;
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        this.onBackCallback = callback;
    }

    /** The Baidu sign-in page (type 1: by account): it can't be reached here. */
    public void loadLogin(int type) {
        showUnreachable();
    }

    /** The Baidu bind page after a passport sign-in: it can't be reached here. */
    public void loadIqiyiBindServer(String nextUrl) {
        showUnreachable();
    }

    /**
     * A sign-in page of the Baidu service by its address, with extra headers and form parameters
     * (the caller's encrypted phone, token): the Baidu service can't be reached here.
     */
    public void loadUrl(String url, java.util.Map<String, String> headers, java.util.List<org.apache.http.NameValuePair> params) {
        showUnreachable();
    }

    /** The result of the SDK's own authorization screens: none are started here. */
    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }

    private void showUnreachable() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (noNetworkView != null) {
            if (noNetworkView.getParent() == null) {
                addView(noNetworkView);
            }
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }
}
