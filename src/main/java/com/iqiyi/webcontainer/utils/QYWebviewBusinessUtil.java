/*
 * Helpers that a webview panel calls around navigation. Before a load or redirect they decide
 * whether the bridge script is injected, and on untrusted pages they turn off the native player
 * handoff and remove three javascript interfaces. Other helpers can serve a bundled bridge script
 * in place of a remote one, send video pages to a native player through an intent, build and show
 * a share dialog, and report page timing records. Many decisions go to the optional
 * businessDelegate on QYWebDependent, with fixed defaults when it is null. Timing records held by
 * QYWebDependent are merged, turned into parameter maps and delivered on background jobs.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.iqiyi.webcontainer.cons.WebConstants;
import com.iqiyi.webcontainer.dependent.QYWebDependent;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppVersionUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyapm.agent.android.deliver.ApmDeliverManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonOldWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

import webview.apm.pingback.data.ApmInfo;

/**
 * Every member is static, and state lives only in the panel, its host activity and QYWebDependent.
 */
public class QYWebviewBusinessUtil {
    /**
     * Preference key, in the "webview_sp" file, of a comma-separated list of channel keys read by
     * getChannelBlacklist.
     */
    private static final String WEBVIEW_CHANNEL_BLACK_LIST = "WEBVIEW_CHANNEL_BLACK_LIST";
    /**
     * Host suffixes matched with endsWith in isWhitelistedHttpUrl. Each entry starts with a dot,
     * so the host "a.corp.example" matches ".corp.example", but a host exactly equal to
     * "corp.example" does not.
     */
    private static final List<String> trustedDomains = Collections.unmodifiableList(
            Arrays.asList(
                    ".videoapp.example",
                    ".tvapp.example",
                    ".partner.example",
                    ".corp.example",
                    ".online.corp.example"));

    private static String logTag = "QYWebviewBusinessUtil";

    /**
     * Returns the shared unmodifiable list, so a caller that tries to add or remove entries gets
     * UnsupportedOperationException.
     */
    public static List<String> getTrustedDomains() {
        return trustedDomains;
    }

    /**
     * Removes the given javascript interface from the panel's webview
     * @param panel
     * @param jsBridgeName
     */
    private static void removeJsInterface(QYWebviewCorePanel panel, String jsBridgeName) {
        // A null panel or null webview makes this a no-op, so callers can remove interfaces
        // without checking first.
        if (panel == null)
            return;
        if (panel.getWebview() == null)
            return;

        panel.getWebview().removeJavascriptInterface(jsBridgeName);
    }
    
    /**
     * A null result lets the webview fetch the URL normally, and a non-null response replaces the
     * network result. panel and its mHostActivity are dereferenced before any check, so both must
     * be non-null. The result is null when url is null, when the "interceptJSSDK" switch is off,
     * when neither bridge path matches, or when the asset cannot be opened.
     */
    public static WebResourceResponse interceptJsBridgeRequest(QYWebviewCorePanel panel, String url) {
        WebResourceResponse response = null;
        
        if (url == null)
            return null;
        if (!CommonOldWebViewHelper.getInstance(panel.mHostActivity.getApplicationContext())
                .isUseNewWebView2Load("interceptJSSDK"))
            return null;
        // These are substring matches, so a query string or any other text around the bridge path
        // still matches.
        if (url.contains("statics-web.videoapp.example/common/jssdk/jsBridge") || url.contains("static" +
                ".videoapp.example/js/common/jsBridge")) {
            try {
                // readStream reads the whole asset and closes the stream itself.
                InputStream inputSteam = panel.mHostActivity.getAssets().open("webview.js");
                String jsStr = readStream(inputSteam);

                // The placeholder is replaced with the running app version, so the served script
                // carries the same version as the app.
                jsStr = jsStr.replace("{{{APP_VER}}}",
                        String.valueOf(AppVersionUtil.getAppVersion(panel.mHostActivity.getApplicationContext())));

                InputStream js = toUtf8Stream(jsStr);
                // The charset argument must match toUtf8Stream, which always encodes the text as
                // UTF-8.
                response = new WebResourceResponse("application/x-javascript", "utf-8", js);

                // These CORS headers let pages on other origins load the script and read its
                // length.
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");

                // setResponseHeaders only exists from API 21; on older releases the response is
                // served without these headers.
                if (Build.VERSION.SDK_INT >= 21) {
                    response.setResponseHeaders(headers);
                }
            } catch (IOException io) {
                // Only the asset open can throw here, because readStream catches its own errors.
                // response is therefore still null, and the page loads the remote script.
                WebViewLog.e(logTag, "intercept fail");
            }
        }
        return response;
    }

