/*
 * Decides how a WebView gets each resource and where each navigation goes, and relays page
 * lifecycle events to the host view and an optional hook object. On the API 21+ path, resource
 * requests go through three steps in turn: a local replacement for the bridge script, then the
 * hook's interceptRequest, then the offline resource map. Each step can answer before the network
 * is reached. Navigations pass a redirect check, a scheme allow list, the native player, the hook
 * and then either an external Intent or a DNS-based host swap. The allow lists and the offline map
 * are built once in the constructor and read on every later callback.
 */
package org.velreren.basecore.widget.commonwebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velreren.baselib.utils.ExternalLogger;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.video.QYApmAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.dns.DnsHelper;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.webviewutils.CommonOldWebViewHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

public class CustomWebViewClient extends WebViewClient {
    private static String TAG = "CustomWebViewClient";


    private static final String YOUKUVIDEONEW = "scheme=youku";

    /**
     * Host view that every callback relays progress, empty-layout, menu and redirect state to; the
     * constructor requires it.
     */
    private CommonWebViewNew commonWebViewNew;
    /**
     * Schemes that shouldOverrideUrlLoading lets through, matched exactly as Uri.getScheme returns
     * them; any other scheme is swallowed by returning true.
     */
    private Set<String> allowList = new HashSet<String>();
    /**
     * Schemes the WebView renders itself; an allowed scheme outside this list is handed to an
     * external activity instead.
     */
    private List<String> browserList = new ArrayList<String>();

    private HashMap<String, String> resMap = new HashMap<String, String>();

    /**
     * Used as the trace key that pairs QYApmAdapter enter and leave; it stays "" when the context
     * is not an Activity.
     */
    private String className = "";
    /**
     * Reloaded from the "webview_ssl" preference on every SSL error and decides whether a dialog
     * is shown before cancelling.
     */
    public static boolean NEED_SHOW_SSL = false;
    /**
     * Preference key in "webview_sp" for extra allowed schemes, stored as one comma separated
     * string.
     */
    public static final String APP_WHITE_LIST = " APP_WHITE_LIST";
    /**
     * Only the value "1" lets local html files answer html requests; the default "0" leaves html
     * to the network.
     */
    public static final String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";

    /**
     * Any stored value other than "0" enables offline replacement; the default is "1".
     */
    public static final String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";

    /**
     * Prefix of a failing URL that makes onReceivedError fall back to the local "h5toutiao" page.
     */
    private static final String TOUTIAO_URL = "http://m.toutiao.iqiyi.com/top_";

    private Context context;

    private IBaseWebViewClient iBaseWebViewClient;

    /**
     * initData runs last because it reads preferences through the context assigned here.
     */
    public CustomWebViewClient(@NonNull Context context, @NonNull CommonWebViewNew webview) {
        this.context = context;
        if (context instanceof Activity) {
            className = ((Activity) context).getLocalClassName();
        }
        commonWebViewNew = webview;
        initData();
    }

    /**
     * True when the WebView asks for the same URL that was last loaded and the host view judges it
     * a redirect; the caller then hands it to handleRedirect instead of loading.
     */
    private boolean checkRedirect(String url) {
        return url.equals(commonWebViewNew.lastPagerUrl)
                && commonWebViewNew.maybeReDirect();
    }

    /**
     * An empty value gives an empty array, which avoids the single "" that split would return.
     * Entries are kept as stored, so "a, b" yields "a" and " b".
     */
    private String[] getAppWhiteList() {
        String whiteListStr = SharedPreferencesFactory.get(context.getApplicationContext(), APP_WHITE_LIST, "", "webview_sp");
        return StringUtils.isEmpty(whiteListStr) ? new String[]{} : whiteListStr.split(",");
    }

