/*
 * Shows the online customer service page inside the common web container. onCreate picks the URL:
 * the ONLINE_SERVICE_URL extra, replaced by a fixed service page when the intent carries data, and
 * a default help page when it is still empty. setupWebView then adds device parameters (unless
 * APPEND_EXTRA_PARAM is false) and a locale, exposes the socket bridge only to iqiyi or velreren
 * hosts, and loads the page. The empty overrides turn off steps that CommonWebView's lifecycle
 * would otherwise run, such as the share receiver, the view pingback and the back pop layer.
 */
package com.iqiyi.webcontainer.commonwebview;

import bribeVex.a21auX.a21cOn.util.DeviceUrlBuilder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.iqiyi.webcontainer.commonwebview.resource.LocalResourceClient;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils2;

import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.router.annotation.RouterMap;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

@RouterMap("iqiyi://router/online_service_new")
public class CommonOnLineServiceActivity extends CommonWebView {

    private String onlineServiceURL;

    static boolean isQiyiHost(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) {
                return false;
            }
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.endsWith(".iqiyi.com") || host.endsWith(".velreren.com");
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private void setupWebView(boolean needExtraParam) {
        if (getWebviewPanel() == null) {
            return;
        }
        if (needExtraParam) {
            onlineServiceURL = DeviceUrlBuilder.appendDeviceParams(this, this.onlineServiceURL);
        }
        // The locale is added after the device parameters, so the host check and the load below
        // both see the final URL.
        String locale = ModeContext.isTaiwanMode() ? "zh-tw" : "zh-cn";
        this.onlineServiceURL = UrlAppendCommonParamTool.appendUrlQueryParam(
                this.onlineServiceURL,
                "locale",
                locale
        );
        if (isQiyiHost(this.onlineServiceURL)) {
            super.addSocketInterface(getWebview2());
        }
        getWebviewPanel().getWebChromeClient().setIsNeedSupportUploadForKitKat(true);
       setHardwareAccelerated(false);
       setScrollEnabled(false);
        getWebviewPanel().loadUrlWithTiming(onlineServiceURL);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LocalResourceClient resourceClient = new LocalResourceClient(this, StorageCheckor.getInternalDataCacheDir(this, "web").getAbsolutePath());
            getWebviewPanel().getWebViewClient().setCustomWebViewClientInterface(resourceClient);
        }
        setBackClickListener(new WebViewCallBack.IBackClickListener() {
            @Override
            public boolean onBackClick(boolean fromSlide) {
                // Only a button back sends the feedback pingback; a swipe back sends none, and
                // both cases return false.
                if (!fromSlide) {
                    PingbackTool.sendPingback(CommonOnLineServiceActivity.this, "20", "WD", "", "WD_feedback_back");
                }
                return false;
            }
        });
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean needExtraParam = true;
        Intent intent = this.getIntent();
        if (intent != null) {
            this.onlineServiceURL = IntentUtils2.getStringExtra(intent, "ONLINE_SERVICE_URL");
            needExtraParam = IntentUtils2.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            // Any intent data replaces the URL extra with the fixed service page, but the
            // APPEND_EXTRA_PARAM flag read above still applies to it.
            if (IntentUtils2.getIntentData(intent) != null) {
                this.onlineServiceURL = "http://cserver.iqiyi.com/mobile/app.html";
            }
        }
        if (StringUtils.isEmpty(this.onlineServiceURL)) {
            this.onlineServiceURL = "http://cserver.iqiyi.com/mobile/app.html?entry=apphelp";
        }

        setupWebView(needExtraParam);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * With both Weixin hooks empty, this page registers and removes no share-result receiver.
     */
    @Override
    public void unregisterWeixinReceiver() {

    }

    /**
     * CommonWebView.onCreate calls this no-argument applyOrientation, so here the base host check
     * is replaced by initFromIntent.
     */
    @Override
    public void applyOrientation() {
        super.initFromIntent();
    }

    /**
     * Empty, so the base onCreate sends no webview pingback for this page.
     */
    @Override
    public void sendWebviewPingback() {
    }

    @Override
    public void registerWeixinReceiver(){

    }

    /**
     * Empty, so onPause here does not dismiss the back pop layer.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Empty, so onResume here shows no back pop layer.
     */
    @Override
    public void showBackPopLayer() {

    }
}