    /**
     * 页面url跳转前的处理，再加载新的链接之前将链接特殊处理再传给webview去处理
     * @param panel
     * @param url
     * @return
     */
    public static String prepareLoadUrl(QYWebviewCorePanel panel, String url) {
        // prepare for loading url
        if (StringUtils.isEmpty(url) || panel == null) {
            // An empty URL or missing panel loads a blank page instead.
            return "about:blank";
        }
        // Turns injection on for whitelisted http(s) hosts, for URLs the delegate matches and for
        // bundled rn_web assets. Nothing here turns it off, so when none of these match, the panel
        // keeps its previous flag.
        if (isWhitelistedHttpUrl(url) || matchesCustomUrl(url) || url.startsWith("file:///android_asset/rn_web/")) {
            panel.setIsShouldAddJs(true);
        }
        // This runs after the enable step, so the delegate's no-inject rule wins even for
        // whitelisted hosts.
        if (isNoInjectUrl(url)) {
            panel.setIsShouldAddJs(false);
        }
        // An untrusted page loses the native player handoff, because canRedirectToPlayer reads
        // this flag. It also loses the three named interfaces.
        if (!panel.isTrustedPage()) {
            panel.setFilterToNativePlayer(false);
            // If removal fails, the exception is logged and the URL is still returned, so the load
            // goes ahead.
            try {
                removeJsInterface(panel, "searchBoxJavaBridge_");
                removeJsInterface(panel, "accessibility");
                removeJsInterface(panel, "accessibilityTraversal");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return url;
    }

    /**
     * 页面重定向前的处理，再加载重定向链接之前将重定向链接特殊处理再传给webview去处理
     * @param panel
     * @param url
     * @return
     */
    public static String prepareRedirectUrl(QYWebviewCorePanel panel, String url) {
        // Same steps as prepareLoadUrl minus the enable step, so a redirect can turn injection off
        // but never on.
        if (StringUtils.isEmpty(url) || panel == null) {
            return "about:blank";
        }
        if (isNoInjectUrl(url)) {
            panel.setIsShouldAddJs(false);
        }
        if (!panel.isTrustedPage()) {
            panel.setFilterToNativePlayer(false);
            try {
                removeJsInterface(panel, "searchBoxJavaBridge_");
                removeJsInterface(panel, "accessibility");
                removeJsInterface(panel, "accessibilityTraversal");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return url;
    }

    /**
     * A missing or empty stored value gives an empty array. Splitting "a,,b" gives "a", "", "b",
     * and isChannelBlacklisted skips the empty entry.
     */
    private static String[] getChannelBlacklist(Context context) {
        String channel_str = SharedPreferencesFactory.get(context.getApplicationContext(), WEBVIEW_CHANNEL_BLACK_LIST,
                "", "webview_sp");
        if (StringUtils.isEmpty(channel_str)) {
            return new String[0];
        }
        return channel_str.split(",");
    }

    /**
     * Both the panel flag and the delegate switch must be on. prepareLoadUrl and
     * prepareRedirectUrl clear the flag for untrusted pages.
     */
    private static boolean canRedirectToPlayer(QYWebviewCorePanel panel) {
        return panel.isFilterToNativePlayer() && isH5PlayerEnabled();
    }

    /**
     * Without a delegate, no URL counts as custom, so injection then depends only on the whitelist
     * and rn_web checks.
     */
    private static boolean matchesCustomUrl(String url) {
        if (QYWebDependent.getInstance().businessDelegate != null)
            return QYWebDependent.getInstance().businessDelegate.matchesCustomUrl(url);
        else
            return false;
    }

    /**
     * True only when all of these hold: the host contains the video domain text, the URL is not a
     * share link, the path starts with /v_ or /w_ in either case, and access is not "0". For
     * example, "/v_ab.html" without access gives true, and the same path with access=0 gives
     * false.
     */
    private static boolean isVideoPageUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri urihtml = Uri.parse(url);
        if (urihtml == null || urihtml.getHost() == null) {
            return false;
        }
        // lastIndexOf returns -1 only when the text appears nowhere in the host.
        if (urihtml.getHost().lastIndexOf("videoapp.example") == -1) {
            return false;
        }
        //适配分享页
        if (urihtml.getQueryParameterNames() != null) {
            // A share link needs all three parameters; a URL with only uid and shareId still goes
            // on to the path check.
            if (urihtml.getQueryParameterNames().contains("uid") && urihtml.getQueryParameterNames().contains(
                    "shareId") && urihtml.getQueryParameterNames().contains("shareType")) {
                return false;
            }
        }
        if (urihtml.getPath() != null) {
            if (urihtml.getPath().startsWith("/v_") || urihtml.getPath().startsWith("/w_")
                    || urihtml.getPath().startsWith("/V_") || urihtml.getPath().startsWith("/W_")) {
                return !"0".equals(urihtml.getQueryParameter("access"));
            }
        }
        return false;
    }

    /**
     * Requires a non-empty parsed host, an http or https prefix, and a host that ends with one of
     * the trusted suffixes.
     */
    public static boolean isWhitelistedHttpUrl(String url) {
        if (StringUtils.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url);
        if (uri == null || StringUtils.isEmpty(uri.getHost())) {
            return false;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }

        for (String domain : getTrustedDomains()) {
            if (Uri.parse(url).getHost().endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or unparsable input gives 0, because Long.parseLong throws NumberFormatException for
     * both. Numeric pingback fields are therefore 0 rather than absent.
     */
    private static long parseLongOrZero(String str) {
        long value = 0;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Null or empty input gives "". Longer strings are cut to their first 300 characters with no
     * marker added.
     */
    private static String truncate(String str) {
        if (StringUtils.isEmpty(str))
            return "";
        return str.length() > 300 ? str.substring(0, 300) : str;
    }

    /**
     * Reports only when APM sampling is on, or when this URL's record has an httpError and the
     * timing flag is 1. It then posts up to ten records from the long-resource map. Before
     * posting, each record gets the timing fields of the apmInfos entry that has the same key.
     */
    public static void reportTimings(String url) {
        ApmInfo newApmInfo = QYWebDependent.getInstance().getApmInfo(url);
        ConcurrentHashMap<String, ApmInfo> longResCountSet = QYWebDependent.getInstance().getLongResApmInfos();

        boolean hasApmData = false;
        // 判定是否为apm抽样的页面
        if (newApmInfo != null && !StringUtils.isEmpty(newApmInfo.httpError)) {
            if (QYWebViewUtils.getWebviewTimingFlag(QyContext.getAppContext()) == 1) {
                hasApmData = true;
            }
        }
        if (!QYWebDependent.getInstance().isApmSampled() && !hasApmData) {
            return;
        }
        HashMap<String, ApmInfo> apmInfos = QYWebDependent.getInstance().getApmInfos();

        // Only records in the long-resource map are posted. Records that exist only in apmInfos
        // are used as merge sources and are never sent themselves.
        if (longResCountSet != null && longResCountSet.size() > 0) {
            // 最多投递10条
            int i = 10;
            for (Map.Entry<String, ApmInfo> entrySet : longResCountSet.entrySet()) {
                String key = entrySet.getKey();
                ApmInfo oldApmInfo = entrySet.getValue();

                // The counter drops before the post and is checked after it, so the tenth post
                // leaves i at 0 and the loop stops with exactly ten sent.
                i--;
                if (apmInfos != null && apmInfos.size() > 0) {
                    for (Map.Entry<String, ApmInfo> tmpEntrySet : apmInfos.entrySet()) {
                        String tmp_key = tmpEntrySet.getKey();
                        ApmInfo tmp_apmInfo = tmpEntrySet.getValue();
                        // The inner loop scans every entry for an equal non-empty key. Four fields
                        // are copied, and the other fields of the old record are kept.
                        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(tmp_key) && key.equals(tmp_key)) {
                            // merge new fields into old
                            oldApmInfo.whiteScreenTime = tmp_apmInfo.whiteScreenTime;
                            oldApmInfo.firstScreen = tmp_apmInfo.firstScreen;
                            oldApmInfo.initTime = tmp_apmInfo.initTime;
                            oldApmInfo.totalTime = tmp_apmInfo.totalTime;
                        }
                    }
                }
                // The post runs on a background job that later sets endTime on this same object,
                // so the record is changed after this method returns.
                postPingback(oldApmInfo);
                if (i <= 0)
                    break;
            }
        }
    }

    /**
     * 弹出分享框，分享内容为空时先构造分享内容
     * @param mWebview
     */
    public static void showShareDialog(final QYWebviewCorePanel mWebview, final String block) {
        // Shows the existing share item when there is one. Otherwise it builds an item from the
        // page title and URL and tries to fetch an image first. Nothing happens for a null panel.
        if (mWebview == null)
            return;
        // A new item is built only when none exists and a pop window is there to show it; in every
        // other case the method returns here.
        if (mWebview.getWebViewShareItem() != null || mWebview.getSharePopWindow() == null) {
            if (mWebview.getSharePopWindow() != null) {
                mWebview.getSharePopWindow().onShow(mWebview.getWebViewShareItem(), block);
            } else {
                WebViewLog.v(logTag, "mSharePopWindow is null");
            }
            return;
        }
        final WebViewShareItem shareItem = new WebViewShareItem();
        String title = getPageTitle(mWebview);
        shareItem.setTitle(title);
        shareItem.setLink(mWebview.getURL());
        // The favicon script is loaded first, and getImagesStyle() is then evaluated in the same
        // page.
        if (mWebview.getWebview() != null)
            mWebview.getWebview().loadUrl(GetFaviconUtil.getIconJS());
        // evaluateJavascript exists from KITKAT. Older releases, and any throw from the call, fall
        // back to the favicon lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                mWebview.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (mWebview.getSharePopWindow() != null && shareItem != null) {
                            if (!StringUtils.isEmpty(value)) {
                                // evaluateJavascript returns its value JSON-encoded, so quotes are
                                // removed. For example, "\"a.png\"" becomes a.png. An empty result
                                // still shows the dialog, just without an image.
                                value = value.replace("\"", "").replace("'", "");
                                if (!StringUtils.isEmpty(value)) {
                                    shareItem.setImgUrl(value);
                                }
                            }
                            WebViewLog.v(logTag, "value = ", value);
                            mWebview.getSharePopWindow().onShow(shareItem, block);
                        } else {
                            WebViewLog.v(logTag, "getImagesStyle onReceiveValue  mSharePopWindow is null");
                        }
                    }
                });
            } catch (Throwable throwable) {
                // Also reached when getWebview() is null, because the NullPointerException is
                // caught as a Throwable.
                fetchFaviconAndShare(mWebview, block, shareItem);
                ExceptionUtils.printStackTrace(throwable);
            }
        } else {
            fetchFaviconAndShare(mWebview, block, shareItem);
        }
    }

