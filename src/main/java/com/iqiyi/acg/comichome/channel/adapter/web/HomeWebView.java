/*
 * WebView for home channel pages that sets itself up when initialize() is called. It clears the
 * cache, applies settings and a JavaScript bridge, then installs a page client and a chrome
 * client. The page client serves requests from an offline folder when it can, tells the bridge the
 * current URL, and turns comic: and intent: links into in-app screens or preload jobs. The chrome
 * client gives a fallback video poster, shows script alerts in a dialog, and forwards titles and
 * file-chooser requests to the optional WebViewCorePanel callback. initialize must run before the
 * first load, since offlineHandler and jsBridge are first created there and the clients use them.
 */
package com.iqiyi.acg.comichome.channel.adapter.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.JsBridge;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.web.view.OfflineResourceHandler;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;
import com.iqiyi.commonwidget.common.ViewPagerWebView;
import com.iqiyi.dataloader.params.JsonParams;
import com.iqiyi.dataloader.params.JsonRequest;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.velreren.baselib.utils.app.PackageUtils;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;

public class HomeWebView extends ViewPagerWebView {
    /**
     * Created in setupSettings. shouldInterceptRequest calls it without a null check, so it must
     * exist before requests arrive.
     */
    private OfflineResourceHandler offlineHandler;

    /**
     * Optional. Every use is null-checked, so it can be set before or after initialize.
     */
    private WebViewCorePanel.WebViewCallback callBack;
    /**
     * Created in setupSettings and exposed to page scripts under a fixed interface name.
     * onPageStarted updates its page URL.
     */
    private JsBridge jsBridge;

    public HomeWebView(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers resumes JavaScript timers for every WebView in the process, not just this
        // one.
        resumeTimers();
    }

    public void setCallBack(WebViewCorePanel.WebViewCallback callBack) {
        this.callBack = callBack;
    }

