/*
 * Wraps a WebView in a panel that adds a top progress bar, a reload screen for failed loads,
 * offline resource serving and callbacks to its host. Construction inflates the layout and
 * resolves the offline cache folder. It then wires the progress bar, the WebView settings and
 * clients, the retry button, and an OfflineResourceHandler on that folder. During a load,
 * onPageStarted clears the error flag and starts a five second timer, onProgressChanged and
 * updateProgress drive the bar, onReceivedError switches to the reload screen, and onPageFinished
 * reports the title, back state and sharing to the WebViewCallback. After release the WebView
 * reference is null, and the guarded public methods do nothing.
 */
package com.iqiyi.acg.runtime.web.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.web.util.DelayedCall;
import com.velreren.baselib.utils.app.PackageUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;

public class WebViewCorePanel extends FrameLayout {

    private static String logTag = "WebViewActivity";
    private RelativeLayout reloadLayout;
    private WebviewProgress progressBar;
    private View rootView;
    private ComicJSWebView webView;
    /**
     * Set by onReceivedError. onProgressChanged reads it at 100 to choose between the page and the
     * reload screen.
     */
    private boolean hasLoadError;

    private WebViewCallback webCallback;

    /**
     * When false, updateProgress does nothing; only setProgressBarVisiable changes it.
     */
    private boolean progressVisible = true;
    /**
     * Pending five second completion task from startProgressTimer, or null when none is scheduled.
     */
    private DelayedCall timeoutTimer = null;
    /**
     * Once true, updateProgress ignores further values until startProgressTimer resets it on the
     * next page start.
     */
    private boolean progressFinished = false;

    /**
     * Absolute path of the offline cache folder. It is used both as the WebView app cache path and
     * by OfflineResourceHandler.
     */
    private String chacheDir;
    /**
     * Stored by loadUrl; onReceivedTitle passes it to the superclass.
     */
    private String pageTitle;
    private OfflineResourceHandler offlineResManager;
    private UrlOverrideCallback eventCallback;

    /**
     * Lets the host decide whether a navigation URL is taken away from this WebView; returning
     * true stops the WebView from loading it.
     */
    public interface UrlOverrideCallback{
        boolean shouldOverrideUrl(WebView view, String url);
    }

    /**
     * Host hooks for toolbar state and file picking. Every call site checks the callback for null,
     * so setting one is optional.
     */
    public interface WebViewCallback{
        void setCloseVisible(boolean visible);
        void setShareEnabled(boolean enabled, String shareContent);
        void setBackEnabled(boolean enabled);
        void updateNavigation(boolean canGoback, String url);
        void setTitle(String title);
        void onShowFileChooser2(ValueCallback<Uri[]> paramValueCallback);
        void onOpenFileChooser(ValueCallback<Uri> uploadFile);

    }

    public WebViewCorePanel(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WebViewCorePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebViewCorePanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this panel first, because every later step looks up its views in
     * rootView.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_webview_core, this);

        File cacheDir = StorageCheckor.getInternalDataCacheDir(context, "web/h5offline");
        chacheDir = cacheDir.getAbsolutePath();

        initProgressBar();

        initWebView(context);

        initReloadButton();

