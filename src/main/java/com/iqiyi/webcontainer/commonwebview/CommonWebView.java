/*
 * Hosts a general web page in QYWebContainer and adapts its window and controls to the
 * CommonWebViewConfiguration it was started with. onCreate reads that configuration, checks a url
 * passed in by scheme, sets up the login tracker and local broadcast receivers, then applies
 * orientation, immersion and back behavior. In immersion mode each progress update calls
 * refreshPanelVisibility, which switches between a fullscreen layout with a top bar and close
 * button (no web history) and the normal nav bar (history present). Receivers registered in
 * onCreate are removed in onDestroy, and scan, Weixin share and permission results are routed back
 * into the page.
 */
package com.iqiyi.webcontainer.commonwebview;

import bribeVex.a21auX.a21cOn.delegate.WebDependencyHolder;
import bribeVex.a21auX.a21cOn.util.HikeBackListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.PanelRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.WebContainerPanel;
import com.iqiyi.webcontainer.interactive.WebContainerPluginRegistry;
import com.iqiyi.webcontainer.view.WebViewTitleBar;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils2;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.commonwebview.websocket.WebSocketFactory;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

@RouterMap(registry = "100_202", value = "iqiyi://router/common_webview")
public class CommonWebView extends QYWebContainer {
    /**
     * Read by the finishToMainActivity back listener: a swipe back goes to the main page only
     * while this is false.
     */
    private boolean backHandled = false;

    private static final String TAG = "CommonWebView";
    public CommonWebViewConfiguration configuration;
    private String pageUrl;

    private ImageView mCloseBt;
    private ImageView mGaussImmersion;
    /**
     * When true, refreshPanelVisibility takes the fullscreen path whatever the configuration says.
     */
    private boolean isFullScreen = false;

    /**
     * Holds a single pending permission callback, which is cleared after its first result.
     */
    private IPermissionsCallBack iPermissionsCallback;

    static {
        // Binds each of the two style names to its title bar plugin and panel class once, when
        // this class loads, so containers started with either name can resolve them.
        WebContainerPluginRegistry.getInstance().registerPlugin("QYWebWndClassImpleAll", WebViewTitleBar.class);
        PanelRegistry.getInstance().registerPanel("QYWebWndClassImpleAll", WebContainerPanel.class);
        WebContainerPluginRegistry.getInstance().registerPlugin("QYWebWndClassImple2CouponCenter", CouponCenterTitleBar.class);
        PanelRegistry.getInstance().registerPanel("QYWebWndClassImple2CouponCenter", WebContainerPanel.class);
    }

    private WXShareResultReceiver wxShareReceiver;
    public UserTracker userTracker;
    private CommonWebViewClientImp customClient;

    /**
     * Set from outside through setBackPopPending; while true, the next back press goes to
     * BackPopHelper instead of the container.
     */
    private boolean mBackPopPending;
    private boolean isCloseBtHidden = false;
    private int currentOrientation = -1;
    /**
     * currentUrl2, swanForwardUrl and forwardToSwanEnabled drive the check in onResume;
     * swanForwardUrl holds the last url passed to normalizeScheme.
     */
    private String currentUrl2 = null;
    private String swanForwardUrl = null;
    private String forwardToSwanEnabled = null;

