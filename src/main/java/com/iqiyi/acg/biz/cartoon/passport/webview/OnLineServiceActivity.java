/*
 * Customer-service web page activity. It picks a service URL, optionally appends the shared common
 * params, always adds a locale parameter, and loads the page with WebSocket and KitKat upload
 * support turned on. initContent chooses the URL and whether to append params, then loadServiceUrl
 * configures the web view and loads it.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils2;

import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.router.annotation.RouterMap;

/**
 * 在线客服
 */
@RouterMap("iqiyi://router/online_service")
public class OnLineServiceActivity extends CommonWebViewBaseActivity {

    private String onlineServiceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean appendExtraParams = true;
        if (intent != null) {
            onlineServiceUrl = IntentUtils2.getStringExtra(intent, "ONLINE_SERVICE_URL");
            appendExtraParams = IntentUtils2.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            // Any data URI replaces the ONLINE_SERVICE_URL extra with the fixed service page,
            // while the APPEND_EXTRA_PARAM flag still applies.
            if(IntentUtils2.getIntentData(intent) != null) {
                onlineServiceUrl = "http://service.example/mobile/app.html";
            }
        }
        // With no Intent or an empty URL, a default entry page is used, and params are appended
        // because the flag defaults to true.
        if (StringUtils.isEmpty(onlineServiceUrl)) {
            onlineServiceUrl = "http://service.example/mobile/app.html?entry=apphelp";
        }
        setContentView(webView.getExploreView());
        loadServiceUrl(appendExtraParams);
    }

    private void loadServiceUrl(boolean appendExtraParams) {
        if (appendExtraParams) {
            onlineServiceUrl = UrlParamsBuilder.appendCommonParams(this, onlineServiceUrl);
        }
        // The locale is zh-tw in Taiwan mode and zh-cn otherwise, and it is added after the common
        // params.
        String locale = ModeContext.isTaiwanMode() ? "zh-tw" : "zh-cn";
        onlineServiceUrl = UrlAppendCommonParamTool.appendUrlQueryParam(onlineServiceUrl, "locale", locale);
        webView.setSupportWebSocket();
        webView.getWebChromeClient().setIsNeedSupportUploadForKitKat(true);
        webView.setMoreOperationViewVisible(false);
        webView.setHardwareAccelerationDisable(true);
        webView.setShowOrigin(false);
        webView.loadUrl(onlineServiceUrl);
    }
}