    /**
     * 加载允许的白名单协议
     */
    private void initData() {
        allowList.add("http");
        allowList.add("https");
        allowList.add("about");
        allowList.add("javascript");
        allowList.add("iqiyi");
        allowList.add("wtai");
        allowList.add("tel");
        allowList.add("iqiyi-phone");
        allowList.add("video");
        allowList.add("qiyimobile");
        allowList.add("qiyinb");
        allowList.add("pps_upload");
        allowList.add("pps_scanfile_pad");
        allowList.add("ppsplay");
        allowList.add("qiyiplug");
        allowList.add("rtsp");
        allowList.add("mms");
        allowList.add("content");
        allowList.add("file");
        allowList.add("ftp");
        allowList.add("tencent206978");
        allowList.add("intent");
        allowList.add("ctrip");
        allowList.add("weixin");

        // Stored schemes are merged into the built-in set, and duplicates collapse in the HashSet.
        String[] appWhiteLists = getAppWhiteList();
        if (appWhiteLists.length > 0) {
            allowList.addAll(Arrays.asList(appWhiteLists));
        }

        // Only these four schemes load inside the view; an allowed scheme such as "tel" goes to an
        // Intent.
        browserList.add("http");
        browserList.add("https");
        browserList.add("about");
        browserList.add("javascript");

        // The map comes from the "web" folder under the internal cache dir; it may be null or
        // empty, and replaceResourceWithLocal checks for both.
        resMap = ResMap.getInstance(
                StorageCheckor.getInternalDataCacheDir(QyContext.getAppContext(), "web").getAbsolutePath()).getResMap();
    }