    /**
     * Prefers the title shown in a QYWebContainer's navigation bar, then the webview's own title.
     * Returns null when there is no host activity, or when there is no webview and the host is not
     * a container.
     */
    private static String getPageTitle(QYWebviewCorePanel mWebview) {
        String title ;
        if (mWebview == null || mWebview.mHostActivity == null) {
            return null;
        }
        if ((mWebview.mHostActivity instanceof QYWebContainer)
                && ((QYWebContainer) mWebview.mHostActivity).getNavigationBar().mTitleView != null) {
            title = ((QYWebContainer) mWebview.mHostActivity).getNavigationBar().mTitleView.getText().toString();
        } else {
            if (mWebview.getWebview() != null) {
                title = mWebview.getWebview().getTitle();
            } else {
                return null;
            }
        }
        return title;
    }

    /**
     * Only works for QYWebContainer hosts. The container's gettingShareData flag makes a second
     * request return at once while a lookup is still pending.
     */
    private static void fetchFaviconAndShare(final QYWebviewCorePanel mWebview, final String block,
            final WebViewShareItem shareItem) {
        if (!(mWebview.mHostActivity instanceof QYWebContainer)) {
            return;
        }

        if (((QYWebContainer) mWebview.mHostActivity).isGettingShareData()) {
            WebViewLog.v(logTag, "IsGettingShareData, ignore the request");
            return;
        }
        ((QYWebContainer) mWebview.mHostActivity).setIsGettingShareData(true);

        // The dialog is shown through runOnUiThread, so it runs on the UI thread whichever thread
        // delivers this callback.
        GetFaviconUtil.getInstance().getFaviconByUrl(mWebview.getCurrentUrl(), new GetFaviconUtil.ICallBack() {
            @Override
            public void onResponse(@Nullable String iconUrl) {
                ((QYWebContainer) mWebview.mHostActivity).setIsGettingShareData(false);
                // The flag is cleared before this check, so a later share request is not blocked
                // even when nothing is shown.
                if (shareItem != null && mWebview.getSharePopWindow() != null) {
                    if (!StringUtils.isEmpty(iconUrl)) {
                        shareItem.setImgUrl(iconUrl);
                    }
                    WebViewLog.v(logTag, "iconUrl = ", iconUrl);
                    mWebview.mHostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebview.getSharePopWindow().onShow(shareItem, block);
                        }
                    });

                } else {
                    WebViewLog.i(logTag, "getFaviconByUrl response activity is null");
                }
            }
        });
    }

    /**
     * When the current URL has a fragment, goes back once in history. Then, for a container host,
     * it also runs the container's back handling with its isBackKey state. Both steps can run for
     * the same call.
     */
    public static void goBackOnRedirect(QYWebviewCorePanel mWebviewPanel) {
        if (mWebviewPanel.getCurrentPagerUrl() != null && mWebviewPanel.getCurrentPagerUrl().contains("#")) {
            WebViewLog.v(logTag, "handleRedirect has #");
            mWebviewPanel.goBack();
        }
        Activity hostActivity = mWebviewPanel.mHostActivity;
        if (hostActivity instanceof QYWebContainer) {
            ((QYWebContainer) hostActivity).onBackKeyClick(((QYWebContainer) hostActivity).isBackKey());
        }
        WebViewLog.v(logTag, "handleRedirect go back");
    }

    /**
     * 判断url是否是不需要注入js的url
     * @param url
     * @return
     */
    private static boolean isNoInjectUrl(String url) {
        // Without a delegate, every URL may be injected.
        if (QYWebDependent.getInstance().businessDelegate != null)
            return QYWebDependent.getInstance().businessDelegate.isNoInjectUrl(url);
        else
            return false;
    }

    public static String trimAfterHtml(String url) {
        if (StringUtils.isEmpty(url))
            return "";
        String value = "";
        if (url.contains("html")) {
            value = url.substring(0, url.indexOf("html") + 4);
        } else {
            value = url;
        }
        return value;
    }

    /**
     * Returns false without a delegate, so canRedirectToPlayer then never allows the built-in
     * player handoff.
     */
    private static boolean isH5PlayerEnabled() {
        if (QYWebDependent.getInstance().businessDelegate != null)
            return QYWebDependent.getInstance().businessDelegate.isH5PlayerEnabled();
        else
            // 默认不开启
            return false;
    }

    /**
     * Returns false when no delegate is set; otherwise the delegate decides from both strings.
     */
    public static boolean isCustomNavigation(String str, String str2) {
        if (QYWebDependent.getInstance().businessDelegate != null)
            return QYWebDependent.getInstance().businessDelegate.isCustomNavigation(str, str2);
        else
            return false;
    }

    /**
     * True only when the stored list is non-empty, the app channel key is non-empty and an entry
     * equals it exactly. The match is case-sensitive and entries are not trimmed, so the list "a,
     * b" does not match the channel "b".
     */
    public static boolean isChannelBlacklisted(Context context) {
        String[] channel_black_list = getChannelBlacklist(context);
        if (channel_black_list.length == 0) {
            return false;
        }

        String app_channel_key = QyContext.getAppChannelKey();
        if (StringUtils.isEmpty(app_channel_key)) {
            return false;
        }
        for (String channel : channel_black_list) {
            if (!StringUtils.isEmpty(channel) && app_channel_key.equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * url must be non-null because equals is called on it. The result is true only for a repeat of
     * the last page URL while the webview reports a redirect.
     */
    public static boolean isSameAsLastPage(QYWebviewCorePanel mWebviewPanel, String url) {
        return mWebviewPanel.getWebview() != null && url.equals(mWebviewPanel.getLastPagerUrl())
                && mWebviewPanel.getWebview().isRedirect();
    }

    /**
     * The delegate gets the first chance to take the URL. The built-in rule then applies to
     * untrusted-flag-free panels, whitelisted hosts and video page URLs. true means the URL was
     * handled and should not load in the webview.
     */
    public static boolean tryOpenPlayer(QYWebviewCorePanel mWebviewPanel, String url) {
        // priority
        if (QYWebDependent.getInstance().businessDelegate != null
                && QYWebDependent.getInstance().businessDelegate.interceptPlayerUrl(mWebviewPanel.mHostActivity, url)) {
            return true;
        }

        if (canRedirectToPlayer(mWebviewPanel) && isWhitelistedHttpUrl(url) && isVideoPageUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The deep link chosen depends on the host package name. In both forms the page URL is
            // percent-encoded with Uri.encode and sent as the h5_url parameter.
            if ("tv.pps.mobile".equals(mWebviewPanel.mHostActivity.getPackageName())) {
                intent.setData(Uri.parse("iqiyi://tv.pps.mobile/playernew?from_sub_type=25&to=3&h5_url="
                        + Uri.encode(url) + "&check_rc=1"));
            } else {
                intent.setData(Uri.parse(
                        "iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=" + Uri.encode(url) + "&check_rc=1"));
            }
            // playsource is added only for container hosts that have a non-empty value.
            if (mWebviewPanel.mHostActivity instanceof QYWebContainer
                    && !TextUtils.isEmpty(mWebviewPanel.getPlaysource())) {
                intent.putExtra("playsource", mWebviewPanel.getPlaysource());
            }
            // setPackage keeps the intent inside this app. When no activity resolves, false is
            // returned and the webview keeps the URL.
            intent.setPackage(mWebviewPanel.mHostActivity.getPackageName());
            if (intent.resolveActivity(mWebviewPanel.mHostActivity.getPackageManager()) != null) {
                mWebviewPanel.mHostActivity.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads line by line and adds '\n' after each line, so "\r\n" endings become "\n" and
     * non-empty output always ends with a newline. After an IOException, the text read so far is
     * returned. The stream is closed in every case.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            WebViewLog.e(logTag, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                WebViewLog.e(logTag, e);
            }
        }
        return sb.toString();
    }

    /**
     * Both branches produce the same UTF-8 bytes. StandardCharsets is used from API 19, and the
     * named-charset form is used before it. If that encoding failed, the result would be null.
     */
    private static InputStream toUtf8Stream(String str) {
        InputStream stream = null;
        if (Build.VERSION.SDK_INT >= 19) {
            return new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                stream = new ByteArrayInputStream(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                WebViewLog.e(logTag, e);
            }
        }
        return stream;
    }

    /**
     * Package-level access to the log tag.
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Returns "" for null input, an unparsed URI or an empty host, so the pingback "host" field is
     * never null.
     */
    private static String getHost2(String webURL) {
        if (webURL == null)
            return "";

        Uri urihtml = Uri.parse(webURL);
        if (urihtml == null) {
            return "";
        }
        if (StringUtils.isEmpty(urihtml.getHost())) {
            return "";
        }

        return urihtml.getHost();
    }

    /**
     * Without a delegate, the URL is returned unchanged.
     */
    public static String transformUrl(String url) {
        if (QYWebDependent.getInstance().businessDelegate != null)
            return QYWebDependent.getInstance().businessDelegate.transformUrl(url);
        else
            return url;
    }

    /**
     * Removes one trailing comma, then cuts anything over 300 characters to 300 and appends "...".
     * "a,b," becomes "a,b", and "," alone becomes "".
     */
    private static String trimTrailingSeparator(String str) {
        if (StringUtils.isEmpty(str))
            return "";
        if (str.equals(","))
            return "";
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return str.length() > 300 ? str.substring(0, 300) + "..." : str;
    }

    /**
     * Removes one leading and one trailing comma, then applies truncate without a marker. ",a,b,"
     * becomes "a,b".
     */
    private static String trimTrailingComma(String str) {
        if (StringUtils.isEmpty(str))
            return "";
        if (str.equals(","))
            return "";
        if (str.startsWith(","))
            str = str.substring(1, str.length());
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return truncate(str);
    }

    /**
     * The two-bar value is treated as empty, the same as null.
     */
    private static String normalizeEntry(String str) {
        if (StringUtils.isEmpty(str))
            return "";
        if (str.equals("||"))
            return "";
        return str;
    }

    /**
     * Every item is followed by a comma, and the last comma is dropped only when the text is
     * longer than 2 characters. ["a","b"] gives "a,b", ["x"] gives "x,", and an empty list gives
     * "".
     */
    private static String joinWithComma(List<String> list) {
        StringBuilder value = new StringBuilder();
        for (final String cur : list) {
            value.append(cur).append(",");
        }
        String valueString = value.toString();
        valueString = (valueString.length() > 2) ?
                valueString.substring(0, valueString.length() - 1) : valueString;
        return truncate(valueString);
    }

    /**
     * Returns null for a null record, and postPingback then skips delivery. Text fields are
     * shortened by the helpers above, and time fields are parsed to long, with 0 for any value
     * that does not parse.
     */
    private static HashMap<String, Object> buildPingbackParams(final ApmInfo apmInfo) {
        if (apmInfo == null)
            return null;
        HashMap<String, Object> hash = new HashMap<String, Object>();
        // An encoding failure is only logged, and the model and brand keys may then be missing
        // from the map.
        try {
            hash.put("model", URLDecoder.decode(DeviceUtil.getMobileModel(), "UTF-8"));
            hash.put("brand", URLEncoder.encode(DeviceUtil.getBrand(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            WebViewLog.e(logTag, e);
        }
        hash.put("osv", DeviceUtil.getOsVersion());
        hash.put("eschm", apmInfo.entryScheme);
        hash.put("entra", normalizeEntry(apmInfo.entrance));
        hash.put("adtype", apmInfo.adType);
        // "1" means the app is running in the host process, and "0" means any other process.
        hash.put("mproc", ApplicationContext.mIsHostPorcess ? "1" : "0");
        hash.put("sttime", apmInfo.startTime);
        hash.put("entime", apmInfo.endTime);
        hash.put("url", truncate(apmInfo.url));
        hash.put("durl", truncate(apmInfo.durl));
        hash.put("derr", truncate(apmInfo.derr));
        hash.put("dlog", trimTrailingComma(apmInfo.dlog));
        hash.put("url302", trimTrailingSeparator(apmInfo.url302));
        hash.put("api", joinWithComma(apmInfo.apiList));
        hash.put("reqres", truncate(apmInfo.requestResource));
        hash.put("resltm", truncate(apmInfo.resourceLoadTime));
        hash.put("jstm", truncate(apmInfo.jsTime));
        hash.put("tltm", parseLongOrZero(apmInfo.totalTime));
        hash.put("dnstm", parseLongOrZero(apmInfo.dnsTime));
        hash.put("tcptm", parseLongOrZero(apmInfo.tcpTime));
        hash.put("reqtm", parseLongOrZero(apmInfo.requestTime));
        hash.put("restm", parseLongOrZero(apmInfo.responseTime));
        hash.put("domtm", parseLongOrZero(apmInfo.domTime));
        hash.put("whitm", parseLongOrZero(apmInfo.whiteScreenTime));
        hash.put("loadtm", parseLongOrZero(apmInfo.loadTime));
        hash.put("ititm", parseLongOrZero(apmInfo.initTime));
        hash.put("httperr", apmInfo.httpError);
        hash.put("htmlerr", joinWithComma(apmInfo.htmlErrors));
        hash.put("long_res_t", parseLongOrZero(apmInfo.longResTime));
        hash.put("host", getHost2(apmInfo.url));
        hash.put("surl", trimAfterHtml(apmInfo.sourceUrl));
        hash.put("reflag", trimAfterHtml(apmInfo.reloadFlag));
        hash.put("refail", trimAfterHtml(apmInfo.reloadFail));
        hash.put("retryt", trimAfterHtml(apmInfo.retryTimes));
        hash.put("first_screen", apmInfo.firstScreen);
        hash.put("tscheme", trimAfterHtml(apmInfo.targetScheme));

        hash.put("ispwa", QYWebDependent.getInstance().isPwa() ? 1 : 0);

        // 缓存命中情况apm统计
        hash.put("hitcache", apmInfo.hitCache);
        // The record's URL, cut after "html", is looked up in the precache list. Query strings and
        // fragments therefore do not stop a match.
        if (WebConstants.PRECACHE_URLS.contains(trimAfterHtml(apmInfo.url))) {
            hash.put("precache", 1);
        } else {
            hash.put("precache", 0);
        }
        hash.put("hitsmche", apmInfo.hitSmartCache);
        hash.put("hitnum", apmInfo.hitNum);
        WebViewLog.d("QYWebDependent", "send apmpingback hashmap=" + hash);
        return hash;
    }

    /**
     * Runs on a JobManagerUtils job named "WebView Pingback", so building and delivering the map
     * happen off the caller's thread.
     */
    private static void postPingback(final ApmInfo apmInfo) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // SimpleDateFormat is not thread-safe, so each job creates its own instance
                // instead of sharing one.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // endTime is overwritten with the time of delivery, replacing any earlier value on
                // the record.
                apmInfo.endTime = formatter.format(System.currentTimeMillis());
                HashMap<String, Object> hashMap = buildPingbackParams(apmInfo);
                if (hashMap == null) {
                    WebViewLog.d("QYWebDependent", "hashMap == null,不做投递");
                    return;
                }
                // Delivers the map to the qos endpoint with the "apmwebv" type and "11" tag.
                ApmDeliverManager.getInstance().deliver(hashMap, "http://pingback.example/qos", "apmwebv", "11");
            }
        }, "WebView Pingback");
    }
}