    /**
     * Skipped when isCloseBtHidden is set, and the button is created only once. It goes at index 2
     * of rootLayout, after the immersion bar at index 1, so it draws above the bar when
     * onPanelReady adds the bar first.
     */
    private void addCloseButton() {
        if (isCloseBtHidden) {
            return;
        }

        if (mCloseBt == null) {
            mCloseBt = new ImageView(getApplicationContext());
            mCloseBt.setImageDrawable(getResources().getDrawable(R.drawable.dialog_icon_close));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            params.setMargins(0, ViewDensityUtils.dpToPx(10.0F), ViewDensityUtils.dpToPx(10.0F), 0);

            rootLayout.removeView(mCloseBt);
            rootLayout.addView(mCloseBt, 2, params);

            mCloseBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With finishToMainActivity the close button opens the main page with no
                    // transition animation instead of finishing this activity.
                    if (configuration != null && configuration.finishToMainActivity) {
                        QYIntent intent = new QYIntent("iqiyi://router/main_page");
                        ActivityRouter.getInstance().start(CommonWebView.this, intent);
                        overridePendingTransition(0, 0);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Does nothing without both a configuration and a web panel. The custom WebView client is
     * installed only when useOldJavaScriptOrScheme is true.
     */
    private void applyDisplayConfig() {
        boolean needsCustomClient = true;
        if (!(this.configuration == null || getWebviewPanel() == null)) {
            applyOrientation(this.configuration.screenOrientation);
            refreshPanelVisibility();
            if (this.configuration.finishToMainActivity) {
                setBackClickListener(new WebViewCallBack.IBackClickListener() {
                    @Override
                    public boolean onBackClick(boolean fromSlide) {
                        // Goes to the main page only when the web view has no page to go back to,
                        // and for a swipe only while backHandled is false; returns false in every
                        // case.
                        if ((!fromSlide || !CommonWebView.this.backHandled) && CommonWebView.this.getWebviewPanel() != null && !CommonWebView.this.getWebviewPanel().canWebGoBack()) {
                            QYIntent intent = new QYIntent("iqiyi://router/main_page");
                            ActivityRouter.getInstance().start(CommonWebView.this, intent);
                            overridePendingTransition(0,0);
                        }
                        return false;
                    }
                });
            }
            if (!this.configuration.useOldJavaScriptOrScheme) {
                needsCustomClient = false;
            }
            if (needsCustomClient) {
                setupWebViewClient();
            }
        }
    }

    /**
     * Adds a 50dp bar across the top at index 1 of rootLayout, once per activity.
     */
    private void addImmersionBar() {
        if (mGaussImmersion == null) {
            mGaussImmersion = new ImageView(getApplicationContext());

            mGaussImmersion.setBackgroundResource(R.drawable.webview_immersion);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, ViewDensityUtils.dpToPx(50.0F));
            params.gravity = Gravity.TOP;

            rootLayout.removeView(mGaussImmersion);
            rootLayout.addView(mGaussImmersion, 1, params);
        }
    }

    /**
     * Called from onDestroy; resolveUrl gives null when there is no web view, and then nothing
     * further happens.
     */
    private void notifyTrafficIfNeed() {
        String url = resolveUrl();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "notifyTrafficIfNeed url: " + url);
        }

        if (!TextUtils.isEmpty(url) && url.contains("/common/flow_select.html?")) {
            noop();
        }
    }

    /**
     * Reuses one client instance across calls and attaches it only when the container has a web
     * client.
     */
    private void setupWebViewClient() {
        if (customClient == null) {
            customClient = new CommonWebViewClientImp();
        }

        if (getWebClient() != null) {
            getWebClient().setCustomWebViewClientInterface(customClient);
        }
    }

    /**
     * Records the url as swanForwardUrl, so onResume does not forward the same url again until
     * currentUrl2 changes.
     */
    private void normalizeScheme(String scheme) {
        IQYPageApi iqypageApi = ModuleManager.getModule("qypage", IQYPageApi.class);
        iqypageApi.isForwardToSwan(this, scheme);
        swanForwardUrl = scheme;
    }

    /**
     * Reads the system auto-rotate setting, where 1 means on. Values map to Android orientation
     * constants: "portrait" gives 1, "landscape" 0, and "sensor" 4, the last only with auto-rotate
     * on. An empty value forces portrait when auto-rotate is off and the page is not already
     * portrait; any other string leaves the orientation unchanged.
     */
    private void applyOrientation(String orientationStr) {
        boolean autoRotateOn = true;
        if (Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) != 1) {
            autoRotateOn = false;
        }
        int orientation;
        if (StringUtils.isEmpty(orientationStr)) {
            if (!autoRotateOn && getRequestedOrientation() != 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            return;
        } else if (orientationStr.equals("portrait")) {
            orientation = 1;
        } else if (orientationStr.equals("landscape")) {
            orientation = 0;
        } else if (!orientationStr.equals("sensor") || !autoRotateOn) {
            return;
        } else {
            orientation = 4;
        }
        // Skips the call when the requested orientation already matches.
        if (getRequestedOrientation() != orientation) {
            setRequestedOrientation(orientation);
        }
    }

