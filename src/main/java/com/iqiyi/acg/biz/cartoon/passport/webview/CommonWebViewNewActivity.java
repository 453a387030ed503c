/*
 * Configurable web page activity that turns its launch Intent into a WebViewConfiguration and
 * loads the page it describes. initContent fixes the order: parseIntent fills
 * webViewConfiguration, setupContentView attaches the web view, and loadConfiguredUrl normalizes
 * the URL, applies orientation, installs the configuration, and then either GETs or POSTs. A
 * configuration is taken from a parcelable CONFIGURATION extra, the Intent's data URI query, or a
 * plain url extra, tried in that order. When none of these yields one, the field stays null and
 * the web view is shown without loading anything. Orientation changes toggle the title bar and the
 * fullscreen flag.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils2;

import org.apache.http.util.EncodingUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.annotation.RouterMap;

/**
 * Description:可配置Web页，根据传入的配置、url或者参数加载页面
 */
@RouterMap("iqiyi://router/common_webview_new")
public class CommonWebViewNewActivity extends CommonWebViewBaseActivity {

    /**
     * The URL actually loaded. It is set in loadConfiguredUrl and may be extended by
     * appendCommonParams.
     */
    private String url;
    private WebViewConfiguration webViewConfiguration;
    //通过deeplink、package或sid参数拉起时为true
    private boolean finishToMainActivity = false;

