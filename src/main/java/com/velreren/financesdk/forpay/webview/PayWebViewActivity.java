/*
 * Hosts the payment web page. onCreate patches the CPU ABI record, inflates the layout and reads
 * the PayWebConfiguration extra, then binds the title bar and configures and loads the WebView.
 * The configured title and default-title flag decide both the first title and whether
 * TitleChromeClient later replaces it with page titles. Back navigation walks the WebView history
 * before closing, and the close button shows only while there is history to go back through.
 */
package com.velreren.financesdk.forpay.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.util.PayCommonUtils;

public class PayWebViewActivity extends FragmentActivity implements View.OnClickListener {

    private String titleText = "";
    private String url = "";
    private WebView webView;
    private TextView backButton;
    private TextView closeButton;
    private TextView titleView;
    private boolean showDefaultTitle = true;

    private PayWebConfiguration configuration;

    private void readConfiguration() {
        // The extra is fetched twice, once for the type check and once for the cast. Anything that
        // is not a PayWebConfiguration leaves the defaults in place, and the empty default URL
        // makes setupWebView close the page.
        if (PayCommonUtils.getParcelableExtraSafe(getIntent(), "webviewConfig") instanceof PayWebConfiguration)
            configuration = (PayWebConfiguration) PayCommonUtils.getParcelableExtraSafe(getIntent(), "webviewConfig");

        if (null != configuration) {
            titleText = configuration.title;
            url = configuration.url;
            showDefaultTitle = configuration.showDefaultTitle;
        }
    }

    private void applyTitle() {
        // A configured title wins. With none, the built-in title is used only when the
        // default-title flag is set; otherwise the bar stays blank until the chrome client
        // supplies a title.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else if (showDefaultTitle) {
            titleView.setText(getString(R.string.p_pay_title));
        }
    }

    private void setupWebView() {
        if (null != webView) {
            WebSettings webSettings = webView.getSettings();
            if (null != webSettings) {
                //设置WebView属性，保持能够运行JavaScript
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSaveFormData(false);
                //设置缩放项
                webSettings.setSupportZoom(true);
                webSettings.setDisplayZoomControls(false);
                //支持缩小
                webSettings.setBuiltInZoomControls(true);

                // 是否加宽页面内容以适应该WebView,将页面放大到WebView支持的屏幕大小
                webSettings.setLoadWithOverviewMode(true);

            }

            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.requestFocusFromTouch();

            setUserAgentSuffix();

            // Link handling and title and close-button updates go to the two clients, which call
            // back into setTitleText and updateCloseButton.
            webView.setWebViewClient(new PayWebViewClient(this));
            webView.setWebChromeClient(new TitleChromeClient(this, showDefaultTitle));

            // An empty URL, like a missing WebView, shows an error toast and finishes the activity
            // instead of loading.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                ToastUtils2.showToast(this, getString(R.string.p_web_url_error));
                finish();
            }
        } else {
            ToastUtils2.showToast(this, getString(R.string.p_web_url_error));
            finish();
        }
    }

    private void setUserAgentSuffix() {
        String PACKAGE_NAME = "com_acme_video";
        String PACKAGE_NAME_IQIYI = PACKAGE_NAME.replaceAll("_", ".");
        String pkgname = getPackageName();
        // The app token depends on whether the host package equals the dotted form of the constant
        // above.
        String appName = pkgname.equals(PACKAGE_NAME_IQIYI) ? "acme" : "acmelite";

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String oldAgent = webView.getSettings().getUserAgentString();

            StringBuffer newAgent = new StringBuffer();
            // Appends an app-name token and a version token to the existing agent, each after a
            // space, with the version taken from the host package's versionName. Any failure, such
            // as a missing package, is only logged.
            newAgent.append(oldAgent).append(" ").append("AcmeApp/").append(appName).append(" ")
                    .append("AcmeVersion/").append(versionName);
            webView.getSettings().setUserAgentString(newAgent.toString());
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    private void initView() {
        backButton = (TextView) findViewById(R.id.p_wb_backward);
        backButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.p_wb_closed);
        closeButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.p_wb_title);
        webView = (WebView) findViewById(R.id.p_wb_view);

        applyTitle();
        setupWebView();
    }

    public void setTitleText(@NonNull String titleText) {
        this.titleText = titleText;
        // Needs initView to have run first, since titleView is assigned only there.
        titleView.setText(titleText);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public String getTitleText() {
        return titleText;
    }

    public void updateCloseButton() {
        if (null != webView && null != closeButton) {
            if (webView.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the on-screen back button behave the same: step back in history,
        // or close when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_wb_backward) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.p_wb_closed) {

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the ABI record is patched before the activity sets itself
        // up.
        WebActivityLauncher.fixPrimaryCpuAbi(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_web_view);
        readConfiguration();
        initView();
    }
}