    /**
     * Called on every progress update. Fullscreen pages always get the immersive layout; immersion
     * pages get it only while the web view has no back history, e.g. on the first loaded page, and
     * return to the normal layout once the user has navigated forward.
     */
    public void refreshPanelVisibility() {
        if (this.isFullScreen) {
            onPanelReady(getWebviewPanel());
        } else if (this.configuration != null && this.configuration.isImmersion && this.contentLayout != null && getWebviewPanel() != null) {
            if (getWebviewPanel().canWebGoBack()) {
                restorePanel(getWebviewPanel());
            } else {
                onPanelReady(getWebviewPanel());
            }
        }
    }

    /**
     * The session id falls back to "" when no popup info is stored.
     */
    public void showBackPopLayer() {
        HikeBackListener backListener = new HikeBackListener(this);
        backListener.setPageName("webview");
        BackPopLayerManager backPopLayerManager = BackPopLayerManager.getInstance();
        BackPopupInfo backPopupInfo = backPopLayerManager.getBackPopupInfo();
        backListener.setSessionId(backPopupInfo != null ? backPopupInfo.mFsid : "");
        backPopLayerManager.setEventListener(backListener);
        backPopLayerManager.showBackPopLayer(this, "Webview");
    }

    public void unregisterScanReceiver() {
        if (this.scanResultReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.scanResultReceiver);
        }
    }

    public void unregisterWeixinReceiver() {
        if (this.wxShareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.wxShareReceiver);
        }
    }

    /**
     * Acts only for immersion configurations whose panel has back history: it shows the nav bar
     * and progress bar and clears the fullscreen flags. The two overlay views are removed from
     * contentLayout only when both exist.
     */
    public void restorePanel(QYWebviewCorePanel webviewCorePanel) {
        if (!(this.configuration == null || !this.configuration.isImmersion || webviewCorePanel == null)) {
            if (webviewCorePanel.canWebGoBack()) {
                if (!(mGaussImmersion == null || mCloseBt == null)) {
                    contentLayout.removeView(mGaussImmersion);
                    contentLayout.removeView(mCloseBt);
                }
                getNavBar().setVisibility(View.VISIBLE);
                setFullScreenUi(false);
                webviewCorePanel.getProgressBar().setVisibility(View.VISIBLE);
            } else {
                return;
            }
        }
        return;
    }

    /**
     * The immersive flags are applied only on KitKat and later, while leaving fullscreen resets to
     * SYSTEM_UI_FLAG_VISIBLE on every version.
     */
    public void setFullScreenUi(boolean fullScreen) {
        if (fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * loadWebView runs after super.finish so that its slide transition applies to this exit.
     */
    public void finish() {
        super.finish();
        loadWebView();
    }

    public void setBackPopPending(boolean backPopPending) {
        this.mBackPopPending = backPopPending;
    }

    /**
     * With finishToMainActivity the main page is started first, then the base class closes the web
     * view.
     */
    protected void closeWebView() {
        if (configuration != null && configuration.finishToMainActivity) {
            QYIntent intent = new QYIntent("iqiyi://router/main_page");
            ActivityRouter.getInstance().start(this, intent);
            overridePendingTransition(0, 0);
        }
        super.closeWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log(TAG, "=====<<<  onConfigurationChanged  >>>=====");
        int orientation = newConfig.orientation;
        // Landscape hides both navigation views and sets the window fullscreen flag, and portrait
        // restores them; any other orientation value changes nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.log(TAG, "现在是横屏1");
            if (null != getNavBar()) {
                getNavBar().setVisibility(View.GONE);
            }
            if (null != getCustomNavView()) {
                getCustomNavView().setVisibility(View.GONE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log(TAG, "现在是竖屏1");
            if (null != getNavBar()) {
                getNavBar().setVisibility(View.VISIBLE);
            }
            if (null != getCustomNavView()) {
                getCustomNavView().setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the page settings the container was started with (read below as configuration)
        if (getContainerConf() instanceof CommonWebViewConfiguration) {
            configuration = (CommonWebViewConfiguration) getContainerConf();
        }
        // Runs after configuration is assigned, which applyDisplayConfig relies on.
        // applyOrientation may call finish, but the remaining setup steps still run.
        applyOrientation();
        applyGradientBackground();
        applyDisplayConfig();
        sendWebviewPingback();
        registerScanReceiver();
        DebugLog.v("DEBUG" + TAG, "CommonWebView");
    }

    @Override
    protected void onDestroy() {
        DebugLog.d(TAG, "onDestroy begin");
        unregisterWeixinReceiver();
        // userTracker is created in applyGradientBackground during onCreate, so it is null only if
        // that step did not run.
        if (this.userTracker != null) {
            this.userTracker.stopTracking();
        }
        unregisterScanReceiver();
        // Runs before super.onDestroy, so the page url is read first.
        notifyTrafficIfNeed();
        super.onDestroy();
        DebugLog.d(TAG, "onDestroy end");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // initViews here dismisses the back pop layer whenever the page goes to the background.
        initViews();

        DebugLog.d(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without a pending callback the result stops here, so the WebDependencyHolder listener
        // only hears about requests made through requestPermissionsWithCallback.
        if (iPermissionsCallback == null) {
            return;
        }
        iPermissionsCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
        // The callback is cleared before the holder is notified, so a later result does not reach
        // this callback again.
        iPermissionsCallback = null;

        if (WebDependencyHolder.getInstance().activityResultListener != null) {
            WebDependencyHolder.getInstance().getActivityResultListener().onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBackPopLayer();
        DebugLog.d(TAG, "onResume");

        // Forwards only when the flag is "1" and the current url differs from the one last
        // forwarded.
        if (TextUtils.equals("1", forwardToSwanEnabled)
                && !StringUtils.equals(currentUrl2, swanForwardUrl))
            normalizeScheme(currentUrl2);
    }

    protected void initViews() {
        BackPopLayerManager.getInstance().dismissBackPopLayer(false);
    }

    public static void noop(){}


    protected boolean isNavHidden() {
        return true;
    }

    protected void loadWebView() {
        overridePendingTransition(org.velreren.widget.R.anim.slide_in_front_global, org.velreren.widget.R.anim.slide_out_right_global);
    }

    /**
     * Returns null when the container has no web view yet.
     */
    public String resolveUrl() {
        if (getWebview2() != null) {
            return getWebview2().getUrl();
        }

        return null;
    }

    // Finishes when a scheme-started page asks to load a url outside the allowed domains.
    public void applyOrientation() {
        Intent intent = getIntent();
        if (intent == null) return;

        // Intents carrying a navigation or WebViewConfiguration extra skip the check. An empty url
        // or one with no host leaves the page open, while a url that fails to parse finishes it
        // just as a foreign host does.
        if (!(IntentUtils2.getParcelableExtra(intent, "_$$_navigation") instanceof CommonWebViewConfiguration)
                && !(IntentUtils2.getParcelableExtra(intent, "CONFIGURATION") instanceof WebViewConfiguration)
                && IntentUtils2.getIntentData(intent) != null) {
            Uri uri = IntentUtils2.getIntentData(intent);
            if (uri != null) {
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    try {
                        URI httpUrl = new URI(url);
                        String host = httpUrl.getHost();
                        if (TextUtils.isEmpty(host)) return;
                        if (!host.endsWith(".iqiyi.com") && !host.endsWith(".velreren.com")) {
                            Log.e(TAG, "finish");
                            finish();
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void applyGradientBackground() {
        // The tracker calls onActivityResult with request code 6428 and result -1 when the
        // passport module answers true for request 100 and the new user is not logged in.
        this.userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser) {
                if ((Boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                        .getDataFromModule(PassportExBean.obtain(100)) && newUser != null
                        && newUser.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
                    CommonWebView.this.onActivityResult(6428, -1, null);
                }
            }
        };
        // The Weixin share receiver is registered as part of this same onCreate step.
        this.registerWeixinReceiver();
    }

    /**
     * Turns each scan result broadcast into onActivityResult with request code 6429 and result -1,
     * passing the broadcast intent as the data.
     */
    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.velreren.video.scan.result.action")) {
                onActivityResult(6429, -1, intent);
            }
        }
    };

    /**
     * Registered on the application context's LocalBroadcastManager, the same one
     * unregisterScanReceiver uses.
     */
    public void registerScanReceiver() {
        if (this.scanResultReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.velreren.video.scan.result.action");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(scanResultReceiver, intentFilter);
        }
    }

    /**
     * Each call creates a new receiver and replaces the field, so unregisterWeixinReceiver can
     * only remove the latest one.
     */
    public void registerWeixinReceiver() {
        this.wxShareReceiver = new WXShareResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.wxShareReceiver, intentFilter);
    }

    class WXShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing result and sends nothing; any other value n reaches the page as
            // javascript:jsBridgeInterface('status:share',n), so a result of 0 ends in ",0)".
            int shareResult = intent.getIntExtra("wx_share_res", -1);
            DebugLog.log(CommonWebView.TAG, "WXShareResultReceiver:", Integer.valueOf(shareResult));
            if (shareResult != -1) {
                String jsString = "javascript:jsBridgeInterface('status:share'," + shareResult + ")";
                if (getWebview2() != null) {
                    getWebviewPanel().openUrl(jsString);
                }
            }
        }
    }

    public void sendWebviewPingback() {
        // An empty pageUrl sends a generic click pingback with t "22" and rpage "webview";
        // otherwise the page url goes into the vips page pingback with the same type "22".
        if (TextUtils.isEmpty(this.pageUrl)) {
            ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
            statistics.t = "22";
            statistics.rpage = "webview";
            MessageDelivery.getInstance().deliver(this, statistics);
            return;
        }
        PingbackTool.sendPingbackVipsPages(this, "", "webview", "", this.pageUrl, "22");
    }

    @Override
    public void onProgress(QYWebviewCorePanel corePanel, int progress) {
        super.onProgress(corePanel, progress);
        refreshPanelVisibility();
    }

    /**
     * Enters fullscreen, hides the progress bar and nav bar, turns off scrolling, then adds the
     * immersion bar before the close button, which their layout indices depend on.
     */
    public void onPanelReady(QYWebviewCorePanel corePanel) {
        setFullScreenUi(true);
        if (corePanel != null) {
            corePanel.getProgressBar().setVisibility(View.GONE);
        }
        setScrollEnabled(false);
        getNavBar().setVisibility(View.GONE);

        addImmersionBar();
        addCloseButton();
    }

    /**
     * Exposes a WebSocketFactory bound to getWebview2 on the given view under the JavaScript name
     * WebSocketFactory; a null view adds nothing.
     */
    public void addSocketInterface(WebView webView) {
        if (webView != null) {
            //提供java socket api给Web侧调用
            WebSocketFactory webSocketFactory = new WebSocketFactory(getWebview2(), null);
            webView.addJavascriptInterface(webSocketFactory, "WebSocketFactory");
        }
    }

    @Override
    public void onBackClicked(Boolean fromSwipe) {
        // A pending back pop consumes exactly one back press and then clears the flag.
        if (mBackPopPending) {
            BackPopHelper.getInstance().handlePendingBack();
            mBackPopPending = false;
        } else {
            super.onBackClicked(fromSwipe);
        }
    }

    /**
     * A second request made before the first result arrives replaces the stored callback.
     */
    public void requestPermissionsWithCallback(int requestCode, String[] permissions, IPermissionsCallBack iPermissionsCallback) {
        this.iPermissionsCallback = iPermissionsCallback;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void setScrollEnabled(boolean enabled){
        // With no web view the call does nothing.
        if (getWebview2() != null) {
            getWebview2().setScrollEnable(enabled);
        }
    }

}