    /**
     * The hook gets the host view and context before it is stored. The context must be an
     * Activity, because setContext casts it. Passing null drops the hook, and every callback then
     * uses only the default behaviour.
     */
    public void setCustomWebViewClientInterface(IBaseWebViewClient iBaseWebViewClient) {
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.setCommonWebViewNew(commonWebViewNew);
            iBaseWebViewClient.setContext(context);
        }
        this.iBaseWebViewClient = iBaseWebViewClient;
    }

    /**
     * The added scheme takes effect on the next navigation check.
     */
    public void addAllowList(String scheme) {
        if (allowList == null) {
            allowList = new HashSet<String>();
        }
        allowList.add(scheme);
    }

    /**
     * 替换离线包的资源
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Pre-API 21 path: bridge script first, then the offline map. The hook's interceptRequest
        // is not consulted here.
        WebResourceResponse webResourceResponse = replaceJS(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        // The switch is read on every request, so changing the preference affects the next
        // resource without rebuilding the client.
        if (!"0".equals(SharedPreferencesFactory.get(context
                .getApplicationContext(), ENABLEH5OFFLINE, "1", "webview_sp"))) {
            webResourceResponse = replaceResourceWithLocal(Uri.parse(url));
            // A response whose stream is null (the file failed to open) is skipped, and the
            // request goes to the network.
            if (webResourceResponse != null && webResourceResponse.getData() != null) {
                if (commonWebViewNew.isDebugModel() && DebugLog.isDebug()) {
                    // The toast is posted to the view's thread because shouldInterceptRequest runs
                    // off the UI thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            QYWebViewUtils.defaultLongTimeToast(
                                    view.getContext(), "替换离线资源成功!\nurl = " + url);
                        }
                    });
                }
                return webResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // API 21+ order: bridge script, then the hook, then the offline map, then the network.
        WebResourceResponse webResourceResponse = replaceJS(request.getUrl().toString());
        if (webResourceResponse != null) {
            return webResourceResponse;
        }

        if (iBaseWebViewClient != null) {
            webResourceResponse = iBaseWebViewClient.interceptRequest(view, request);
        }

        // The offline map is consulted only when the hook returned null.
        if (webResourceResponse == null && !"0".equals(SharedPreferencesFactory.get(context
                .getApplicationContext(), ENABLEH5OFFLINE, "1", "webview_sp"))) {
            webResourceResponse = replaceResourceWithLocal(request.getUrl());
        }
        // The null-data check also covers the hook's response, so a hook answer without a stream
        // falls through to super as well.
        if (webResourceResponse != null && webResourceResponse.getData() != null) {
            if (commonWebViewNew.isDebugModel() && DebugLog.isDebug()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        QYWebViewUtils.defaultLongTimeToast(
                                view.getContext(), "替换离线资源成功!\nurl = " + request.getUrl().toString());
                    }
                });
            }
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 用本地 assets 中的 webview.js 替换 JS Bridge 脚本
     */
    public WebResourceResponse replaceJS(String url) {
        // Both a non-null url and the "interceptJSSDK" switch are required before any URL
        // matching.
        if (url != null && CommonOldWebViewHelper.getInstance(context.getApplicationContext()).isUseNewWebView2Load("interceptJSSDK")) {
            // This is a substring test, so any scheme or query around either fragment still
            // matches.
            if (
                    url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge") ||
                            url.contains("static.iqiyi.com/js/common/iqiyiJsBridge")
            ) {
                try {
                    // 返回 assets 下的 webview.js，并填入应用版本
                    DebugLog.e("QYWebviewCoreIntercepter", "intercept success");
                    // Reads the asset in full and replaces every "{{{APP_VER}}}" with the version
                    // code; for example, version code 1234 turns the placeholder into "1234". The
                    // text is then served as UTF-8 bytes.
                    return new WebResourceResponse(
                            "application/x-javascript",
                            "utf-8",
                            getInputStreamFromString(
                                    convertStreamToString(
                                            context.getAssets().open("webview.js")
                                    ).replace(
                                            "{{{APP_VER}}}",
                                            String.valueOf(PackageUtils.getVersionCode(context))
                                    )
                            )
                    );
                } catch (IOException e) {
                    // When the asset can't be read, the method returns null, so the request
                    // continues down the normal chain.
                    DebugLog.e("QYWebviewCoreIntercepter", "intercept fail");
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Only the hook's references are cleared; this client keeps its own context and view fields.
     */
    public void destroy() {
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.setCommonWebViewNew(null);
            iBaseWebViewClient.setContext(null);
        }
    }

    private WebResourceResponse replaceResourceWithLocal(Uri uri) {

        String path = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).path(uri.getPath()).build().toString();
        // With no offline entries the method returns at once, before any file checks.
        if (resMap == null || resMap.size() == 0) {
            return null;
        }
        String localPath = resMap.get(Uri.encode(path));
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            // Missing or zero-length files are not served, so the request falls back.
            if (file.exists() && file.length() > 0) {
                // The MIME type is chosen from the path suffix, checked in the order js, css,
                // jpg/jpeg, html. Any other suffix, png for example, is not served even if it is
                // mapped.
                if (path.endsWith("js")) {
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If opening fails, the response carries a null stream, and both
                    // shouldInterceptRequest overloads then skip it.
                    return new WebResourceResponse("application/x-javascript", "UTF-8", fileInputStream);

                } else if (path.endsWith("css")) {
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse("text/css", "UTF-8", fileInputStream);

                } else if (path.endsWith("jpg") || path.endsWith("jpeg")) {
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Every branch declares "UTF-8" as the encoding, including the jpeg branch.
                    return new WebResourceResponse("image/jpeg", "UTF-8", fileInputStream);
                } else if (path.endsWith("html")
                        && "1".equals(SharedPreferencesFactory.get(context
                        .getApplicationContext(), ENABLEHTMLREPLACE, "0", "webview_sp"))) {
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(localPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    return new WebResourceResponse("text/html", "UTF-8", fileInputStream);
                }
            }
        }
        return null;
    }

    /**
     * 拦截 url 跳转：过滤不允许的协议，非浏览器协议交给外部应用处理
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.log(TAG, "shouldOverrideUrlLoading: ", url);
        // The redirect check comes before the scheme filter, so a repeated URL is handled even if
        // its scheme is not allowed.
        if (checkRedirect(url)) {
            commonWebViewNew.handleRedirect();
            return true;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A URL without a scheme gives null, which the set never contains, so it is consumed and
        // nothing loads.
        if (!allowList.contains(scheme)) {
            DebugLog.log(TAG, "not allowed scheme: ", url);
            return true;
        }

        // The host view is told about this URL before any branch below can return.
        commonWebViewNew.judgeUrlCanInjectJS(url);
        // When the native player takes the URL, the WebView does not load it.
        if (commonWebViewNew.gotoNativePlayer(url)) {
            return true;
        }

        if (iBaseWebViewClient != null) {
            // A hook returning true consumes the navigation; false falls through to the default
            // handling below.
            if (iBaseWebViewClient.urlLoading(view, url)) {
                return true;
            } else {
                DebugLog.log(TAG, "shouldOverrideUrlLoading execute the default method: ", url);
            }
        }

        if (!browserList.contains(scheme)) {
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            // Names this app as the caller for a browser that handles the Intent.
            it.putExtra("com.android.browser.application_id", context.getPackageName());
            String urlStr = uri.toString();
            //iqiyi://mobile 链接只交给本应用处理
            if (urlStr.contains("iqiyi://mobile")) {
                it.setPackage(context.getPackageName());
            }


            //大多数自定义协议，都需要判断，是否有app能响应该协议
            if (it.resolveActivity(context.getPackageManager()) != null) {
                //有才启动
                try {
                    context.startActivity(it);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }
        String host = uri.getHost();
        // Returning false lets the WebView load the URL unchanged.
        if (host == null) {
            return false;
        } else {
            // A null ip means DnsHelper has no mapping, so the WebView loads normally.
            String ip = DnsHelper.getInstance().getIp(host);
            if (ip == null) {
                return false;
            } else {
                if (!TextUtils.isEmpty(ip) && TextUtils.equals(uri.getScheme(), "http")) {
                    DebugLog.log(TAG, "replace domain [", host, "]", " with ip: ", ip);
                    view.loadUrl(url.replaceFirst(host, ip));
                    return true;
                } else {
                    return false;
                }
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.v(TAG, "OnPageStart ", url);
        ExternalLogger.log(url);
        if (commonWebViewNew != null) {
            // Each new page resets progress, hides the empty layout, clears the share item,
            // rebuilds the right menu and records the URL before the hook sees the event.
            commonWebViewNew.setProgress(0);
            commonWebViewNew.setEmptyLayout(false);
            commonWebViewNew.clearWebViewShareItem();
            commonWebViewNew.initRightMenu();
            commonWebViewNew.setOriginView(url);
        }

        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.pageStarted(view, url, favicon);
        }
        // Opens the trace under className; onPageFinished leaves the same key.
        QYApmAdapter.traceEnter(className);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Leaves the trace before the null-view return so that every enter gets a matching leave.
        QYApmAdapter.traceLeave(className);
        if (commonWebViewNew != null) {
            commonWebViewNew.setProgress(100);
            commonWebViewNew.showDebugModel();
        }
        if (view == null) {
            return;
        }

        DebugLog.v(TAG, "onFinish, url=", url);
        // Sets window.onerror to forward errors to qyJsCollector.jserror and reports navigation
        // and resource timing. Each call sits in its own try so a page without the collector does
        // not throw.
        if (commonWebViewNew != null && commonWebViewNew.isCatchJSError()) {
            try {
                view
                        .loadUrl("javascript:window.onerror = function(msg,script,line,col,error){" +
                                "try{window.qyJsCollector.jserror(msg,script,line,col,error?error.stack:'');}" +
                                "catch(e){}};" +
                                "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}" +
                                "catch(e){}" +
                                "try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}" +
                                "catch(e){}");
            } catch (Throwable tr) {
                // Any Throwable from loadUrl is dropped, so the finished callback still reaches
                // the hook.
                DebugLog.e(TAG, "fail to add js collector. Ignore it.");
            }
        } else {
            // Also reached when commonWebViewNew is null.
            DebugLog.d(TAG, "ad activity, don't add js exception collector");
        }
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.pageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.loadResource(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        DebugLog.e(TAG, "onReceivedSslError : error code = ", error);
        // When the preference is false, the error is cancelled without any dialog.
        NEED_SHOW_SSL = SharedPreferencesFactory.get(context, "webview_ssl", false);
        if (NEED_SHOW_SSL) {
            final Dialog dialog = new Dialog(context, R.style.customdialog);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.webview_dialog, null);
            dialog.setContentView(dialogView);
            dialog.show();
            // Both buttons and the back key call cancel, and no branch calls proceed, so a page
            // with an SSL error never loads; the dialog only informs the user.
            dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Reacting only on ACTION_UP cancels once per press; other keys return false
                    // and pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl)

    {
        DebugLog.e(TAG, "onReceivedError : error code", " = ", errorCode);
        if (commonWebViewNew != null) {
            commonWebViewNew.setProgress(100);

            // Fallback: if the failing URL starts with TOUTIAO_URL and the "h5toutiao" file
            // exists, the view stops loading, turns on file access, turns off JS error catching
            // and back navigation, and loads the local file.
            if (failingUrl.startsWith(TOUTIAO_URL) && resMap != null && resMap.get("h5toutiao") != null && new File(resMap.get("h5toutiao")).exists()) {
                view.stopLoading();
                view.getSettings().setAllowFileAccess(true);  //打开文件访问权限
                commonWebViewNew.setCatchJSError(false);
                commonWebViewNew.setCanGoBack(false);
                view.loadUrl("file://" + resMap.get("h5toutiao"));
                // This early return skips the hook's receivedError for the fallback case.
                return;
            } else {
                // Any other error shows the empty layout.
                commonWebViewNew.setEmptyLayout(true);
            }
        }
        // The hook is also told when commonWebViewNew is null.
        if (iBaseWebViewClient != null) {
            iBaseWebViewClient.receivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        DebugLog.d(TAG, "onReceivedError in api 23 : error code = ", " = ", error.getErrorCode());
        // Only main-frame errors are forwarded, so a failed image or script never reaches
        // setEmptyLayout.
        if (request.isForMainFrame()) {
            onReceivedError(view,error.getErrorCode(),error.getDescription().toString(),request.getUrl().toString());
        }
    }

    /**
     * A hook whose methods do nothing by default; subclasses override the events they need.
     * setCustomWebViewClientInterface fills its fields, and destroy clears them.
     */
    public static class IBaseWebViewClient {
        protected CommonWebViewNew mCommonWebViewNew;
        protected Activity mContext;

        public void setCommonWebViewNew(CommonWebViewNew commonWebViewNew) {
            this.mCommonWebViewNew = commonWebViewNew;
        }

        /**
         * Accepts null, which destroy passes; any other non-Activity value throws
         * ClassCastException.
         */
        public void setContext(Context context) {
            mContext = (Activity) context;
        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        /**
         * Return true to consume the navigation; the default false lets shouldOverrideUrlLoading
         * continue.
         */
        public boolean urlLoading(WebView view, String url) {
            return false;
        }

        public void pageFinished(WebView view, String url) {
        }

        public void pageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void loadResource(WebView view, String url) {
        }

        public void receivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        public void receivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        }

        /**
         * A response with a non-null stream is served as is; null lets the offline map and then
         * the network answer.
         */
        public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }
    }

    /**
     * Reads line by line with the platform default charset and appends '\n' after each line, so
     * "a\r\nb" becomes "a\nb\n". The stream is always closed, and a read error returns whatever
     * was read so far.
     */
    public String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Encodes as UTF-8; before KitKat it uses the charset name and returns null only if that
     * encoding is unsupported.
     */
    public InputStream getInputStreamFromString(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                return new ByteArrayInputStream(data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