    public HomeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupSettings(){
        // The offline resource folder is web/h5offline under the app's internal cache directory.
        String h5offlineBaseDir = StorageCheckor.getInternalDataCacheDir(AppState.context, "web/h5offline").getAbsolutePath();
        offlineHandler = new OfflineResourceHandler(h5offlineBaseDir);

        WebSettings webSettings = getSettings();
        webSettings.setLightTouchEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // With no HTTP cache, DOM storage or app cache, a load is served by the network unless the
        // offline handler answers first.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        String userAgent = webSettings.getUserAgentString();
        // Appends an app marker and the package version name, read once at setup, to the default
        // user agent.
        userAgent = userAgent + "; iqiyi_acg iqiyiAcg iqiyiAcgVersion/" + PackageUtils.getVersionName(AppState.context);
        webSettings.setUserAgentString(userAgent);

        jsBridge = new JsBridge(getContext());
        addJavascriptInterface(jsBridge, "iqiyi_acg");

        // Switches to a software layer only on devices that HardwareUtils flags. A failure there
        // is printed and setup continues.
        if (HardwareUtils.isSamsungOldDevice()) {
            try {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HomeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize(){
        // Order matters: setupSettings creates offlineHandler and jsBridge, and the clients
        // installed next call them.
        clearCache(true);
        setupSettings();
        setupWebViewClient();
        setupChromeClient();
    }

    private void setupChromeClient() {
        WebChromeClient webChromeClient = new WebChromeClient(){
            // Tries the platform poster first, then a bundled drawable, then a blank 10x10 ALPHA_8
            // bitmap, so it never returns null.
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap poster = null;
                try {
                    poster = super.getDefaultVideoPoster();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (poster == null) {
                    try {
                        poster = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_default_image_4_3);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (poster == null) {
                    poster = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                }
                return poster;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The dialog can't be cancelled, so result.confirm() runs only through the ok
                // button. Returning true tells the WebView the alert was handled here.
                AlertDialog.Builder b=new AlertDialog.Builder(getContext()).setTitle("Alert")
                        .setMessage(message).setPositiveButton("ok", (dialog, which) -> result.confirm());

                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title is replaced by a fixed default string.
                if(callBack != null) callBack.setTitle(TextUtils.isEmpty(title)? "示例阅读": title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returns true even when no callback is set, which claims the chooser request for
                // this view.
                if(callBack != null) callBack.onShowFileChooser2(filePathCallback);
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if(callBack != null) callBack.onOpenFileChooser(valueCallback);
            }
        };
        setWebChromeClient(webChromeClient);
    }

    private void setupWebViewClient() {
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            @Nullable
            @RequiresApi(api = 21)
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                // Serve from the offline package when it has the resource.
                Uri uri = request.getUrl();
                // Only runs on API 21 and above, where WebResourceRequest exists. A null response
                // falls through to normal loading.
                WebResourceResponse response = offlineHandler.interceptRequest(view, uri);
                if (response != null) {
                    return response;
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                jsBridge.setPageUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the close control when a load reports an error.
                if(callBack != null) callBack.setCloseVisible(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Back is disabled after every page finishes.
                if(callBack != null) callBack.setBackEnabled(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("WebView Resource" , "resource ......，url ==== " + url);
                Uri uri = Uri.parse(url);

                if(uri.getScheme().compareTo("comic") == 0){
                    String host = uri.getAuthority();
                    String comicId = uri.getQueryParameter("comicid");
                    if (TextUtils.isEmpty(host) || TextUtils.isEmpty(comicId)){
                        return false;
                    }
                    if("detail".equals(host)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("comicId", comicId);
                        // Returns whatever ActivityLauncher.launch reports, so the WebView loads
                        // the URL itself when the launch returns false.
                        return ActivityLauncher.launch(getContext(), "comic_detail", bundle);
                    }else if("reader".equals(host)){
                        String episodeId = uri.getQueryParameter("episodeid");

                        Bundle bundle = new Bundle();
                        bundle.putString("comicId", comicId);
                        // A missing episodeid is sent as an empty string.
                        bundle.putString("episodeId", TextUtils.isEmpty(episodeId)? "" : episodeId);
                        return ActivityLauncher.launch(getContext(), "comic_reader", bundle);
                    }
                }else if(uri.getScheme().equals("intent")){
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            String target = intent.getStringExtra("target");
                            AcgLog.error("WebViewActivity", "target is: " + target);
                            // "preload" starts background preloads and doesn't navigate. Other
                            // targets go to handleTarget first, and only the ones it doesn't know
                            // are launched by name with the intent's extras. A null target does
                            // nothing.
                            if("preload".equals(target)){
                                handlePreload(intent);
                            }else{
                                if(target != null && !handleTarget(target, intent)){
                                    ActivityLauncher.launch(view.getContext(), target, intent.getExtras());
                                }
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            }
        };
        setWebViewClient(webViewClient);
    }

    /**
     * Returns true for the five targets handled here and false for anything else. my_coupon is
     * launched under a different route name. invite starts the login flow instead when no user is
     * logged in.
     */
    private boolean handleTarget(String target, Intent intent){
        switch (target){
            case "my_coupon":
                ActivityLauncher.launch(getContext(), "TARGET_RN_MINE_COUPON", null);
                return true;
            case "my_fun":
                ActivityLauncher.launch(getContext(), "my_fun", null);
                return true;
            case "energy_station":
                ActivityLauncher.launch(getContext(), "energy_station", null);
                return true;
            case "task_center":
                ActivityLauncher.launch(getContext(), "task_center", null);
                return true;
            case "invite":
                if(UserInfoHelper.isLogin()){
                    ActivityLauncher.launch(getContext(), "invite", null);
                }else{
                    UserInfoHelper.login(getContext());
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * preloadParams holds a JSON array of {target, params} objects, where params is itself a JSON
     * string. For example, [{"target":"video_detail","params":"{\"QIPU_ID\":\"7\"}"}] preloads id
     * 7 under preload_video. Unknown targets are skipped but still logged. A JSON error ends the
     * whole loop, so entries after a bad one are not processed.
     */
    private void handlePreload(Intent intent){
        try {
            String preLoadTargets = intent.getStringExtra("preloadParams");
            JSONArray array = new JSONArray(preLoadTargets);
            Log.i("WebView" , "intercept preLoad ---- count = " + array.length());

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                String preType = object.getString("target");
                JSONObject paramsJson = new JSONObject(object.getString("params"));

                String id = "";
                switch (preType) {
                    case "comic_detail":
                        id = paramsJson.getString("comicId");
                        if(!TextUtils.isEmpty(id)) {
                            // Comic and novel ids are wrapped in request JSON by JsonParams and
                            // JsonRequest, while video and community ids are passed as plain
                            // strings.
                            PreloadManager.preload("comic", new JsonParams(id).toJson2());
                        }

                        break;
                    case "community_detail":
                        id = paramsJson.getString("FEED_ID");
                        PreloadManager.preload("preload_community", id);
                        break;
                    case "video_detail":
                        id = paramsJson.getString("QIPU_ID");
                        if(!TextUtils.isEmpty(id)) {
                            PreloadManager.preload("preload_video", id);
                        }
                        break;
                    case "novel_detail":
                        id = paramsJson.getString("bookId");
                        if(!TextUtils.isEmpty(id)) {
                            PreloadManager.preload("lightning", new JsonRequest(id).toJson3());
                        }
                        break;
                    default:
                        break;
                }

                Log.i("WebView" , "intercept preLoad ---- preType = " + preType + ", id = " + id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
