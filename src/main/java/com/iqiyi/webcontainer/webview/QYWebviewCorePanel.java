package com.iqiyi.webcontainer.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.DependentManager;
import com.iqiyi.webcontainer.interactive.FileChooserBridge;
import com.iqiyi.webcontainer.interactive.FileChooserChromeClient;
import com.iqiyi.webview.biz.ad.AdBusinessExtension;
import com.iqiyi.webview.event.WebViewEventDispatcher;
import com.iqiyi.webview.log.WebViewLog;

import webview.core.event.api.listener.FollowAction;

/**
 * The web container's page panel: the web view with its progress line, the JS bridge the page
 * calls ({@link WebviewBridge}, answered only while the page may use the app's script interfaces,
 * see {@link #isShouldAddJs}), the page's history and the configuration it was opened with.
 */
public class QYWebviewCorePanel extends FrameLayout {
    private static final String TAG = "QYWebviewCorePanel";
    public static final String FILE_CHOOSER_BRIDGE_NAME = "FileChooserBridge";
    /** The page's timing collector ({@link CommonJSCollectorNew}), under the name its script calls. */
    public static final String JS_COLLECTOR_NAME = "qyJsCollector";
    /**
     * Run on a page loaded with timing once it has finished: the page's script errors, its
     * navigation timing and its resource entries go to the collector; each call sits in try/catch
     * so a page without the collector or the API never throws.
     */
    static final String COLLECTOR_JS = "window.onerror = function(msg,script,line,col,error){"
            + "try{window.qyJsCollector.jserror(msg,script,line,col,error?error.stack:'');}catch(e){}};"
            + "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}"
            + "try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}catch(e){}";

    /**
     * Told of the page's events; see PanelListenerAdapter for the do-nothing version.
     */
    public interface PanelListener {
        boolean shouldOverrideUrl(QYWebviewCorePanel panel, WebView webView, String url);

        void onProgress(QYWebviewCorePanel panel, int progress);

        void onPageStartedListener(QYWebviewCorePanel panel, WebView webView, String url, Bitmap favicon);

        void onPageFinishedListener(QYWebviewCorePanel panel, WebView webView, String url);

        void onUrlChanged(QYWebviewCorePanel panel, String url);

        WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);
    }

    /**
     * Told when the page names its title.
     */
    public interface TitleListener {
        void onTitleChanged(QYWebviewCorePanel panel, String title);
    }

    public Activity mHostActivity;
    /** The same host activity, under the name the page clients use. */
    public Activity activity;

    private final QYWebviewCore mWebview;
    private final ProgressBar mProgressBar;
    private final QYWebviewCoreClient mWebViewClient;
    private final FileChooserChromeClient mWebChromeClient;
    private PanelListener mPanelListener;
    private TitleListener mTitleListener;
    private CommonWebViewConfiguration mConfiguration;

    private boolean mIsShouldAddJs = false;
    private boolean mFilterToNativePlayer = true;
    private boolean mIsPwaReady = false;
    private String mUrl;
    private String mCurrentPagerUrl;
    private String mLastPagerUrl;
    private String mTitle;
    private String mPlaySource;
    private String mDownloadOverrideUrl;
    private final WebViewEventDispatcher mEventDispatcher = new WebViewEventDispatcher();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public QYWebviewCorePanel(Activity activity) {
        super(activity);
        this.mHostActivity = activity;
        this.activity = activity;

        mWebview = new QYWebviewCore(activity);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebViewClient = new QYWebviewCoreClient(this);
        mWebChromeClient = new FileChooserChromeClient(this);
        mWebview.setWebViewClient(mWebViewClient);
        mWebview.setWebChromeClient(mWebChromeClient);
        mWebview.addJavascriptInterface(WebviewBridge.getInstance().newInterface(this), WebviewBridge.JS_INTERFACE_NAME);
        mWebview.addJavascriptInterface(new FileChooserBridge(mWebChromeClient), FILE_CHOOSER_BRIDGE_NAME);
        mWebview.addJavascriptInterface(new CommonJSCollectorNew(activity), JS_COLLECTOR_NAME);
        addView(mWebview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // a tap on the page goes to the view click listener first, which may take it
        final GestureDetector tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mEventDispatcher.dispatchViewClickEvent(new WebViewEventDispatcher.NoopViewClickEvent());
            }
        });
        mWebview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tapDetector.onTouchEvent(event);
            }
        });

        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * activity.getResources().getDisplayMetrics().density)));
    }

    public QYWebviewCore getWebview() {
        return mWebview;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public QYWebviewCoreClient getWebViewClient() {
        return mWebViewClient;
    }

    public FileChooserChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setPanelListener(PanelListener listener) {
        this.mPanelListener = listener;
    }

    public PanelListener getPanelListener() {
        return mPanelListener;
    }

    public void setTitleListener(TitleListener listener) {
        this.mTitleListener = listener;
    }

    /**
     * Takes the page settings: whether the page may use the app's script interfaces, whether
     * video links go to the native player, hardware acceleration, the play source.
     */
    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        this.mConfiguration = configuration;
        if (configuration == null) {
            return;
        }
        setIsShouldAddJs(configuration.isShouldAddJs);
        setFilterToNativePlayer(configuration.filterToNativePlayer);
        mPlaySource = configuration.playSource;
        if (configuration.disableHardwareAcceleration) {
            mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        new AdBusinessExtension().extendQYWebViewCorePanel(this);
    }

    public CommonWebViewConfiguration getWebViewConfiguration() {
        return mConfiguration;
    }

    public void setIsShouldAddJs(boolean shouldAddJs) {
        this.mIsShouldAddJs = shouldAddJs;
    }

    public boolean isShouldAddJs() {
        return mIsShouldAddJs;
    }

    /**
     * A page the app trusts with its script interfaces.
     */
    public boolean isTrustedPage() {
        return mIsShouldAddJs;
    }

    public void setFilterToNativePlayer(boolean filter) {
        this.mFilterToNativePlayer = filter;
    }

    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer;
    }

    public String getPlaysource() {
        return mPlaySource;
    }

    public void setIsPwaReady(boolean ready) {
        this.mIsPwaReady = ready;
    }

    public boolean isPwaReady() {
        return mIsPwaReady;
    }

    /** Takes taps on the page before the page does (a listener returning true consumes the tap). */
    public void setViewClickEventListener(FollowAction listener) {
        mEventDispatcher.setViewClickEventListener(listener);
    }

    /** The download the page's ad names, to be used instead of the one the page asks for. */
    public void setDownloadOverrideUrl(String url) {
        this.mDownloadOverrideUrl = url;
    }

    /**
     * Loads a page (or runs a "javascript:" URL on the current one). An empty URL is ignored.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            WebViewLog.e(TAG, "empty url");
            return;
        }
        if (!url.startsWith("javascript:")) {
            mUrl = url;
        }
        mWebview.loadUrl(url);
    }

    public void loadUrlDirect(String url) {
        loadUrl(url);
    }

    public void openUrl(String url) {
        loadUrl(url);
    }

    /**
     * Loads the page keeping a timing record for it, which the page's collector fills once the
     * page has finished.
     */
    public void loadUrlWithTiming(String url) {
        if (!TextUtils.isEmpty(url)) {
            DependentManager.getInstance().startTimingRecord(url);
        }
        loadUrl(url);
    }

    public void setURL(String url) {
        this.mUrl = url;
    }

    /** The URL the panel was last asked to load. */
    public String getURL() {
        return mUrl;
    }

    /** The page the web view shows now (the last one it started). */
    public String getCurrentUrl() {
        return mCurrentPagerUrl != null ? mCurrentPagerUrl : mUrl;
    }

    public String getCurrentPagerUrl() {
        return mCurrentPagerUrl;
    }

    public String getLastPagerUrl() {
        return mLastPagerUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean canWebGoBack() {
        return mWebview.canGoBack();
    }

    public void goBack() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        }
    }

    /**
     * A back press: the page's history first, then the host is closed.
     */
    public void handleBack() {
        if (canWebGoBack()) {
            goBack();
        } else if (mHostActivity != null) {
            mHostActivity.finish();
        }
    }

    void onPageStarted(String url) {
        if (url != null && !url.equals(mCurrentPagerUrl)) {
            mLastPagerUrl = mCurrentPagerUrl;
            mCurrentPagerUrl = url;
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    void onPageFinished(String url) {
        if (url != null) {
            mCurrentPagerUrl = url;
        }
        mProgressBar.setVisibility(View.GONE);
        if (DependentManager.getInstance().getTimingRecord(url) != null) {
            mWebview.evaluateJavascript(COLLECTOR_JS, null);
        }
    }

    /** Progress from the chrome client. */
    public void onProgressChanged(int progress) {
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        if (mPanelListener != null) {
            mPanelListener.onProgress(this, progress);
        }
    }

    /** The page's title from the chrome client. */
    public void onReceivedTitle(String title) {
        mTitle = title;
        if (mTitleListener != null) {
            mTitleListener.onTitleChanged(this, title);
        }
    }

    public void onResume() {
        mWebview.onResume();
    }

    public void onPause() {
        mWebview.onPause();
    }

    public void destroy() {
        mWebview.removeJavascriptInterface(WebviewBridge.JS_INTERFACE_NAME);
        mWebview.removeJavascriptInterface(FILE_CHOOSER_BRIDGE_NAME);
        mWebview.removeJavascriptInterface(JS_COLLECTOR_NAME);
        removeView(mWebview);
        mWebview.destroy();
    }
}