        offlineResManager = new OfflineResourceHandler(chacheDir);
    }


    private void initProgressBar() {
        progressBar = rootView.findViewById(R.id.web_progress);
        // Both ends share one color, so the gradient drawn by WebviewProgress appears as a solid
        // bar.
        progressBar.startColor = Color.parseColor("#1CDD74");
        progressBar.endColor = Color.parseColor("#1CDD74");
    }

    private void initReloadButton() {
        reloadLayout = rootView.findViewById(R.id.web_reload);
        View reloadBtn = rootView.findViewById(R.id.wb_retry_btn);
        // With no network, a toast is shown and nothing reloads. Otherwise the error flag is
        // cleared before reload, so the next 100 percent progress can show the page again.
        reloadBtn.setOnClickListener((view)->{
            if(!NetUtils.isNetworkAvailable(view.getContext())) {
                ToastUtils2.showToast(view.getContext(), "网络未连接，请检查网络设置");
            }else {
                hasLoadError = false;
                webView.reload();
            }
        });
    }

    private void initWebView(Context context){
        webView = rootView.findViewById(R.id.webView);

        // Settings are applied before the clients are set. initView sets chacheDir beforehand, so
        // setAppCachePath receives the cache directory path.
        configureSettings(context);

        setupPageClient();

        setupChromeClient();

    }

    /**
     * Called on every page start. It cancels any earlier timer, resets the bar to zero and
     * schedules a forced completion, so a slow page still ends its bar after five seconds. Nothing
     * is scheduled when the bar is missing or GONE (value 8), as after
     * setProgressBarVisiable(false).
     */
    private void startProgressTimer() {
        progressFinished = false;
        if(timeoutTimer != null) {
            timeoutTimer.clear();
        }

        if(progressBar == null || 8 == progressBar.getVisibility()) {
            return;
        }

        progressBar.setProgressImmediately(0);

        // Completes the bar if loading is still running after 5 seconds.
        timeoutTimer = DelayedCall.schedule(5 * 1000, ()->{
            // Passing 100 becomes 150 in updateProgress. That is capped at 100, which marks the
            // bar finished, clears this timer and runs the closing animation.
            updateProgress(100);
            progressFinished = true;
            timeoutTimer = null;
        });
    }
    private void setupChromeClient() {

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The superclass gets pageTitle from loadUrl. The host gets the page's own title,
                // or a fixed fallback when that title is empty.
                super.onReceivedTitle(view, pageTitle);
                AcgLog.warn(logTag, "onReceivedTitle = " + title);
                if(webCallback != null && webView != null) {
                    webCallback.setTitle(TextUtils.isEmpty(title)?"看图小站":title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the page's alert text in a dialog that closes only through its button.
                // Returning true tells WebView the alert is handled, and the button confirms the
                // JsResult, which lets the page script continue.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle("Alert")
                    .setMessage(message)
                    .setPositiveButton("ok", (dialog, which) -> result.confirm());
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public boolean onShowFileChooser (WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams){
                if(webCallback != null && webView != null) {
                    webCallback.onShowFileChooser2( filePathCallback);
                    return true;
                }
                // Returns false when there is no callback, so WebView does not wait for a result.
                return false;
            }

            // Not an override of the public WebChromeClient API, so it runs only if the WebView
            // calls it by name. It forwards the single-file callback to the host when one is set.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if(webCallback != null && webView != null) {
                    webCallback.onOpenFileChooser(uploadFile);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Full progress decides the outcome of the load. Without an error the page is
                // shown and the reload screen hidden; with an error it is the reverse. The bar is
                // updated afterwards in both cases.
                if(newProgress >= 100) {
                    if(!hasLoadError) {
                        setReloadVisible(false);
                        setWebVisible(true);
                        AcgLog.warn(logTag, "onProgressChanged 100% = " + view.getTitle());
                    } else {
                        setReloadVisible(true);
                        setWebVisible(false);
                    }
                }
                updateProgress(newProgress);
            }

            // Falls back in three steps so the returned poster is never null: the platform
            // default, then an app drawable, then a blank 10 by 10 bitmap.
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap poster = null;
                try {
                    poster = super.getDefaultVideoPoster();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (poster == null) {
                    try {
                        poster = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_default_image_4_3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (poster == null) {
                    poster = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
                }

                return poster;
            }
        });

    }

    /**
     * Example: page progress 40 becomes 60 and animates over 1.5 seconds. Page progress 70 becomes
     * 105, is capped at 100 and finishes the bar.
     */
    private void updateProgress(int newProgress){

        if(progressFinished || !progressVisible || progressBar == null) {
            return;
        }

        // Shown progress runs 1.5 times ahead of the page progress, capped at 100.
        float progress = 1.5f * newProgress;

        // The cap marks the bar finished before the visibility check. A GONE bar therefore also
        // stops taking updates for this page.
        if(progress > 100) {
            progress = 100;
            progressFinished = true;
        }

        // 8 is View.GONE; a bar removed from the layout is not animated.
        if(progressBar.getVisibility() == 8) {
            return;
        }


        if(100 == progress) {
            // Once the bar is complete, the pending forced completion is no longer needed.
            if(timeoutTimer != null) {
                timeoutTimer.clear();
                timeoutTimer = null;
            }

            // Animates to full width in 300 ms. onFinish2 then snaps the bar back to zero width,
            // leaving it empty until the next page start.
            progressBar.animateProgress(1, 300, new WebviewProgress.AnimationListener() {
                @Override
                public void onStart2() {
                }

                @Override
                public void onFinish2() {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgressImmediately(0);
                }

                @Override
                public void onCancel2() {
                }
            });
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // animateProgress takes a fraction, so the 0 to 100 value is divided by 100. The null
            // listener drops any callbacks from this step.
            progressBar.animateProgress(progress/100, 1500, null);
        }
    }

    private void setupPageClient(){

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AcgLog.error(logTag, "WebViewCorePanel onPageFinished ==== url =" + url);
                if(webCallback != null && webView != null) {
                    webCallback.setBackEnabled(webView.canGoBack());
                    webCallback.setTitle(TextUtils.isEmpty(webView.getTitle())?"看图小站":webView.getTitle());
                    // Sharing is only turned on here, and only when the URL contains
                    // shareEnable=1; the page title becomes the share content.
                    if(url.contains("shareEnable=1")) {
                        webCallback.setShareEnabled(true, webView.getTitle());
                    }
                    // The share script runs only when a host callback is set.
                    injectShareScript(view);
                }
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                AcgLog.error(logTag, "WebViewCorePanel onPageStarted ==== url =" + url);
                // Each new page starts with a clear error flag and a fresh progress timer.
                hasLoadError = false;
                startProgressTimer();

                if(webCallback != null  && webView != null) {
                    webCallback.updateNavigation(webView.canGoBack(), url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AcgLog.error(logTag, "WebViewCorePanel onReceivedError ==== ");
                // This sets the error flag, which onProgressChanged reads at 100. The flag is
                // cleared by the retry button and when the next page starts.
                hasLoadError = true;
                setReloadVisible(true);
                setWebVisible(false);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                AcgLog.error(logTag, "WebViewCorePanel shouldInterceptRequest");
                // The offline handler needs API 21. Below that, and on any miss, the default
                // handling loads from the network.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();
                    WebResourceResponse response = offlineResManager.interceptRequest(webView, uri);
                    if(response != null) {
                        return response;
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The superclass result is ignored, and the host callback alone decides. With no
                // callback, every URL loads in this WebView.
                super.shouldOverrideUrlLoading(view, url);

                boolean override = false;
                AcgLog.error(logTag, "WebViewCorePanel shouldOverrideUrlLoading ==== " + url);
                if(eventCallback != null) {
                    override = eventCallback.shouldOverrideUrl(view, url);

                }


                return override;
            }

        });

    }
    /**
     * Passes the value of the page's element with id __TG_PAGE_DATA, or null when it is absent, to
     * a JavaScript object the page must already expose. Nothing is returned to Java here.
     */
    private void injectShareScript(WebView webview) {
        webview.loadUrl(
            "javascript:window.iqiyi_acg.getShareContent(document.getElementById('__TG_PAGE_DATA') ? document.getElementById('__TG_PAGE_DATA').value : null);");
    }

    private void configureSettings(Context context) {

        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("detail", "comicid", 1000);
        uriMatcher.addURI("bookcatagry", "catagryId/#", 2000);
        uriMatcher.addURI("reader", "comicid", 3000);


        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);

        WebSettings setting = webView.getSettings();

        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setBlockNetworkImage(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);

        // The app cache shares the offline files' folder and is limited to 1024*1024*30 bytes,
        // which is 30 MB.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(chacheDir);
        webView.getSettings().setAppCacheMaxSize(1024*1024 * 30 );

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        // Keeps the stock user agent and appends app markers and the version name from
        // PackageUtils.
        String userAgent = webView.getSettings().getUserAgentString()+"; iqiyi_acg iqiyiAcg iqiyiAcgVersion/"+ PackageUtils.getVersionName(getContext());
        webView.getSettings().setUserAgentString(userAgent);

        // On devices flagged by HardwareUtils, this WebView draws with a software layer; any
        // failure is printed and ignored.
        if(HardwareUtils.isSamsungOldDevice()){
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * The title is stored even when the WebView has been released; in that case nothing is loaded.
     */
    public void loadUrl(String url, String title){
        this.pageTitle = title;
        if(webView != null){
            webView.loadUrl(url);
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the view's space in the layout.
     */
    private void setReloadVisible(boolean visible){
        reloadLayout.setVisibility(visible? VISIBLE:INVISIBLE);
    }
    private void setWebVisible(boolean visible){
        webView.setVisibility(visible? VISIBLE:INVISIBLE);
    }


    public WebView getWebView() {
        return webView;
    }

    public void setEventCallback(UrlOverrideCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Hiding uses GONE, which startProgressTimer and updateProgress check to skip all bar work.
     * progressVisible also makes updateProgress return early.
     */
    public void setProgressBarVisiable(boolean visiable){
        this.progressVisible = visiable;
        progressBar.setVisibility(visiable?VISIBLE:GONE);
    }

    public void setWebCallback(WebViewCallback callback) {
        this.webCallback = callback;
    }

    /**
     * Callbacks are dropped first so later client events do not reach the host. Then the child
     * views are removed and the WebView is destroyed and cleared, which turns the guarded public
     * methods into no-ops. initView is not run again, so the panel has no WebView afterwards.
     */
    public void release() {
        setWebCallback(null);
        setEventCallback(null);
        removeAllViews();
        if(webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onPauseWebView(){
        if(webView != null){
            // pauseTimers applies to all WebViews in the process, not just this one.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    public void onResumeWebView(){
        if(webView != null){
            webView.resumeTimers();
            webView.onResume();
        }
    }

    public void stopWebViewLoading(){
        if(webView != null){
            webView.stopLoading();
        }
    }

    /**
     * Unlike onPauseWebView, this skips onPause. It pauses the global timers and then calls the
     * WebView's notifyQuit.
     */
    public void pauseWebViewTimers(){
        if(webView != null){
            webView.pauseTimers();
            webView.notifyQuit();
        }
    }

    /**
     * Returns false once release has cleared the WebView.
     */
    public boolean canGoBack(){
        if(webView != null){
            return webView.canGoBack();
        }
        return false;
    }

    public void goBack(){
        if(webView != null){
            webView.goBack();
        }
    }



}