    /**
     * 从Intent中解析WebView配置
     */
    private void parseIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            webViewConfiguration = null;
            DebugLog.log("CommonWebViewNewActivity", "intent is null");
            return;
        }
        // The instanceof check also rejects a missing extra, so the cast on the next line cannot
        // fail.
        if (IntentUtils2.getParcelableExtra(intent, "CONFIGURATION") instanceof WebViewConfiguration) {
            webViewConfiguration = (WebViewConfiguration) IntentUtils2.getParcelableExtra(intent, "CONFIGURATION");
            DebugLog.log("CommonWebViewNewActivity", "webViewConfiguration: ", webViewConfiguration.toString());
        } else if (IntentUtils2.getIntentData(intent) != null){
            Uri uri = IntentUtils2.getIntentData(intent);
            String url = null;
            String fromType = null;
            String source = null;
            String action = null;
            String packname = null;
            String sid = null;

            // If reading a parameter throws, that field and every later one stay null and parsing
            // carries on with what was read.
            try {
                url = uri.getQueryParameter("url");
                fromType = uri.getQueryParameter("fromType");
                source = uri.getQueryParameter("content");
                // deeplink takes priority; action is read only when deeplink is empty.
                action = uri.getQueryParameter("deeplink");
                if (TextUtils.isEmpty(action)) {
                    action = uri.getQueryParameter("action");
                }
                packname = uri.getQueryParameter("package");
                sid = uri.getQueryParameter("sid");
                DebugLog.log("CommonWebViewNewActivity", "uri=", uri.toString(), "url=", url, "fromType=", fromType, "content=", source, "action=", action);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no url parameter, the data URI itself is loaded if its scheme starts with http,
            // which covers https. Otherwise parsing stops and webViewConfiguration stays null.
            if(StringUtils.isEmpty(url)){
                if (!uri.getScheme().startsWith("http")) {
                    return;
                }
                url = uri.toString();
            }
            
            // Action together with content, or any package or sid, marks an external launch that
            // finishes to the main activity. Otherwise, an empty fromType gives a plain page, and
            // a non-empty one also sets finish-to-main and turns off the old JavaScript/scheme
            // handling. For example, a URI with only url and sid set takes this first branch.
            if((!StringUtils.isEmpty(action) && !StringUtils.isEmpty(source))
                    || !StringUtils.isEmpty(packname)
                    || !StringUtils.isEmpty(sid)) {
                webViewConfiguration = new WebViewConfiguration.Builder()
                        .setLoadUrl(url)
                        .setDisableAutoAddParams(true)
                        .setFinishToMainActivity(true)
                        .build();
                this.finishToMainActivity = true;
            } else if(StringUtils.isEmpty(fromType)) {
                webViewConfiguration = new WebViewConfiguration.Builder()
                .setDisableAutoAddParams(true)
                .setLoadUrl(url)
                .build();
            } else {
                webViewConfiguration = new WebViewConfiguration.Builder()
                .setDisableAutoAddParams(true)
                .setFinishToMainActivity(true)
                .setLoadUrl(url)
                .setUseOldJavaScriptOrScheme(false)
                .build();
            }
        }else if(!StringUtils.isEmpty(IntentUtils2.getStringExtra(intent, "url"))){
            // Only the load URL is set here; every other option keeps the builder's default.
            String url = IntentUtils2.getStringExtra(intent, "url");
            webViewConfiguration = new WebViewConfiguration.Builder().setLoadUrl(url).build();
        } else {
            webViewConfiguration = null;
            DebugLog.log("CommonWebViewNewActivity", "webViewConfiguration is wrong");
        }
    }

    /**
     * 根据url加载实际的url内容，并做相关的参数配置
     */
    private void loadConfiguredUrl() {
        // Nothing is loaded without a configuration. The content view has already been set, so the
        // screen shows an empty web view.
        if (webViewConfiguration == null) {
            return;
        }
        url = webViewConfiguration.mLoadUrl;
        url = normalizeUrl(url);
        applyOrientation(webViewConfiguration.mScreenOrientation);

        webView.setWebViewConfiguration(webViewConfiguration);
        if (webViewConfiguration.mFinishToMainActivity) {
            webView.setBackClickListener(new WebViewCallBack.IBackClickListener() {
                @Override
                public boolean onBackClick(boolean isBackKey) {
                    if (isBackKey && finishToMainActivity) {
                    }
                    return false;
                }
            });
        }

        // Common params are appended only when the configuration allows it; every data-URI branch
        // turns this off.
        if (!webViewConfiguration.mDisableAutoAddParams) {
            appendCommonParams();
        }

        // An empty mPostData means a GET; otherwise the data is converted to bytes with
        // EncodingUtils and sent as a POST body.
        if (StringUtils.isEmpty(webViewConfiguration.mPostData)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, EncodingUtils.getBytes(webViewConfiguration.mPostData, "BASE64"));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log("CommonWebViewNewActivity", "=====<<<  onConfigurationChanged  >>>=====");
        // Landscape hides the title bar and goes fullscreen, portrait restores both, and any other
        // orientation value changes nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                DebugLog.log("CommonWebViewNewActivity", "现在是横屏1");
                webView.setTitleBarVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                DebugLog.log("CommonWebViewNewActivity", "现在是竖屏1");
                webView.setTitleBarVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        parseIntent();
        setupContentView();
        loadConfiguredUrl();
    }

    /**
     * 设置屏幕横竖屏状态
     *
     * @param orientation 配置中的屏幕方向
     */
    private void applyOrientation(String orientation) {
        // Only the exact strings portrait, landscape and sensor are honored; any other value
        // leaves the current orientation. Each branch skips the call when that orientation is
        // already requested.
        if (StringUtils.isEmpty(orientation)) {
            return;
        }
        if (orientation.equals("portrait")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ScreenUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation.equals("landscape")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ScreenUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientation.equals("sensor")) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                ScreenUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * 添加通用参数
     */
    private void appendCommonParams() {
        // URLs containing this host are loaded unchanged; every other URL gets the shared common
        // params.
        if (url.contains("www.portal.example")) {
            //该域名的url保持不变
        } else {
            url = UrlParamsBuilder.appendCommonParams(this, url);
        }
    }

    /**
     * Protected so subclasses can wrap the web view in their own layout. It runs after parseIntent
     * and before loading.
     */
    protected void setupContentView() {
        setContentView(webView.getExploreView());
    }

    protected String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }
}
