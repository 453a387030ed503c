/*
 * Runs a web container's page loading, lifecycle and ad app-download flow on top of a
 * QYWebviewCorePanel. loadUrl or loadUrl2 stores the panel in the shared webviewPanel field,
 * pushes cookies from the DependentManager delegate and saves the user agent; the later download
 * calls read that field. Downloads centre on downloadExBean: bindDownloadUrl creates it,
 * registerDownloadCallback hooks a progress callback and a DownloadClickListener onto the bottom
 * download button, and onDownloadProgress and flushBottomButton turn the button's numeric state
 * into start, pause, resume, install or launch. onDestroy2 unregisters the callbacks, tears down
 * the webview and resets shared DependentManager state.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.DebugConfig;
import com.iqiyi.webcontainer.cons.UserAgentCache;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebCustomBottom;
import com.iqiyi.webcontainer.utils.AppDownloadHelper;
import com.iqiyi.webcontainer.utils.AppInstallChecker;
import com.iqiyi.webcontainer.utils.DownloadClickNotifier;
import com.iqiyi.webcontainer.utils.PromptUtils;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.view.ViewCacheManager;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewInstanceManager;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.JsonObjectUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import webext.core.ad.record.AppNameCache;
import webext.core.ad.record.WebViewTimingRecord;
import webext.core.ad.stats.IAdStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.webview.R;

public class QYWebDependent {

    /**
     * Panel stored by loadUrl or loadUrl2 and read by nearly every download and dialog method.
     * onDestroy2 sets it to null, so dialog click handlers check it again before use.
     */
    private QYWebviewCorePanel webviewPanel;

    private PlaceholderHandler handler;

    /**
     * Listener on the bottom download button, created by registerDownloadCallback. Its presence,
     * together with a callback and downloadExBean, is the "already registered" test used by
     * ensureCallbackRegistered and DownloadClickListener.
     */
    private DownloadClickListener clickListener;

    /**
     * Task snapshot fetched in bindAppDownload. onBackPressed reads its status 2 or 6 to decide
     * whether back only hides the cloud-game text.
     */
    private AdAppDownloadBean downloadBean;

    /**
     * Key for the download task (url plus package name). bindDownloadUrl creates it once and every
     * AppDownloadHelper call receives it. It is null before the first bind and after onDestroy2.
     */
    private AdAppDownloadExBean downloadExBean;

    /**
     * Module-style progress callback. It is used only when AppDownloadHelper.useModuleCallback()
     * is true; otherwise downloadCallbackStub is used.
     */
    private Callback<AdAppDownloadBean> downloadCallback;

    /**
     * Binder-stub progress callback, used when AppDownloadHelper.useModuleCallback() is false.
     */
    private AdAppDownloadCallback.Stub downloadCallbackStub;

    /**
     * Last url given to bindAppDownload or onDownloadClick. It is written into timing records as
     * the download url.
     */
    private String downloadUrl;

    /**
     * Inner panel that hosts the store page inside the dialog from showStorePopup. Its close
     * button dismisses the dialog stored on this panel.
     */
    private QYWebviewCorePanel popupPanel;

    /**
     * Page loaded in the store popup. showStorePopup does nothing while it is empty.
     */
    private String storeUrl;

    /**
     * Value set through setLastPromptTime. showStorePopup passes it to
     * PromptUtils.isWithinInterval and skips the popup when it is 0.
     */
    private long promptInterval;

    /**
     * Handler on the looper of the thread that builds it (the default Handler constructor).
     * DownloadClickListener uses it to close the reminder dialog after 3000 ms. handleMessage only
     * defers to the base class.
     */
    private static class ActivityHandler extends Handler {
        public ActivityHandler(Activity activity) {
            WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private static class PlaceholderHandler extends Handler {
    }

    public void onBackPressed() {
        if (webviewPanel == null) {
            return;
        }
        // Back mode 1 is the cloud-game case. Here back only hides the bottom text view when the
        // package is installed or the task status is 2 or 6. flushBottomButton treats those two
        // statuses as install and launch. Every other case goes through handleBack.
        if (webviewPanel.getCloudGameWebViewBack() == 1) {
            WebViewLog.i("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() == 1");
            if (AppInstallChecker.isInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName) || (downloadBean != null && downloadBean.getStatus() == 2)
                    || (downloadBean != null && downloadBean.getStatus() == 6)) {
                if (webviewPanel.bottomLayout != null && webviewPanel.bottomLayout.webTextView != null) {
                    webviewPanel.bottomLayout.webTextView.setVisibility(View.GONE);
                    WebViewLog.i("QYWebDependent", "  mWebviewCorePanel.bottomLayout.webTextView.setVisibility(View.GONE);");
                }
            } else {
                webviewPanel.handleBack();
            }
        } else {
            WebViewLog.i("QYWebDependent", "(mWebviewCorePanel.getCloudGameWebViewBack() != 1");
            webviewPanel.handleBack();
        }
    }

    /**
     * Shortened app name for the download dialog: the given name if set,
     * otherwise the cached name for the page url.
     *
     * @return an empty string "" if the page url is empty or no name is found
     */
    private String getDisplayName(String customPackage, String url) {
        // The first argument only gates the result and serves as the AppNameCache key. The second
        // argument, the configured app name at both call sites, wins whenever it is non-empty.
        // Names of 20 or more characters become their first 18 characters plus "...". A
        // 25-character name therefore shows as 21 characters, and a 19-character name shows in
        // full.
        if (StringUtils.isEmpty(customPackage)) {
            return "";
        }
        if (!StringUtils.isEmpty(url)) {
            if (url.length() < 20) {
                return url;
            } else {
                return url.substring(0, 18) + "...";
            }
        } else {
            // Falls back to the cached name keyed by the first argument, with the same
            // 18-plus-"..." cut. It returns "" when the cache has no usable entry.
            if (AppNameCache.names.containsKey(customPackage) && !StringUtils.isEmpty(AppNameCache.names.get(customPackage))) {
                String appName = AppNameCache.names.get(customPackage);
                if (appName.length() < 20) {
                    return appName;
                } else {
                    return appName.substring(0, 18) + "...";
                }
            }
            return "";
        }
    }

    /**
     * 下载进度回调，在回调中刷新进使用webviewCorePanel中的bottomLayout
     *
     * @param bean
     */
    private void onDownloadProgress(final AdAppDownloadBean bean) {
        // Progress is dropped unless the button already has a url, which bindDownloadUrl sets.
        // Callbacks that arrive before a bind therefore change nothing.
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null
                || webviewPanel.getBottomLayout().downloadButton.getUrl() == null || bean == null) return;

        WebViewLog.i("QYWebDependentHYL", bean.getStatus() + "progress:" + bean.getProgress());
        int state = bean.getStatus();
        WebViewLog.i("QYWebDependent", "current status" + bean.getStatus() + " ,current progress:" + bean.getProgress());
        // The button state copies the task status directly. flushBottomButton later maps -2 to
        // start, 1 to pause, 0 or 3 to resume, 2 to install and 6 to launch; -1 is only recorded
        // as an error.
        webviewPanel.getBottomLayout().downloadButton.setState(state, true);
        // A task paused for leaving Wi-Fi brings up the mobile data dialog. The dialog is posted
        // 10 ms later on the main looper, so it opens after this callback returns.
        if (bean.getPauseReason().equals("network_no_wifi_stop")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMobileDownloadDialog(bean.getDownloadUrl(), false, "", webviewPanel.mHostActivity);
                }
            }, 10);
        }
        // The progress value is only drawn for states 1 and 0. Other states keep whatever progress
        // the button last showed.
        if (state == 1 || state == 0) {
            webviewPanel.getBottomLayout().downloadButton.setProgress(bean.getProgress());
        }

        // An installed package overrides any reported status with 6, so a finished install shows
        // the launch state even if the task reports 2.
        if (AppInstallChecker.isInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true);
        }
        if (!StringUtils.isEmpty(getAppTitle(webviewPanel.getCurrentUrl()))) {
            webviewPanel.getBottomLayout().downloadButton.setCurrentText("" + getAppTitle(webviewPanel.getCurrentUrl()));
        }
        // The package name is only copied from the task when the button has none, so the first
        // known name is kept.
        if (StringUtils.isEmpty(webviewPanel.getBottomLayout().downloadButton.getApkName()) && !StringUtils.isEmpty(bean.getPackageName())) {
            webviewPanel.getBottomLayout().downloadButton.setApkName(bean.getPackageName());
        }
        // State -2 means no task exists for the bound url. With autoDownload on, flushBottomButton
        // runs its -2 branch and starts the download without a click.
        if (state == -2 && downloadExBean != null && !StringUtils.isEmpty(downloadExBean.getDownloadUrl()) &&
                webviewPanel.getWebViewConfiguration().autoDownload) {
            flushBottomButton();//没有获取到下载任务的状态

        }
    }

    /**
     * Returns null when no delegate is installed. shouldShowDownloadPrompt treats null, "" and "0"
     * alike as off.
     */
    private String readChannelBlacklist(Context context) {
        if (DependentManager.getInstance().delegate != null) {
            return DependentManager.getInstance().delegate.getChannelBlacklist(context);
        }
        return null;
    }


    public QYWebDependent() {

    }

    private boolean isAdBottomVisible(CommonWebViewConfiguration configuration) {
        // Once bindLandingPage has applied a landing-page button with showType 0, the ad bottom
        // bar stays hidden whatever the configuration says. onDestroy2 resets that flag.
        if (DependentManager.getInstance().isLandingPageButtonUsed()) return false;
        return configuration.showBottomBtn;
    }


    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setLastPromptTime(long lastPromptTime) {
        this.promptInterval = lastPromptTime;
    }

    public void loadUrl2(QYWebviewCorePanel _mWebviewCorePanel, QYWebviewCore webview, final String url) {
        DebugConfig.logUrl(url);

        // The panel is stored before the null check, so webviewPanel is replaced even when webview
        // is null and nothing loads.
        webviewPanel = _mWebviewCorePanel;

        if (webviewPanel == null || webview == null) return;
        // Pages the business rules mark as finished close the host activity instead of loading.
        if (QYWebviewBusinessUtil.shouldFinishPage(webviewPanel, url)) {
            webviewPanel.mHostActivity.finish();
            return;
        }
        //有referrerDomain参数的话，在loadUrl的时候加为Header，实现安全域使用的referrerDomain
        if (url.contains("redirect_domain")) {
            // This Referer branch loads the unfiltered url and returns early. filterUrl, cookie
            // sync and updateUserAgent are all skipped on this path. A url whose redirect_domain
            // query parameter is present but empty falls through to the normal path.
            Uri uri = Uri.parse(url);
            String redirect_domain = uri.getQueryParameter("redirect_domain");
            if (!StringUtils.isEmpty(redirect_domain)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", redirect_domain);
                webview.loadUrl(url, headers);
                WebViewLog.i("QYWebDependent", "redirect_domain request，add to header");
                return;
            }
        }

        // The normal path continues from here: filter the url, sync cookies, load, then save the
        // user agent.
        String filterredUrl = QYWebviewBusinessUtil.filterUrl(webviewPanel, url);

        DebugConfig.logStep("after Filter", filterredUrl);

        // Cookies are only pushed when the delegate's channel value is non-empty and not "0";
        // otherwise the page loads without them.
        if (shouldShowDownloadPrompt(webviewPanel)) {
            syncCookie(webviewPanel, filterredUrl);
            WebViewLog.i("QYWebDependent", "syncCookie");
        } else {
            WebViewLog.i("QYWebDependent", "intercept url");
        }

        WebViewLog.i("QYWebDependent", "loadUrlOk = ", filterredUrl);
        DebugConfig.logStep("last load url ", filterredUrl);

        webview.loadUrl(filterredUrl);
        // The user agent is read after loadUrl is issued. updateUserAgent writes it only when it
        // differs from the cached one.
        updateUserAgent(_mWebviewCorePanel);
    }

    public void loadUrl(QYWebviewCorePanel corePanel, String url) {
        // An empty url returns before webviewPanel is replaced, so the previous panel stays
        // current.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        webviewPanel = corePanel;
        if (QYWebviewBusinessUtil.shouldFinishPage(corePanel, url)) {
            webviewPanel.mHostActivity.finish();
            return;
        }
        // Unlike loadUrl2, this path has no filtering and no Referer handling. It also records the
        // url on the panel with setURL after loading, which onResume2 later compares against the
        // webview's url.
        if (webviewPanel.getWebview() != null) {
            if (shouldShowDownloadPrompt(corePanel)) {
                syncCookie(webviewPanel, url);
                WebViewLog.i("QYWebDependent", "syncCookie");
            } else {
                WebViewLog.i("QYWebDependent", "intercept url");
            }
            WebViewLog.i("QYWebDependent", "loadUrl = ", url);
            webviewPanel.getWebview().loadUrl(url);
            updateUserAgent(corePanel);
            webviewPanel.setURL(url);
        } else {
            WebViewLog.i("QYWebDependent", "webView is null");
        }
    }


    private boolean shouldShowDownloadPrompt(QYWebviewCorePanel webviewPanel) {
        String results = readChannelBlacklist(webviewPanel.mHostActivity.getApplicationContext());
        // Returns true only for a non-empty value other than "0". For example "1" turns cookie
        // sync on, while null or "0" turns it off.
        return !TextUtils.isEmpty(results) && !"0".equals(results);
    }

    private static void updateUserAgent(QYWebviewCorePanel _mWebviewCorePanel) {
        if (_mWebviewCorePanel == null || _mWebviewCorePanel.mHostActivity == null) {
            return;
        }
        String userAgent = "";
        if (_mWebviewCorePanel.getWebview() != null) {
            userAgent = _mWebviewCorePanel.getWebview().getSettings().getUserAgentString();
        }
        if (StringUtils.isEmpty(userAgent)) {
            return;
        }

        // The custom fragment is removed before comparing, so what gets saved is the webview's
        // base user agent. For a string "X custom" with fragment "custom", replace leaves "X "
        // with its trailing space.
        String customUAString = DependentManager.getInstance().getCustomUserAgent();
        if (!StringUtils.isEmpty(customUAString) && userAgent.contains(customUAString)) {
            userAgent = userAgent.replace(customUAString, "");
        }
        // The value is written to PromptUtils and the cache only when it differs from the cached
        // one. Repeated loads with the same user agent therefore write nothing.
        if (!StringUtils.isEmpty(UserAgentCache.get())
                && userAgent.equals(UserAgentCache.get())) {
            WebViewLog.d("QYWebDependent", "ua has already saved： " + userAgent);
            return;
        }
        PromptUtils.saveUserAgent(_mWebviewCorePanel.mHostActivity, userAgent);
        UserAgentCache.set(userAgent);
    }


    private String getCookieString() {
        // The result, possibly null, is passed straight to CookieManager.setCookie in syncCookie.
        if (DependentManager.getInstance().delegate != null) return DependentManager.getInstance().delegate.getCookie();
        else return null;
    }

    private void syncCookie(QYWebviewCorePanel corePanel, String url) {
        // Before Lollipop, CookieSyncManager must be created before CookieManager is used and
        // sync() persists the cookie. From Lollipop on, CookieManager.flush() does the persisting.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(corePanel.mHostActivity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie is set for the exact url about to be loaded, so its host decides where the
        // cookie applies.
        cookieManager.setCookie(url, getCookieString());
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public void showImageLongPressMenu(final QYWebviewCorePanel webTitle, final String url) {
        // The menu is a full-screen PopupWindow (-1, -1 is MATCH_PARENT) with a translucent black
        // backdrop. Tapping the backdrop or cancel closes it. The save and share rows stay hidden
        // unless the long-press arguments exist and set isHideSave or isHideShare to something
        // other than 1; a missing key defaults to 1, which means hidden.
        if (webTitle.mHostActivity == null || webTitle.mHostActivity.isFinishing()) return;
        View contentView = LayoutInflater.from(webTitle.mHostActivity).inflate(R.layout.webview_popwindow, null);
        final PopupWindow window = new PopupWindow(contentView, -1, -1);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // ColorDrawable takes ARGB, so this is black at alpha 0x7f, roughly half opacity, over the
        // page.
        ColorDrawable cd = new ColorDrawable(0x7f000000);
        window.setBackgroundDrawable(cd);
        contentView.findViewById(R.id.popwindow_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // 设置动画效果
        window.setAnimationStyle(R.style.top_menu_anim);
        // showAtLocation uses the progress bar only for its window. With full-size bounds,
        // Gravity.BOTTOM lets the animation run from the bottom edge.
        window.showAtLocation(webTitle.getProgressBar(), Gravity.BOTTOM, 0, 0);

        if (webTitle.getLongPressedEventArguments() != null && webTitle.getLongPressedEventArguments().optInt("isHideSave", 1) != 1) {
            TextView saveImg = (TextView) contentView.findViewById(R.id.save_img);
            contentView.findViewById(R.id.save_img_baseline).setVisibility(View.VISIBLE);
            saveImg.setVisibility(View.VISIBLE);
            saveImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saving goes to the delegate, and the toast shows whether a delegate exists
                    // or not. The page callback then receives {"data":{"url":...},"result":1}.
                    saveImage(url);
                    ToastUtils.defaultToast(QyContext.getAppContext(), R.string.save_img_2_album);
                    JSONObject jsonObject = new JSONObject();
                    if (webTitle.getQYWebviewCoreCallback() != null) {
                        try {
                            jsonObject.put("url", url);
                            webTitle.getQYWebviewCoreCallback().invoke(buildResultJson(jsonObject, 1), true);
                        } catch (JSONException e) {
                            WebViewLog.i("QYWebDependent", e);
                            // If putting the url into the JSON fails, the callback still fires,
                            // with result 0 and whatever data was built.
                            webTitle.getQYWebviewCoreCallback().invoke(buildResultJson(jsonObject, 0), true);

                        }
                    }
                    window.dismiss();
                }
            });
        }
        if (webTitle.getLongPressedEventArguments() != null && webTitle.getLongPressedEventArguments().optInt("isHideShare", 1) != 1) {
            contentView.findViewById(R.id.share_img_baseline).setVisibility(View.VISIBLE);
            TextView shareImg = (TextView) contentView.findViewById(R.id.share_img);
            shareImg.setVisibility(View.VISIBLE);
            shareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sharing hands the image url to the panel's share panel, then closes the
                    // menu.
                    shareImage(webTitle, url);
                    window.dismiss();
                }
            });
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    // Wraps the data and a result code (1 success, 0 failure) for the web callback
    private JSONObject buildResultJson(JSONObject data, int result) {
        // The key and value lists are parallel. For data {"url":u} and result 1 the output is
        // {"data":{"url":u},"result":1}.
        return JsonObjectUtils.fromLists(Arrays.asList(new String[]{"data", "result"}),
                Arrays.asList(new Object[]{data, Integer.valueOf(result)}));
    }


    public void onResume2(QYWebviewCorePanel mWebviewCorePanel) {
        if (null != mWebviewCorePanel && mWebviewCorePanel.getWebview() != null) {
            // WebView.resumeTimers affects the timers of all webviews in the process, not just
            // this one. The webview's own onResume follows.
            mWebviewCorePanel.getWebview().resumeTimers();
            WebViewLog.i("QYWebDependent", "resumeTimers");
            mWebviewCorePanel.getWebview().onResume();
            WebViewLog.i("QYWebDependent", "getCurrentUrl:" + mWebviewCorePanel.getURL());
            WebViewLog.i("QYWebDependent", "" + mWebviewCorePanel.getWebview().getUrl());
            WebViewLog.i("QYWebDependent", "QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():" + QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl());
            // This step acts only when the panel url, the webview url and a pending next url from
            // the bridge are all non-empty. The pending url is cleared once that holds, whether or
            // not it was loaded.
            if (!StringUtils.isEmpty(mWebviewCorePanel.getURL()) && !StringUtils.isEmpty(mWebviewCorePanel.getWebview().getUrl()) && !StringUtils.isEmpty(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl())) {
                ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
                PassportExBean passportExBean = PassportExBean.obtain(100);
                // A null module or bean counts as false. Otherwise the module's answer to request
                // 100 is cast to Boolean and decides whether any reload happens.
                if (passportModule != null && passportExBean != null
                        ? ((Boolean) passportModule.getDataFromModule(passportExBean)).booleanValue() : false) {
                    // Hosts other than QYWebContainer load the pending next url. A QYWebContainer
                    // host instead reloads the panel's own url, and only if the webview has moved
                    // away from it.
                    if (null != webviewPanel.mHostActivity && !(webviewPanel.mHostActivity instanceof QYWebContainer)) {
                        mWebviewCorePanel.getWebview().loadUrl(QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl());
                        WebViewLog.i("QYWebDependent", "" + mWebviewCorePanel.getWebview().getUrl());
                    } else {
                        if (!mWebviewCorePanel.getURL().equals(mWebviewCorePanel.getWebview().getUrl())) {
                            mWebviewCorePanel.getWebview().loadUrl(mWebviewCorePanel.getURL());
                        }
                    }
                }
                QYWebViewCoreBridgerAgentCallbackImp.getInstance().clearNextUrl();
            }

            // Install status is checked again on resume, so returning from the system installer
            // flips the button to 6 (launch).
            if (webviewPanel != null && webviewPanel.mHostActivity != null && !StringUtils.isEmpty(webviewPanel.getWebViewConfiguration().packageName) && webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
                if (AppInstallChecker.isInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
                    webviewPanel.getBottomLayout().downloadButton.setState(6, true);
                }
            }
            WebViewLog.i("QYWebDependent", "onResume");
        }
    }

    public void onPause2(QYWebviewCorePanel mWebviewCorePanel) {
        if (null != mWebviewCorePanel && mWebviewCorePanel.getWebview() != null) {
            // Only this webview is paused here, through WebView.onPause.
            mWebviewCorePanel.getWebview().onPause();
            WebViewLog.i("QYWebDependent", "onPause");
        }
    }

    private void shareImage(final QYWebviewCorePanel corePanel, final String url) {
        // Share type 3 carries an image url, with both title and description taken from the
        // share_img string. The panel then opens its share panel with the block name
        // "undefinition_block".
        WebViewShareItem shareItem = new WebViewShareItem();
        shareItem.setTitle(QyContext.getAppContext().getString(R.string.share_img));
        shareItem.setDesc(QyContext.getAppContext().getString(R.string.share_img));
        shareItem.setImgUrl(url);
        shareItem.setShareType(3);
        corePanel.setWebViewShareItem(shareItem);
        corePanel.showSharePanel("undefinition_block");
    }

    private void saveImage(final String url) {
        // Nothing happens without a delegate, although the caller still shows its "saved" toast.
        if (DependentManager.getInstance().delegate != null) DependentManager.getInstance().delegate.saveImage(url);
    }

    private void showDownloadDialog(String displayName, final String url) {
        // The host activity must exist and not be finishing; dialogs are never built on a
        // finishing activity.
        if (webviewPanel == null || webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing()) {
            WebViewLog.d("QYWebDependent", "webviewCorePanel == null || webviewCorePanel.mHostActivity == null" + "|| webviewCorePanel.mHostActivity.isFinishing()");
            return;
        }
        // The callback and button listener are registered first, so the bottom button works even
        // if the user cancels the dialog below.
        ensureCallbackRegistered(url);
        // The displayed app name comes from the configured appName, or from AppNameCache keyed by
        // displayName; see getDisplayName.
        String title = getDisplayName(displayName, webviewPanel.getWebViewConfiguration().appName);
        if (StringUtils.isEmpty(title)) title = "";
        if (!StringUtils.isEmpty(getAppTitle(displayName))) {
            webviewPanel.getBottomLayout().downloadButton.setCurrentText("" + getAppTitle(displayName));
        }

        // When the panel forbids APK downloads, the method stops after the text update and no
        // download or dialog follows.
        if (!webviewPanel.getCanDownloadApk()) return;

        Activity activity = webviewPanel.mHostActivity;
        if (activity == null || activity.isFinishing()) return;

        // No confirmation is asked when the panel needs no dialog (0) or the configuration's
        // dialog type is 1; the download starts at once.
        if (webviewPanel.getNeedDialog() == 0 || webviewPanel.getWebViewConfiguration().downloadDialogType == 1) {

            startDownload(url);
            return;
        }

        // The dialog message is the shortened app name unless the panel supplies its own download
        // dialog title.
        String message = "" + title + "";
        if (!StringUtils.isEmpty(webviewPanel.getDownloadDialogTitle())) {
            message = webviewPanel.getDownloadDialogTitle();
        }
        new AlertDialog2.Builder(webviewPanel.mHostActivity).setTitle("").setMessage(message).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // webviewPanel is checked again because onDestroy2 may have cleared it while the
                // dialog was open.
                if (webviewPanel == null) {
                    dialog.dismiss();
                    return;
                }
                startDownload(url);
                dialog.dismiss();

            }
        }).setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel does not start anything. It still shows the bottom bar when allowed,
                // binds the url and hooks the callback, so the bottom button can start the
                // download later.
                dialog.dismiss();
                if (webviewPanel == null) return;
                if (isAdBottomVisible(webviewPanel.getWebViewConfiguration())) {
                    webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                    webviewPanel.getBottomLayout().bottomContainer.setVisibility(View.VISIBLE);
                }
                bindDownloadUrl(url);
                registerDownloadCallback(url);
            }
        }).show();
    }

    private void bindDownloadUrl(String url) {
        // Without a button there is nothing to bind, and downloadExBean stays unchanged.
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }
        // Binding is done only once. After a url is bound, later urls are ignored until onDestroy2
        // clears downloadExBean. Binding A and then B leaves the button on A.
        if (downloadExBean != null && downloadExBean.getDownloadUrl() != null && webviewPanel.getBottomLayout().downloadButton.getUrl() != null) {
            return;
        }
        downloadExBean = new AdAppDownloadExBean();
        downloadExBean.setDownloadUrl(url);

        // A missing package name is stored as "" rather than null.
        downloadExBean.setPackageName(StringUtils.isEmpty(webviewPanel.getWebViewConfiguration().packageName) ? "" : webviewPanel.getWebViewConfiguration().packageName);
        webviewPanel.getBottomLayout().downloadButton.setUrl(url);
        // The initial state is 6 when the package is already installed. Otherwise it is the status
        // of any existing task for this url; with no task the button keeps its current state.
        if (AppInstallChecker.isInstalled(webviewPanel.mHostActivity, webviewPanel.getWebViewConfiguration().packageName)) {
            webviewPanel.getBottomLayout().downloadButton.setState(6, true);
        } else {
            AdAppDownloadBean existBean = AppDownloadHelper.getDownloadBean(downloadExBean);
            if (existBean != null) {
                webviewPanel.getBottomLayout().downloadButton.setState(existBean.getStatus(), true);
            }
        }
    }

    //     检查callback是否已经存在
    private void ensureCallbackRegistered(String url) {
        // Registration runs again when any of the three pieces is missing.
        // registerDownloadCallback itself returns early when its callback and listener already
        // exist.
        if (downloadCallback == null || clickListener == null || downloadExBean == null) {
            WebViewLog.d("QYWebDependent", "checkCallbackAndLintener()first intrance,init");
            registerDownloadCallback(url);
        }
    }
    private void showStorePopup(QYWebviewCorePanel webviewCorePanel) {
        // The popup needs four things: the button in state -2 (no task), a store url, a non-zero
        // interval, and PromptUtils.isWithinInterval returning true for that interval.
        if (webviewCorePanel.getBottomLayout().downloadButton.getState() == -2
                && !StringUtils.isEmpty(storeUrl)
                && promptInterval != 0
                && PromptUtils.isWithinInterval(webviewCorePanel.mHostActivity, promptInterval)) {
            View contentView = LayoutInflater.from(webviewCorePanel.mHostActivity).inflate(com.iqiyi.qywebcontainer.R.layout.popwindow_alert, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(webviewCorePanel.mHostActivity, com.iqiyi.qywebcontainer.R.style.PopWindowAlertDialog));

            builder.setView(contentView);

            FrameLayout corePanelContainer = ((FrameLayout) contentView.findViewById(com.iqiyi.qywebcontainer.R.id.webviewContainer));
            try {
                // The inner panel is built from the outer one. If construction or the background
                // call throws, the error is printed and no popup is shown.
                popupPanel = new QYWebviewCorePanel(webviewCorePanel);
                popupPanel.getWebview().setBackgroundResource(com.iqiyi.qywebcontainer.R.drawable.store_popup_bg);


            } catch (Throwable th) {
                ExceptionUtils.printStackTrace(th);
                return;
            }
            // A fresh configuration carries only the ad extras into the inner page; every other
            // field keeps its Builder default.
            CommonWebViewConfiguration.Builder builder1 = new CommonWebViewConfiguration.Builder();
            builder1.setAdExtrasInfo(webviewCorePanel.getWebViewConfiguration().adExtrasInfo);
            CommonWebViewConfiguration configuration = builder1.build();

            popupPanel.setWebViewConfiguration(configuration);
            WebViewLog.i("QYWebDependent", "mInnerAnimationcorePanel.mAdExtrasInfo ", popupPanel.getWebViewConfiguration().adExtrasInfo);
            FrameLayout.LayoutParams gravity = new FrameLayout.LayoutParams(-1, -1);
            gravity.gravity = Gravity.CENTER;
            corePanelContainer.addView(popupPanel, gravity);


            ImageView imageView2 = (ImageView) contentView.findViewById(com.iqiyi.qywebcontainer.R.id.image_close_view);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewLog.i("QYWebDependent", "innercorePanel close  ");
                    // The close image dismisses through the dialog stored on popupPanel, which is
                    // set right after show().
                    if (popupPanel.getStoreAlertDialog() != null)
                        popupPanel.getStoreAlertDialog().dismiss();
                }
            });
            // The store page starts loading before the dialog is created and shown.
            popupPanel.loadUrlDirect(storeUrl);

            final AlertDialog alertDialog = builder.create();

            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            // Outside taps do not close the popup, so the close image is the way out.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // The display is recorded through PromptUtils as soon as the dialog is shown.
            PromptUtils.markStorePopupShown(webviewCorePanel.mHostActivity);
            // The transparent window background is set after show(), once the dialog's window
            // exists.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is stored on the inner panel so the close image and dismissStorePopup can
            // reach it.
            popupPanel.setStoreAlertDialog(alertDialog);
        }
    }

    /**
     * 底部下载按钮的点击监听
     */
    private class DownloadClickListener implements View.OnClickListener {
        /**
         * Panel and url captured when registerDownloadCallback creates the listener. A later
         * registration replaces the whole listener on the button.
         */
        QYWebviewCorePanel webviewCorePanel;
        String url;

        DownloadClickListener(QYWebviewCorePanel webviewCorePanel, String url) {
            this.webviewCorePanel = webviewCorePanel;
            this.url = url;
        }


        @Override
        public void onClick(View v) {
            if (webviewCorePanel == null) return;
            // The click notification is only sent for video play types 11 and 0.
            if (webviewCorePanel.getWebViewConfiguration().videoPlayType == 11 || webviewCorePanel.getWebViewConfiguration().videoPlayType == 0) {
                DownloadClickNotifier.getInstance().notifyClick();
            }
            // A click can open the store popup; showStorePopup checks its own conditions.
            showStorePopup(webviewCorePanel);
            //判断是否要弹出双重提醒
            if (webviewCorePanel.getBottomLayout().downloadButton.getState() == -2 && shouldShowDownloadReminder(webviewCorePanel.mHostActivity)) {
                ensureCallbackRegistered(url);
                // The finishing check reads the shared webviewPanel's host, while the dialog is
                // built on the captured panel's host.
                if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
                    final AlertDialog1 dialogDouble = (AlertDialog1) new AlertDialog1.Builder(webviewCorePanel.mHostActivity)
                            .setTitle("")
                            .setMessage("可忽略后续风险提示，放心安装")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialogDouble.show();
                    PromptUtils.markDownloadReminded(webviewCorePanel.mHostActivity);
                    // The reminder closes itself after 3000 ms if the user has not closed it. The
                    // runnable runs on the looper of the thread that built the handler.
                    Handler handler = new ActivityHandler(webviewCorePanel.mHostActivity);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogDouble.isShowing()) {
                                dialogDouble.dismiss();
                            }
                        }
                    }, 3000);
                }
                PromptUtils.markDownloadReminded(webviewCorePanel.mHostActivity);
            }
            //添加判断，判断下载任务还是否存在，不存在，就重新添加下载回调
            if (downloadCallback != null && clickListener != null && downloadExBean != null) {

            } else {
                registerDownloadCallback(url);//不存在，重新注册
            }
            // The action depends on the current button state. For example state 1 pauses the task
            // and state 2 installs it.
            flushBottomButton();

            // Click statistics are sent only for commercial pages (getIsCommercial() == 1) that
            // have tunnel data, and only when a statistics provider is installed.
            if (webviewCorePanel.getWebViewConfiguration() != null &&
                    webviewCorePanel.getIsCommercial() == 1 &&
                    !StringUtils.isEmpty(webviewCorePanel.getWebViewConfiguration().tunnelData)) {
                String tunnelDatas = webviewCorePanel.getWebViewConfiguration().tunnelData;
                IAdStatistics iAdStatistics = DependentManager.getInstance().getAdStatistics();
                if (iAdStatistics != null) iAdStatistics.sendClickStatistics(tunnelDatas);
            }

        }
    }

    public void bindAppDownload(String curUrl) {

        // Nothing happens unless a live host and a bottom download button exist; webviewPanel must
        // already have been set by loadUrl or loadUrl2.
        if (webviewPanel == null || webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing() || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null) {
            return;
        }
        downloadUrl = curUrl;
        // Binding happens before the visibility choice, so the button state reflects an installed
        // app or existing task first.
        bindDownloadUrl(curUrl);

        if (isAdBottomVisible(webviewPanel.getWebViewConfiguration())) {
            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
            webviewPanel.getBottomLayout().bottomContainer.setVisibility(View.VISIBLE);
        } else {
            // Only the outer layout is hidden here; the inner container keeps its visibility.
            webviewPanel.getBottomLayout().setVisibility(View.GONE);
        }
        downloadBean = AppDownloadHelper.getDownloadBean(downloadExBean);
        // With no existing task the method stops, leaving only the bind and the visibility change;
        // no callback is registered here.
        if (downloadBean == null) {
            return;
        }
        WebViewLog.i("QYWebDependent", "" + downloadBean.getStatus());
        // For an existing task, the callback is registered and the snapshot is fed through
        // onDownloadProgress, so the button matches the task at once.
        registerDownloadCallback(downloadUrl);
        onDownloadProgress(downloadBean);
    }

    /**
     * 根据底部按钮当前的下载状态执行对应的操作（下载、暂停、继续、安装、打开）
     */
    private void flushBottomButton() {
        if (webviewPanel == null || webviewPanel.getBottomLayout() == null || webviewPanel.getBottomLayout().downloadButton == null
                || downloadExBean == null)
            return;
        WebViewLog.i("QYWebDependent", "try flush botton，flush current status" + webviewPanel.getBottomLayout().downloadButton.getState());
        // The timing record is keyed by the current page url. Each action appends a comma-prefixed
        // name, so "x" becomes "x,download,stop" after a start and then a pause.
        String url = webviewPanel.getCurrentPagerUrl();
        WebViewTimingRecord record = DependentManager.getInstance().getRecord(url);
        int state = webviewPanel.getBottomLayout().downloadButton.getState();
        switch (state) {
            case -2:
                // A start builds a Game from the configuration and the bound url, with an empty
                // third argument.
                AppDownloadHelper.startDownload(webviewPanel.getWebViewConfiguration().downloadSource, buildGame(webviewPanel, downloadExBean.getDownloadUrl()), "", webviewPanel.mHostActivity);
                WebViewLog.i("QYWebDependent", "");
                if (record != null) {
                    record.downloadUrl = downloadUrl;
                    record.actions += ",download";
                }
                break;
            case 1:
                WebViewLog.i("QYWebDependent", "");
                AppDownloadHelper.pause(downloadExBean);
                if (record != null) {
                    record.actions += ",stop";
                }
                break;
            // State -1 is only written to the record's errors; no retry is made here.
            case -1:
                if (record != null) {
                    record.errors += ",error";
                }
                break;
            case 0:
            // States 0 and 3 both resume the same task.
            case 3:
                AppDownloadHelper.resume(downloadExBean, "", webviewPanel.mHostActivity);
                if (record != null) {
                    record.actions += ",resume";
                }
                break;
            case 2:
                AppDownloadHelper.install(downloadExBean);
                if (record != null) {
                    record.actions += ",install";
                }
                break;
            case 6:
                if (record != null) {
                    record.actions += ",complete";
                }
                // The launch uses the configured package, or else the package of the existing
                // task. When no launch intent exists, nothing is started.
                if (webviewPanel.mHostActivity != null) {
                    PackageManager packageManager = webviewPanel.mHostActivity.getPackageManager();
                    Intent startIntent = null;
                    String packageName = webviewPanel.getWebViewConfiguration().packageName;
                    if (StringUtils.isEmpty(packageName)) {
                        packageName = AppDownloadHelper.getDownloadBean(downloadExBean).getPackageName();
                    }
                    if (!StringUtils.isEmpty(packageName)) {
                        startIntent = packageManager.getLaunchIntentForPackage(packageName);
                    }
                    if (startIntent != null) {
                        webviewPanel.mHostActivity.startActivity(startIntent);
                    }
                }
                break;

        }
    }

    public void onDestroy2(QYWebviewCorePanel mWebviewCorePanel, QYWebviewCore webview) {
        // Page data is cleared even when the panel is null; the page url is null then.
        QYWebviewBusinessUtil.clearPageData(mWebviewCorePanel != null ? mWebviewCorePanel.getCurrentPagerUrl() : null);
        if (DependentManager.getInstance().delegate != null) {
            DependentManager.getInstance().delegate.destroy();
        }
        // Unregistering has to happen while downloadExBean is still set, because both calls are
        // keyed on it. The fields are nulled afterwards.
        if (downloadCallback != null && downloadExBean != null) {
            AppDownloadHelper.unregisterCallback(downloadExBean, downloadCallback);
        }
        if (downloadCallbackStub != null && downloadExBean != null) {
            WebViewLog.d("QYWebDependent", "destroy: callback : " + downloadCallbackStub.hashCode() + ": url: " + downloadExBean.getDownloadUrl());
            AppDownloadHelper.unregisterStubCallback(downloadExBean, downloadCallbackStub);
        }
        if (downloadCallback != null) {
            downloadCallback = null;
        }
        if (downloadCallbackStub != null) {
            downloadCallbackStub = null;
        }
        if (downloadExBean != null) {
            downloadExBean = null;
        }
        // Without a panel, teardown stops here: the webview, the host activity and the
        // DependentManager state are left as they are.
        if (mWebviewCorePanel == null) {
            return;
        }
        // The panel's popup window is only dismissed while its host is alive and not finishing.
        if (mWebviewCorePanel.popupWindow != null && mWebviewCorePanel.mHostActivity != null && !mWebviewCorePanel.mHostActivity.isFinishing()) {
            mWebviewCorePanel.popupWindow.dismiss();
            WebViewLog.i("QYWebDependent", "webviewCorePanel.popupWindow.dismiss()--");
        }
        if (mWebviewCorePanel.getQYWebDownloadBussinessUtil() != null) {
            mWebviewCorePanel.getQYWebDownloadBussinessUtil().release();
        }
        if (clickListener != null) {
            clickListener = null;
        }
        if (mWebviewCorePanel.getWebViewClient() != null) {
            mWebviewCorePanel.getWebViewClient().destroy();
        }

        if (mWebviewCorePanel.getWebChromeClient() != null) {
            mWebviewCorePanel.getWebChromeClient().onDestroy();
        }
        if (mWebviewCorePanel.getUiDelegate() != null) {
            mWebviewCorePanel.getUiDelegate().destroy();
        }
        if (DependentManager.getInstance().getBackAction() != null) {
            DependentManager.getInstance().getBackAction().destroy();
            DependentManager.getInstance().setBackAction(null);
        }
        // Teardown order: detach the download listener, hide, clear history, remove child views,
        // detach from the panel, then destroy. Any throwable here is printed and logged, not
        // rethrown.
        if (null != webview) {
            try {
                webview.setDownloadListener(null);
                webview.setVisibility(View.GONE);
                webview.clearHistory();
                webview.removeAllViews();
                mWebviewCorePanel.removeAllViews();
                webview.destroy();
                WebViewInstanceManager.getInstance().release();
            } catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
                WebViewLog.i("QYWebDependent", "onDestroy e = ", e.toString());
            }
        }

        if (null != webviewPanel) {
            if (webviewPanel.mCallback != null) {
                webviewPanel.mCallback = null;
            }
            // Only a QYWebContainer host is finished here; other host activities stay open.
            if (webviewPanel.mHostActivity != null && webviewPanel.mHostActivity instanceof QYWebContainer && !webviewPanel.mHostActivity.isFinishing()) {
                webviewPanel.mHostActivity.finish();
            }
            // Clearing webviewPanel makes pending dialog handlers in this class return early.
            webviewPanel = null;
        }

        if (handler != null) {
            handler = null;
        }
        // These resets also clear the landing-page flag, so isAdBottomVisible reads the
        // configuration again afterwards.
        DependentManager.getInstance().clear();
        DependentManager.getInstance().setBrowseAction(null);
        DependentManager.getInstance().setShareCardAction(null);
        DependentManager.getInstance().setLandingPageButtonUsed(false);
        ViewCacheManager.getInstance().clear();
        WebViewLog.i("QYWebDependent", "onDestroy ");
    }


    public WebViewCallBack.ISharePopWindow getSharePopWindow(QYWebviewCorePanel corePanel) {
        // The back action's window is preferred when it returns non-null; the delegate is the next
        // choice, and the result is null when neither exists.
        if (DependentManager.getInstance().getBackAction() != null && DependentManager.getInstance().getBackAction().getSharePopWindow(corePanel) != null)
            return DependentManager.getInstance().getBackAction().getSharePopWindow(corePanel);
        else if (DependentManager.getInstance().delegate != null) {
            return DependentManager.getInstance().delegate.getSharePopWindow(corePanel);
        }
        return null;
    }

    /**
     * 检查是否应该弹出下载前的提醒，通过从过去的点击下载时间间隔判断是否应该提醒
     */
    private boolean shouldShowDownloadReminder(Activity activity) {
        // Empty, "0" or non-numeric values mean no reminder. The string is parsed as a long and
        // cast to int. For "3600" the reminder shows only when
        // PromptUtils.isWithinInterval(activity, 3600) is false.
        String times = DependentManager.getInstance().getDownloadRemindInterval(activity);
        if (StringUtils.isEmpty(times) || times.equals("0")) {
            WebViewLog.i("QYWebDependent", "未获取到有效的下载时间间隔");
            return false;
        }
        int time;
        try {
            time = (int) Long.parseLong(times);
        } catch (NumberFormatException e) {
            return false;
        }

        if (PromptUtils.isWithinInterval(activity, time)) {
            WebViewLog.i("QYWebDependent", "获取到的时间间隔" + time + ", 从上次提醒至现在，小于这个间隔");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 响应Ok的点击事件
     */
    public void onDownloadClick(String curUrl, final String url) {
        if (webviewPanel == null) {
            WebViewLog.d("QYWebDependent", "webviewCorePanel == null");
            return;
        }

        // The url is stored before any branch, so later binds, callbacks and records use it.
        downloadUrl = url;
        showStorePopup(webviewPanel);
        // The path without a reminder binds first, so the button state read below reflects an
        // installed app or existing task.
        if (shouldShowDownloadReminder(webviewPanel.mHostActivity) == false) {

            bindDownloadUrl(downloadUrl);
            // A downloaded task (2) for the same url is installed directly, with no dialog.
            if (webviewPanel.getBottomLayout().downloadButton.getState() == 2 && !isDownloadTaskChanged(webviewPanel.getWebViewConfiguration(), downloadExBean, url)) {

                WebViewTimingRecord record = DependentManager.getInstance().getRecord(curUrl);
                if (record != null) record.actions += ",install";
                AppDownloadHelper.install(downloadExBean);
                return;

            } else if (webviewPanel.getBottomLayout().downloadButton.getState() == 6 && !isDownloadTaskChanged(webviewPanel.getWebViewConfiguration(), downloadExBean, url)) {
                WebViewTimingRecord record = DependentManager.getInstance().getRecord(curUrl);
                if (record != null) record.actions += ",complete";
                if (webviewPanel.mHostActivity != null) {
                    PackageManager packageManager = webviewPanel.mHostActivity.getPackageManager();
                    Intent startIntent = null;
                    String packageName = webviewPanel.getWebViewConfiguration().packageName;
                    if (StringUtils.isEmpty(packageName)) {
                        packageName = AppDownloadHelper.getDownloadBean(downloadExBean).getPackageName();
                    }
                    if (!StringUtils.isEmpty(packageName)) {
                        startIntent = packageManager.getLaunchIntentForPackage(packageName);
                    }
                    if (startIntent != null) {
                        webviewPanel.mHostActivity.startActivity(startIntent);
                    }
                    return;
                }
            }
            // Every other case goes to showDownloadDialog, which may confirm or start the download
            // directly.
            showDownloadDialog(curUrl, downloadUrl);
            return;
        }
        // The reminder path builds its message from the configured app name, or from AppNameCache
        // keyed by curUrl.
        String displayName = getDisplayName(curUrl, webviewPanel.getWebViewConfiguration().appName);
        if (StringUtils.isEmpty(displayName)) {
            displayName = "";
        }
        if (webviewPanel.mHostActivity != null && !webviewPanel.mHostActivity.isFinishing()) {
            final AlertDialog2 dialog = (AlertDialog2) new AlertDialog2.Builder(webviewPanel.mHostActivity)
                    .setTitle("下载安装提示")
                    .setMessage("" + displayName + "吗？\n可忽略后续风险提示，放心安装。")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (webviewPanel == null) {
                                dialog.dismiss();
                                return;
                            }
                            // The positive button binds and registers only when a bottom button
                            // exists. It then starts the download unless the app is installed for
                            // the same task.
                            if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null) {
                                bindDownloadUrl(downloadUrl);
                                registerDownloadCallback(downloadUrl);
                            }
                            if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null && isAdBottomVisible(webviewPanel.getWebViewConfiguration())) {
                                webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                webviewPanel.getBottomLayout().bottomContainer.setVisibility(View.VISIBLE);
                            }
                            // State 6 with an unchanged task only shows a toast instead of
                            // downloading again.
                            if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton.getState() == 6 && !isDownloadTaskChanged(webviewPanel.getWebViewConfiguration(), downloadExBean, url)) {
                                ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
                            } else {
                                AppDownloadHelper.startDownload(webviewPanel.getWebViewConfiguration().downloadSource, buildGame(webviewPanel, downloadUrl), "", webviewPanel.mHostActivity);
                                String url = webviewPanel.getCurrentPagerUrl();
                                WebViewTimingRecord record = DependentManager.getInstance().getRecord(url);
                                if (record != null) {
                                    record.downloadUrl = downloadUrl;
                                    record.actions += ",download";
                                }
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel still binds and hooks the callback, so the bottom button can
                            // start the download later.
                            if (webviewPanel == null) {
                                dialog.dismiss();
                                return;
                            }
                            if (isAdBottomVisible(webviewPanel.getWebViewConfiguration())) {
                                webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
                                webviewPanel.getBottomLayout().bottomContainer.setVisibility(View.VISIBLE);
                            }
                            bindDownloadUrl(downloadUrl);
                            registerDownloadCallback(downloadUrl);
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            // The reminder is recorded as shown as soon as the dialog appears, whatever the user
            // picks.
            PromptUtils.markDownloadReminded(webviewPanel.mHostActivity);
        }

    }

    // Binds the url, shows the bottom bar and starts the download unless the app is already installed
    private void startDownload(String url) {
        // Binding and registering come first, so the button state reflects an installed app or
        // existing task before the check below.
        bindDownloadUrl(url);
        registerDownloadCallback(url);
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton != null && isAdBottomVisible(webviewPanel.getWebViewConfiguration())) {
            webviewPanel.getBottomLayout().setVisibility(View.VISIBLE);
            webviewPanel.getBottomLayout().bottomContainer.setVisibility(View.VISIBLE);
        }
        // An installed app with an unchanged task gets a toast. Otherwise a download starts for
        // the given url.
        if (webviewPanel.getBottomLayout() != null && webviewPanel.getBottomLayout().downloadButton.getState() == 6
                && !isDownloadTaskChanged(webviewPanel.getWebViewConfiguration(), downloadExBean, url)) {
            ToastUtils.defaultToast(QyContext.getAppContext(), "应用已安装，可直接打开");
        } else {
            AppDownloadHelper.startDownload(webviewPanel.getWebViewConfiguration().downloadSource, buildGame(webviewPanel, url), "", webviewPanel.mHostActivity);
            String pageUrl = webviewPanel.getCurrentPagerUrl();
            WebViewTimingRecord record = DependentManager.getInstance().getRecord(pageUrl);
            if (record != null) {
                // The record stores the downloadUrl field, the last url from onDownloadClick or
                // bindAppDownload, rather than the url parameter.
                record.downloadUrl = downloadUrl;
                record.actions += ",download";
            }
        }
    }

    private Game buildGame(QYWebviewCorePanel webTitle, String url) {
        // With a panel, empty configuration values become "", so none of the four text fields is
        // null. With a null panel only the download url is set.
        Game game = new Game();
        game.appDownloadUrl = url;
        if (null != webTitle) {
            game.tunnelData = StringUtils.isEmpty(webTitle.getWebViewConfiguration().tunnelData) ? "" : webTitle.getWebViewConfiguration().tunnelData;
            game.appName = StringUtils.isEmpty(webTitle.getWebViewConfiguration().appName) ? "" : webTitle.getWebViewConfiguration().appName;
            game.appImgaeUrl = StringUtils.isEmpty(webTitle.getWebViewConfiguration().appIconUrl) ? "" : webTitle.getWebViewConfiguration().appIconUrl;
            game.appPackageName = StringUtils.isEmpty(webTitle.getWebViewConfiguration().packageName) ? "" : webTitle.getWebViewConfiguration().packageName;
            WebViewLog.i("QYWebDependent", "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
        }
        return game;
    }

    /**
     * 判断下载任务是否改变：仅在底部栏不显示、且已绑定任务的下载地址与给定地址不同时返回true
     *
     * @param configuration
     * @param exbean
     * @param url
     * @return
     */
    private boolean isDownloadTaskChanged(CommonWebViewConfiguration configuration, AdAppDownloadExBean exbean, String url) {
        // Example: bar hidden, bound url "A", argument "B" gives true, so callers start a download
        // instead of installing or launching. While the bar is visible the result is always false.
        return !isAdBottomVisible(configuration) && exbean != null && !exbean.getDownloadUrl().equals(url);
    }

    public void bindLandingPage(JSONObject jsonObject, final QYWebCustomBottom layoutView) {
        // A null layout does nothing. With no panel, or showBottomBtn off, the whole bar is hidden
        // and no JSON is read.
        if (layoutView == null) return;
        if (webviewPanel == null || !webviewPanel.getWebViewConfiguration().showBottomBtn) {
            layoutView.setVisibility(View.GONE);
            return;
        }
        //1、落地页按钮
        JSONObject landingPageBtn = jsonObject.optJSONObject("landingPageBtn");
        if (landingPageBtn != null) {
            int showType = landingPageBtn.optInt("showType", -1);
            // showType 0 and 2 both hide the bar. showType 0 also sets the landing-page flag,
            // which keeps isAdBottomVisible false until onDestroy2.
            if (showType == 0 || showType == 2) {
                layoutView.bottomContainer.setVisibility(View.GONE);
                layoutView.setVisibility(View.GONE);
            }
            if (showType == 0) {
                DependentManager.getInstance().setLandingPageButtonUsed(true);
            }
            String buttonTitle = landingPageBtn.optString("buttonTitle", "");
            // The custom title only replaces the button text while no task exists (state -2); a
            // live download keeps its own text.
            if (!StringUtils.isEmpty(buttonTitle) && layoutView.downloadButton.getState() == -2) {
                layoutView.downloadButton.setCurrentText(buttonTitle);
                layoutView.downloadButton.invalidate();
            }
            String cloudgameBtnTitle = landingPageBtn.optString("cloudGameBtnTitle", "");
            // The cloud-game title goes to the separate text view that onBackPressed may hide.
            if (!StringUtils.isEmpty(cloudgameBtnTitle)) {
                layoutView.webTextView.setmCurrentText(cloudgameBtnTitle);
                layoutView.webTextView.invalidate();
            }
        }
        //2、appInfo
        JSONObject appInfo = jsonObject.optJSONObject("appInfo");
        if (appInfo != null) {
            String appName = "";
            String appVersion = "";
            JSONObject jsonName = appInfo.optJSONObject("appName");
            if (jsonName != null) {
                appName = jsonName.optString("title", "");
            }
            JSONObject jsonVersion = appInfo.optJSONObject("version");
            if (jsonVersion != null) {
                appVersion = jsonVersion.optString("title", "");
            }
            // Name and version are applied together when at least one of them is non-empty; the
            // other is passed as "".
            if (!StringUtils.isEmpty(appName) || !StringUtils.isEmpty(appVersion))
                layoutView.setNameAndVersion(appName, appVersion);

            String developerName = "";
            String permissionName = "";
            String permissionUrl = "";
            String privacyName = "";
            String privacyUrl = "";
            JSONObject developer = appInfo.optJSONObject("developer");
            if (developer != null) {
                developerName = developer.optString("title", "");
            }
            JSONObject privacy = appInfo.optJSONObject("privacy");
            if (privacy != null) {
                privacyName = privacy.optString("title", "");
                privacyUrl = privacy.optString("url", "");
                // The privacy row only becomes clickable when it has a url. The click opens that
                // url in showPermissionPopup.
                if (!StringUtils.isEmpty(privacyUrl)) {
                    layoutView.privacyView.setTextColor(Color.parseColor(""));
                    final String finalPrivacyUrl = privacyUrl;
                    layoutView.privacyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The activity is read from the layout at click time, not when the
                            // listener is attached.
                            Activity activity = layoutView.getmContext();
                            showPermissionPopup(activity, webviewPanel, finalPrivacyUrl);
                        }
                    });
                }
            }
            JSONObject permission = appInfo.optJSONObject("permission");
            if (permission != null) {
                permissionName = permission.optString("title", "");
                permissionUrl = permission.optString("url", "");
                // The permission row follows the same rule as privacy: it is clickable only with a
                // url and opens it in a popup.
                if (!StringUtils.isEmpty(permissionUrl)) {
                    layoutView.permissionView.setTextColor(Color.parseColor(""));
                    final String finalPermissionUrl = permissionUrl;
                    layoutView.permissionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Activity activity = layoutView.getmContext();
                            showPermissionPopup(activity, webviewPanel, finalPermissionUrl);
                        }
                    });
                }
            }
            // The divider text is only set when both the privacy and the permission names exist.
            if (!StringUtils.isEmpty(privacyName) && !StringUtils.isEmpty(permissionName)) {
                layoutView.dividerView.setText(" | ");
            }
            if (!StringUtils.isEmpty(developerName) || !StringUtils.isEmpty(privacyName) || !StringUtils.isEmpty(permissionName)) {
                if (layoutView != null)
                    layoutView.setDevpAndPriv(developerName, permissionName, privacyName);
            }

            JSONArray otherArray = appInfo.optJSONArray("");
            if (otherArray != null) {
                // Each entry adds one info row whose click opens its url. An entry that is not a
                // JSON object makes getJSONObject throw; it is printed and skipped.
                for (int i = 0; i < otherArray.length(); i++) {
                    JSONObject o = null;
                    try {
                        o = otherArray.getJSONObject(i);

                        if (o == null) continue;
                        String otherName = o.optString("title", "");
                        final String otherUrl = o.optString("url", "");
                        final Activity activity = layoutView.getmContext();
                        layoutView.addInfoItem(activity, otherName, otherUrl, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showPermissionPopup(activity, webviewPanel, otherUrl);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    // 这里专指弹出加载权限与隐私的PopUp
    private void showPermissionPopup(Activity mContext, QYWebviewCorePanel corePanel, String url) {
        // A null context or empty url shows nothing.
        if (mContext == null) return;
        if (StringUtils.isEmpty(url)) return;
        View contentView = LayoutInflater.from(mContext).inflate(com.iqiyi.qywebcontainer.R.layout.popwindow_permission, null);
        Dialog dialog = new Dialog(new ContextThemeWrapper(mContext, com.iqiyi.qywebcontainer.R.style.PermissionPopWindowAlertDialog));
        dialog.setContentView(contentView);
        FrameLayout corePanelContainer = ((FrameLayout) contentView.findViewById(com.iqiyi.qywebcontainer.R.id.permissionContainer));
        final QYWebviewCorePanel innerCorePanel;
        try {
            // The inner panel is built from the outer one. A failure is printed and ends the
            // method without a dialog.
            innerCorePanel = new QYWebviewCorePanel(corePanel);
            innerCorePanel.getWebview().setBackgroundResource(com.iqiyi.qywebcontainer.R.drawable.store_popup_bg);
        } catch (Throwable th) {
            ExceptionUtils.printStackTrace(th);
            return;
        }
        int width = 0;
        if (corePanel != null) {
            width = corePanel.getWidth();
        }
        // The inner page takes the outer panel's measured width when that is positive; otherwise
        // it is MATCH_PARENT (-1).
        FrameLayout.LayoutParams gravity = new FrameLayout.LayoutParams((width > 0 ? width : -1), -1);
        gravity.gravity = Gravity.CENTER;
        corePanelContainer.addView(innerCorePanel, gravity);
        ImageView imageView = (ImageView) contentView.findViewById(com.iqiyi.qywebcontainer.R.id.image_close_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewLog.i("QYWebDependent", "innercorePanel close  ");
                // Close goes through the dialog stored on the inner panel, which is set at the end
                // of this method.
                if (innerCorePanel.getStoreAlertDialog() != null)
                    innerCorePanel.getStoreAlertDialog().dismiss();
            }
        });
        innerCorePanel.loadUrlDirect(url);
        Window window = dialog.getWindow();
        if (window == null) return;
        // The dialog sits at the end and bottom of the screen and ignores outside taps.
        window.setGravity(Gravity.END | Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // setLayout is called after show() so it applies to the created window. The height is
        // WRAP_CONTENT (-2) and the width matches the inner page.
        window.setLayout(width > 0 ? width : -1, -2);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        innerCorePanel.setStoreAlertDialog(dialog);
    }

    private String getAppTitle(String packageName) {
        return "";
    }

    /**
     * 注册下载回调，并给底部下载按钮设置点击监听
     *
     * @param url
     */
    private void registerDownloadCallback(final String url) {
        // Exactly one callback kind is used, chosen by the helper. Each kind returns early when
        // its callback and the listener both exist, so repeated calls do not stack registrations.
        // Both log and register against downloadExBean, which bindDownloadUrl sets.
        if (AppDownloadHelper.useModuleCallback()) {
            if (null != downloadCallback && null != clickListener)
                return;
            downloadCallback = new Callback<AdAppDownloadBean>() {
                @Override
                public void onSuccess(final AdAppDownloadBean bean) {
                    WebViewLog.i("QYWebDependent", "download url" + url + ", current progress----->" + bean.getProgress());
                    if (webviewPanel != null && webviewPanel.getBottomLayout() != null) {
                        // View.post moves the update onto the button's UI thread, since progress
                        // may arrive on another thread.
                        webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                            @Override
                            public void run() {
                                WebViewLog.i("QYWebDependent", "current progess----->" + bean.getProgress());
                                onDownloadProgress(bean);
                            }
                        });
                    }
                }
            };
            WebViewLog.d("QYWebDependent", "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
            AppDownloadHelper.registerCallback(downloadExBean, downloadCallback);
        } else {
            if (downloadCallbackStub != null && clickListener != null)
                return;

            downloadCallbackStub = new AdAppDownloadCallback.Stub() {
                @Override
                public void callback(final AdAppDownloadBean bean) {
                    WebViewLog.i("QYWebDependent", "download url" + url + ", current progress----->" + bean.getProgress());
                    if (webviewPanel != null && webviewPanel.getBottomLayout() != null) {
                        // The stub path hands progress to the same UI-thread update as the module
                        // path.
                        webviewPanel.getBottomLayout().downloadButton.post(new Runnable() {
                            @Override
                            public void run() {
                                WebViewLog.i("QYWebDependent", "current progess----->" + bean.getProgress());
                                onDownloadProgress(bean);
                            }
                        });
                    }
                }
            };
            WebViewLog.d("QYWebDependent", "registerCallback: callback: " + downloadCallbackStub.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl());
            AppDownloadHelper.registerStubCallback(downloadExBean, downloadCallbackStub);
        }
        // The listener captures the current webviewPanel and url and replaces any earlier listener
        // on the button.
        clickListener = new DownloadClickListener(webviewPanel, url);
        webviewPanel.getBottomLayout().downloadButton.setOnClickListener(clickListener);
    }

    /**
     * 用于展示下载时显示流量
     */
    private void showMobileDownloadDialog(final String url, boolean isVipResource, final String rPage, final Activity activity) {
        if (null == url) {
            return;
        }
        // Off mobile data, or with mobile data already allowed, the paused task just resumes.
        // Otherwise the user is asked first.
        final boolean isMobileNetwork = NetworkUtils2.isMobileNetwork(activity);
        if (isMobileNetwork) {
            if (QyContext.isAllowMobile()) {
                WebViewLog.v("QYWebDependent", "mobileHint: isMobileNetwork");
                AppDownloadHelper.resume(downloadExBean, "", activity);
            } else {
                String message = activity.getString(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_message);
                if (!isVipResource) {
                    AdAppDownloadBean bean = AppDownloadHelper.getDownloadBean(downloadExBean);
                    if (bean != null) {
                        // Sizes use integer division down to megabytes. 5,242,880 bytes gives 5,
                        // and 1,500,000 bytes gives 1 because the remainder is dropped.
                        long completeSize = bean.getCompleteSize() / 1024 / 1024;
                        long totalSize = bean.getTotalSize() / 1024 / 1024;
                        message += "(" + (int) completeSize + "" + (int) totalSize + "";
                    }
                }
                String dialogMessage = message;
                // The shared panel's host is checked, while the dialog is built on the given
                // activity.
                if (webviewPanel.mHostActivity == null || webviewPanel.mHostActivity.isFinishing()) return;
                AbstractAlertDialog.Builder builder = new AlertDialog2.Builder(activity).setTitle(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_title).setMessage(dialogMessage).setPositiveButton(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue allows mobile data, tells the plugin side, and resumes the
                        // task.
                        sendClickPingback("20", rPage, "ad_outwifi_yes", activity);
                        QyContext.setAllowMobile(true);
                        // 将该状态广播给插件
                        sendAllowMobileToPlugin();
                        AppDownloadHelper.resume(downloadExBean, "", activity);
                    }
                }).setNegativeButton(com.iqiyi.qywebcontainer.R.string.app_download_mobile_dialog_concel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stores the refusal and tells the plugin side, but does not
                        // resume, so the task stays paused.
                        sendClickPingback("20", rPage, "ad_outwifi_no", activity);
                        QyContext.setAllowMobile(false);
                        // 将该状态广播给插件
                        sendAllowMobileToPlugin();
                    }
                });

                builder.create().show();

                // The "21" reminder pingback is sent when the dialog shows; the buttons send "20".
                sendClickPingback("21", rPage, "ad_outwifi_reminder", activity);
            }
        } else {
            AppDownloadHelper.resume(downloadExBean, "", activity);
        }
    }

    private void sendClickPingback(String t, String rPage, String block, Activity activity) {
        // The type, page and block are filled in, and MessageDelivery sends the bean from the
        // given activity.
        ClickPingbackNewStatistics clickPingbackNewStatistics = new ClickPingbackNewStatistics();
        clickPingbackNewStatistics.t = t;
        clickPingbackNewStatistics.rpage = rPage;
        clickPingbackNewStatistics.block = block;
        MessageDelivery.getInstance().deliver(activity, clickPingbackNewStatistics);
    }

    // 取主进程的allow_mobile值，并将该状态广播给插件
    private void sendAllowMobileToPlugin() {
        PluginExBean pluginExbean = new PluginExBean(40972);
        pluginExbean.setPackageName("android.app.fw");
        Bundle bundle = pluginExbean.getBundle();
        // The current allow-mobile flag is packed under "allow_mobile" in the bean's bundle, then
        // the plugin module passes it to the host process.
        bundle.putBoolean("allow_mobile", QyContext.isAllowMobile());
        ModuleManager.getInstance().getPluginModule().sendDataToHostProcessModule(pluginExbean);
    }

    public void dismissStorePopup(QYWebviewCorePanel corePanel) {
        if (corePanel == null) return;

        WebViewLog.i("QYWebDependent", "innercorePanel dismiss  ");
        // Closes whatever dialog was stored with setStoreAlertDialog, as showStorePopup and
        // showPermissionPopup do on their inner panels.
        if (corePanel.getStoreAlertDialog() != null) {
            corePanel.getStoreAlertDialog().dismiss();
        }
    }
}
