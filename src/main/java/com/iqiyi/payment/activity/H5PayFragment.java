/*
 * Shows a payment web page in a WebView and turns its callback redirect into a result for
 * PayManager. newInstance stores the pay type and URL as arguments, and onViewCreated reads them
 * before initWebView syncs cookies for some pay types, loads the URL and installs a WebViewClient.
 * That client toggles the loading view and shows a network failure text on errors. It also routes
 * every navigation: custom-scheme links go to handlePayUri, which delivers a result and finishes
 * the host activity, and all other links load in the same WebView.
 */
package com.iqiyi.payment.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.compat.WebViewCompat;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.PayManager;

public class H5PayFragment extends PayBaseFragment {

    private RelativeLayout loadingView = null;
    private TextView titleView;
    private WebView webView;
    private String data = null;
    private String payType;

    /**
     * Sets one cookie for the page URL, with the app key as its value, and then persists it. Below
     * Lollipop, CookieSyncManager must be created before use and then synced; later API levels
     * flush CookieManager directly.
     */
    private void syncCookies(String data) {
        CookieManager cookieManager = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity()); //low API versions
            cookieManager = CookieManager.getInstance();
        } else {
            cookieManager = CookieManager.getInstance();
        }

        cookieManager.setCookie(data, BaseInfoUtils.getAppKey());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    private void initWebView() {
        titleView = (TextView) getActivity().findViewById(R.id.text_loading);
        loadingView = (RelativeLayout) getActivity().findViewById(R.id.loadingview);

        // Cookies are written before loadUrl so the first request for these pay types already
        // carries them.
        if (needsCookieSync()) {
            syncCookies(data);
        }

        webView = (WebView) getActivity().findViewById(R.id.webview_baifubao);
        webView.loadUrl(data);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        appendUserAgent();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error replaces the page with the network failure text: loading stops and
                // the WebView itself is hidden, leaving only that text.
                titleView.setText(getString(R.string.toast_account_vip_net_failure));
                titleView.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                WebViewCompat.showSslErrorDialog(getActivity(), handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logDebug("H5PayFragment", "shouldOverrideUrlLoading = ", url);

                Uri uri = Uri.parse(url);
                // Custom-scheme links carry the payment outcome and are never loaded; any other
                // URL is loaded into this same WebView.
                if ("iqiyi-phone".equals(uri.getScheme())) {
                    handlePayUri(uri);
                } else {
                    view.loadUrl(url);
                }

                // Returning true tells the WebView not to handle the URL itself, since both
                // branches have already dealt with it.
                return true;
            }

        });

    }

    /**
     * Only pay types 310 and 312 get the cookie; a null payType matches neither.
     */
    private boolean needsCookieSync() {
        return "310".equals(payType) ||
                "312".equals(payType);
    }

    private void appendUserAgent() {
        // Turns the underscored literal into a dotted package name. When the running package
        // equals it, the first app token is used, otherwise the second.
        String pkgNoUnderline = "com_velreren_video".replaceAll("_", ".");
        String iqiyiApp = getActivity().getPackageName().equals(pkgNoUnderline) ? "iqiyi" : "pps";

        // Any failure, such as the package lookup, is logged and leaves the user agent unchanged,
        // because the new string is set only after both lookups succeed.
        try {
            String iqiyiVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String newUserAgent = webView.getSettings().getUserAgentString();
            // Appends the app token and this package's versionName, each as a slash-separated tag,
            // after the existing user agent string.
            webView.getSettings().setUserAgentString(
                    newUserAgent + " IqiyiApp/" + iqiyiApp + " IqiyiVersion/" + iqiyiVersion);
        } catch (Throwable e) {
            LogUtil.logError(e);
        }
    }

    public static H5PayFragment newInstance(String payType, String data) {
        H5PayFragment fragment = new H5PayFragment();
        Bundle args = new Bundle();
        args.putString("payType", payType);
        args.putString("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    @Override
    public void onLeave() {
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_h5_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WebViewCompat.forcePrimaryCpuAbi(payActivity);

        super.onViewCreated(view, savedInstanceState);
        // These argument keys must match those written by newInstance; initWebView depends on both
        // fields being set first.
        data = getArguments().getString("data");
        payType = getArguments().getString("payType");
        initWebView();
    }

    private void handlePayUri(Uri uri) {
        // Re-checks the scheme so only custom-scheme URIs produce a result; anything else is
        // ignored and the activity stays open.
        if (uri != null && "iqiyi-phone".equals(uri.getScheme())) {
            if ("302".equals(payType)) {
                Boolean args = true;
                PayManager.deliverPendingArg(args);
            } else {
                String orderId = uri.getQueryParameter("orderId");
                String result = uri.getQueryParameter("payresult");
                String orderCode = uri.getQueryParameter("orderCode");
                String args = "";
                // Only a payresult of A00000 yields an id, preferring orderId over orderCode. For
                // example, ?orderId=9&payresult=A00000 delivers 9, while any other payresult
                // delivers the empty string.
                if ("A00000".equals(result)) {
                    args = (orderId != null) ? orderId : orderCode;
                }

                PayManager.deliverPendingArg(args);
            }

            // Every handled result closes the host activity, guarded in case it is gone or already
            // finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

}
