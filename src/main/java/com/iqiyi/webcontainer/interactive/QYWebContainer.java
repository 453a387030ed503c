/*
 * Runs one web page screen. onCreate builds a root frame holding a vertical column: a content
 * frame that takes the spare height, with a bottom strip under it. initFromIntent finds the page,
 * then attachPlugin creates a plugin and a bridge bundle registered under the configuration's
 * alias; the plugin's bar goes to the top of the column, and the bundle attaches to the panel's
 * web view. The panel's page, title and progress events are passed on to the plugin. A back press
 * goes to a listener first, then the page's history, then closes the screen. A static list of weak
 * references tracks live screens for getTopInstance: onCreate adds to it and onDestroy prunes it.
 */
package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.view.WebViewTitleBar;
import com.iqiyi.webcontainer.webview.BridgerBundle;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCoreClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.WebViewLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.router.annotation.RouterMap;

/**
 * The web container screen: a title bar made by the plugin registered under the configuration's
 * alias, and the page panel below it. Started with a {@link QYWebContainerConf} (or a
 * {@link CommonWebViewConfiguration}) under {@link #EXTRA_CONFIGURATION}, or with a "url" query
 * parameter on the intent's data (a link), or a "url" extra (the router hands a route's query
 * parameters on as extras).
 */
@RouterMap("iqiyi://router/qy_web_container")
public class QYWebContainer extends Activity implements QYWebviewCorePanel.PanelListener, QYWebviewCorePanel.TitleListener {
    private static final String TAG = "QYWebContainer";
    public static final String EXTRA_CONFIGURATION = "_$$_navigation";

    /**
     * Weak references, so a destroyed screen the list has not yet pruned can still be collected;
     * every read and write holds the list's own lock.
     */
    private static final List<WeakReference<QYWebContainer>> sInstances = new ArrayList<>();

    /** The screen's root: the bar-and-page column first, overlays after it. */
    protected FrameLayout rootLayout;
    /** Holds the page panel (and what plugins attach over it). */
    protected FrameLayout contentLayout;
    /**
     * Sits under the content frame at its wrap-content height; the plugin receives it in
     * attachLayouts.
     */
    protected LinearLayout bottomLayout;
    /**
     * The plugin's bar is inserted at index 0 of this column, above the content frame.
     */
    private LinearLayout layoutColumn;

    /**
     * Stays null when the intent names no page; onTitleChanged checks it before reading fullScreen
     * and title.
     */
    private QYWebContainerConf mConf;
    private QYWebviewCorePanel mWebviewPanel;
    private WebContainerPlugin mPlugin;
    private View mNavBar;
    private View mCustomNavView;
    private BridgerBundle mBridgerBundle;
    private WebViewCallBack.IBackClickListener mBackClickListener;
    /**
     * Set just before each back press is handled, so a listener can read isBackKey while it
     * decides.
     */
    private boolean mIsBackKey = false;
    private boolean mIsGettingShareData = false;

    /** The container on top (the last one created that is still alive), or null. */
    public static QYWebContainer getTopInstance() {
        synchronized (sInstances) {
            // Walks from the end, so the most recently created live screen wins; cleared
            // references and finishing screens are skipped. With [A, B] where B is finishing, A is
            // returned.
            for (int i = sInstances.size() - 1; i >= 0; i--) {
                QYWebContainer container = sInstances.get(i).get();
                if (container != null && !container.isFinishing()) {
                    return container;
                }
            }
        }
        return null;
    }

