/*
 * Reads the ad extras JSON from a panel's configuration and, when it parses, applies two
 * independent changes to the panel. extendQYWebViewCorePanel checks for nulls and parses the JSON
 * through AdExtraEntity. It may then install a click listener that sends the page to the deeplink
 * and blocks long presses, and it may override the download URL.
 */
package com.iqiyi.webview.biz.ad;

import webview.core.event.api.listener.FollowAction;
import webview.core.event.api.listener.SkinManager;

import android.view.View;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;

/**
 * 根据广告附加配置扩展 QYWebviewCorePanel 的行为。
 */
@PrivateAPI
public class AdBusinessExtension {
    private static final String TAG = "AdBusinessExtension";

    /**
     * Acts only when fromType is 14 and all four checks pass: clickForDeeplink is exactly 1 (a
     * missing key reads as 0), the deeplink and package name are non-empty, and that package is
     * installed.
     */
    private void interceptViewClickForTrueViewAd(final QYWebviewCorePanel panel, CommonWebViewConfiguration conf,
                                                 final AdExtraEntity entity) {
        // 只有 TRUE VIEW 广告才需要特殊处理
        if (conf.fromType != 14) {
            return;
        }

        // 如果配置项中指明需要拦截点击并跳转外链，且对应的应用已安装，那么在点击时跳转到 deeplink
        if (entity.getClickForDeeplink() == 1
                && !StringUtils.isEmpty(entity.getDeeplink())
                && !StringUtils.isEmpty(conf.packageName)
                && PackageUtils.isPackageInstalled(panel.mHostActivity, conf.packageName)) {
            WebViewLog.d(TAG, "setViewClickEventListener for true view ad.");
            panel.setViewClickEventListener(new FollowAction() {
                @Override
                public boolean onViewClick(SkinManager event) {
                    // deeplink 放进单引号字符串之前先转义，避免拼出的脚本被篡改
                    String escapedDeeplink = entity.getDeeplink().replace("\\", "\\\\").replace("'", "\\'");
                    panel.getWebview().runJavascript("window.location.href='" + escapedDeeplink + "'");
                    // Returning true reports the click as handled.
                    return true;
                }
            });
            // 把长按行为事件给禁掉。
            WebView webview = panel.getWebview();
            if (webview != null) {
                // Haptic feedback is switched off as well, so the long press swallowed below gives
                // no vibration.
                webview.setHapticFeedbackEnabled(false);
                webview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 返回 true 消费长按事件。
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Does not depend on fromType or the deeplink checks; it needs downloadUrlFrom to be exactly 1
     * and conf.downloadUrl to be non-empty.
     */
    private void setDownloadOverrideUrl(final QYWebviewCorePanel panel, CommonWebViewConfiguration conf,
                                        AdExtraEntity entity) {
        // 如果，有下载的 URL，并且声明需要用这个 URL，那么就把它设置到能设置的地方上
        if (entity.getDownloadUrlFrom() == 1 && StringUtils.isNotEmpty(conf.downloadUrl)) {
            panel.setDownloadOverrideUrl(conf.downloadUrl);
        }
    }

    /**
     * Does nothing if the panel, its configuration or the parsed extras is null; fromJSON returns
     * null for empty or malformed JSON, and then neither step runs.
     */
    public void extendQYWebViewCorePanel(QYWebviewCorePanel panel) {
        if (panel == null || panel.getWebViewConfiguration() == null) {
            WebViewLog.e(TAG, "QYWebviewCorePanel or CommonWebViewConfiguration is null, skip extendQYWebViewCorePanel.");
            return;
        }

        CommonWebViewConfiguration conf = panel.getWebViewConfiguration();

        AdExtraEntity entity = AdExtraEntity.fromJSON(conf.adExtrasInfo);

        if (entity != null) {
            interceptViewClickForTrueViewAd(panel, conf, entity);

            setDownloadOverrideUrl(panel, conf, entity);
        }
    }
}