    public static Activity getInstance() {
        return getTopInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (sInstances) {
            sInstances.add(new WeakReference<>(this));
        }
        rootLayout = new FrameLayout(this);
        layoutColumn = new LinearLayout(this);
        layoutColumn.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new FrameLayout(this);
        bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the content frame all the column's height left after the
        // bottom strip and the bar.
        layoutColumn.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layoutColumn.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(layoutColumn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        // The panel must exist before initFromIntent, which configures it, attaches bridges to its
        // web view and loads the URL into it.
        mWebviewPanel = new QYWebviewCorePanel(this);
        mWebviewPanel.setPanelListener(this);
        mWebviewPanel.setTitleListener(this);
        contentLayout.addView(mWebviewPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        initFromIntent();
    }

    /**
     * Reads the configuration from the intent, builds the title bar and the page's bridges through
     * the registered plugin and panel, and loads the page. Without a configuration the page is the
     * "url" query parameter of the intent's data; with neither the screen closes.
     */
    protected void initFromIntent() {
        Intent intent = getIntent();
        QYWebContainerConf conf = null;
        if (intent != null) {
            try {
                // Failures to unmarshal the extra are runtime exceptions; they are logged and the
                // URL sources are tried next.
                Object extra = intent.getParcelableExtra(EXTRA_CONFIGURATION);
                if (extra instanceof QYWebContainerConf) {
                    conf = (QYWebContainerConf) extra;
                }
            } catch (RuntimeException e) {
                WebViewLog.e(TAG, e);
            }
            if (conf == null) {
                // The data's "url" query parameter is used first; an empty or missing one falls
                // back to the "url" extra.
                String url = intent.getData() != null ? intent.getData().getQueryParameter("url") : null;
                if (TextUtils.isEmpty(url)) {
                    url = intent.getStringExtra("url");
                }
                if (!TextUtils.isEmpty(url)) {
                    // Only the URL is set, as subtitle, which the panel loads.
                    conf = new CommonWebViewConfiguration.Builder().setSubtitle(url).build();
                }
            }
        }
        if (conf == null) {
            WebViewLog.e(TAG, "no page to show");
            // mPlugin and mConf stay null here, so the later callbacks that check for null do
            // nothing.
            finish();
            return;
        }
        mConf = conf;
        // Only a CommonWebViewConfiguration carries page settings for the panel; a plain
        // QYWebContainerConf just gives the URL and the bar.
        if (conf instanceof CommonWebViewConfiguration) {
            mWebviewPanel.setWebViewConfiguration((CommonWebViewConfiguration) conf);
        }
        attachPlugin(conf);
        // Runs after attachPlugin because getNavigationBar depends on mPlugin.
        if (!TextUtils.isEmpty(conf.title) && getNavigationBar() != null) {
            getNavigationBar().setTitle(conf.title);
        }
        mWebviewPanel.loadUrl(conf.subtitle);
    }

    private void attachPlugin(QYWebContainerConf conf) {
        // An empty shareText falls back to the default alias, so a registry lookup always has a
        // key.
        String alias = TextUtils.isEmpty(conf.shareText) ? QYWebContainerConf.DEFAULT_BRIDGER_CLASS_NAME : conf.shareText;
        Class<? extends WebContainerPlugin> pluginClass = WebContainerPluginRegistry.getInstance().getPluginClass(alias);
        // The class named by iconUrl is tried only when nothing is registered under the alias; a
        // missing class, or one that is not a plugin, is logged and skipped.
        if (pluginClass == null && !TextUtils.isEmpty(conf.iconUrl)) {
            try {
                pluginClass = Class.forName(conf.iconUrl).asSubclass(WebContainerPlugin.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                WebViewLog.e(TAG, "no plugin ", conf.iconUrl);
            }
        }
        if (pluginClass == null) {
            pluginClass = WebViewTitleBar.class;
        }
        // The bundle class is looked up by the same alias; when none is registered, a plain
        // WebContainerPanel is used.
        Class<? extends WebContainerPanel> panelClass = PanelRegistry.getInstance().getPanelClass(alias);
        try {
            mPlugin = pluginClass.newInstance();
            mBridgerBundle = panelClass != null ? panelClass.newInstance() : new WebContainerPanel();
        } catch (InstantiationException | IllegalAccessException e) {
            WebViewLog.e(TAG, e);
            mPlugin = new WebViewTitleBar();
            mBridgerBundle = new WebContainerPanel();
        }
        // context and container are set before createView and the lifecycle calls, so the plugin
        // can use them there.
        mPlugin.context = this;
        mPlugin.container = this;
        mNavBar = mPlugin.createView(layoutColumn);
        if (mNavBar != null) {
            layoutColumn.addView(mNavBar, 0);
        }
        // The order is onAttach, then onInit with the configuration and bundle, then the bundle on
        // the web view, then the layouts.
        mPlugin.onAttach(this);
        mPlugin.onInit(this, conf, mBridgerBundle);
        mBridgerBundle.attachTo(mWebviewPanel.getWebview());
        mPlugin.attachLayouts(contentLayout, bottomLayout);
    }

    public QYWebContainerConf getContainerConf() {
        return mConf;
    }

    public QYWebviewCorePanel getWebviewPanel() {
        return mWebviewPanel;
    }

    public WebView getWebview() {
        return mWebviewPanel == null ? null : mWebviewPanel.getWebview();
    }

    public QYWebviewCore getWebview2() {
        return mWebviewPanel == null ? null : mWebviewPanel.getWebview();
    }

    public QYWebviewCoreClient getWebClient() {
        return mWebviewPanel == null ? null : mWebviewPanel.getWebViewClient();
    }

    public WebContainerPlugin getPlugin() {
        return mPlugin;
    }

    /** The title bar's view. */
    public View getNavBar() {
        // A fresh View that is never added to the layout stands in when there is no bar, so
        // callers never get null.
        return mNavBar != null ? mNavBar : new View(this);
    }

    /** The title bar, when the plugin is the default one. */
    public WebViewTitleBar getNavigationBar() {
        // Null when the plugin is not a WebViewTitleBar; callers check this before setting a
        // title.
        return mPlugin instanceof WebViewTitleBar ? (WebViewTitleBar) mPlugin : null;
    }

    public View getCustomNavView() {
        return mCustomNavView;
    }

    public void setCustomNavView(View customNavView) {
        this.mCustomNavView = customNavView;
    }

    public void setBackClickListener(WebViewCallBack.IBackClickListener listener) {
        this.mBackClickListener = listener;
    }

    public boolean isBackKey() {
        return mIsBackKey;
    }

    public boolean isGettingShareData() {
        return mIsGettingShareData;
    }

    public void setIsGettingShareData(boolean gettingShareData) {
        this.mIsGettingShareData = gettingShareData;
    }

    public void setScrollEnabled(boolean enabled) {
        if (getWebview2() != null) {
            getWebview2().setScrollEnable(enabled);
        }
    }

    public void setHardwareAccelerated(boolean accelerated) {
        // Turning it on sets the window flag; turning it off gives the web view a software layer.
        if (accelerated) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else if (getWebview() != null) {
            getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /** A back press from the title bar (false) or the key (true). */
    public void onBackKeyClick(boolean isBackKey) {
        this.mIsBackKey = isBackKey;
        // false because neither the bar nor the key is a swipe.
        onBackClicked(false);
    }

    /**
     * The listener may take the press; else the page goes back in its history, or the screen
     * closes.
     */
    public void onBackClicked(Boolean fromSwipe) {
        // A null fromSwipe counts as false; a listener that returns true takes the press and
        // nothing else happens.
        if (mBackClickListener != null && mBackClickListener.onBackClick(fromSwipe != null && fromSwipe)) {
            return;
        }
        if (mWebviewPanel != null && mWebviewPanel.canWebGoBack()) {
            mWebviewPanel.goBack();
        } else {
            // closeWebView is protected, so a subclass can change what closing means.
            closeWebView();
        }
    }

    @Override
    public void onBackPressed() {
        onBackKeyClick(true);
    }

    protected void closeWebView() {
        finish();
    }

    @Override
    public boolean shouldOverrideUrl(QYWebviewCorePanel panel, WebView webView, String url) {
        // false lets the panel load every URL itself.
        return false;
    }

    @Override
    public void onProgress(QYWebviewCorePanel panel, int progress) {
        if (mPlugin != null) {
            mPlugin.onProgressChanged(this, progress);
        }
    }

    @Override
    public void onPageStartedListener(QYWebviewCorePanel panel, WebView webView, String url, Bitmap favicon) {
        if (mPlugin != null) {
            mPlugin.onPageStarted(panel, webView, url, favicon);
        }
    }

    @Override
    public void onPageFinishedListener(QYWebviewCorePanel panel, WebView webView, String url) {
        if (mPlugin != null) {
            mPlugin.onPageFinished(panel, webView, url);
        }
    }

    @Override
    public void onUrlChanged(QYWebviewCorePanel panel, String url) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // null leaves every resource load to the web view.
        return null;
    }

    /**
     * The page's own title replaces the bar's, unless the configuration locks the title
     * (fullScreen).
     */
    @Override
    public void onTitleChanged(QYWebviewCorePanel panel, String title) {
        if (mPlugin != null) {
            mPlugin.onTitleChanged(this, title);
        }
        // The plugin hears the title first. With fullScreen true and the title "Coupons", the bar
        // keeps "Coupons"; with fullScreen true and an empty title, the page's title is shown.
        if (mConf != null && mConf.fullScreen && !TextUtils.isEmpty(mConf.title)) {
            return;
        }
        // An empty page title never clears the bar's text.
        if (getNavigationBar() != null && !TextUtils.isEmpty(title)) {
            getNavigationBar().setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client claims results for its file picker request code and hands the picked
        // file to the page; every other result goes on to the plugin.
        if (mWebviewPanel != null && mWebviewPanel.getWebChromeClient().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPlugin != null) {
            mPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebviewPanel != null) {
            mWebviewPanel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebviewPanel != null) {
            mWebviewPanel.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (sInstances) {
            // Walks backwards so that removing by index skips no entry; it drops this screen along
            // with any cleared references.
            for (int i = sInstances.size() - 1; i >= 0; i--) {
                QYWebContainer container = sInstances.get(i).get();
                if (container == null || container == this) {
                    sInstances.remove(i);
                }
            }
        }
        if (mWebviewPanel != null) {
            // The panel is destroyed before super.onDestroy, while the activity is still in a
            // valid state.
            mWebviewPanel.destroy();
        }
        super.onDestroy();
    }
}
