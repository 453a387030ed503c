/*
 * Handles a web view panel's page and navigation callbacks. When a page starts, it stores a
 * cleaned share URL in static fields of RefreshAction. When a page finishes, it injects scripts
 * that collect share data from the page. On navigation, urlLoading decides which URLs the app
 * consumes (true) and which it hands back to the WebView (false). Passport work goes through the
 * passport module from ModuleManager, using PassportExBean requests with numeric action codes.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.interactive.DeleteAction;
import com.iqiyi.webcontainer.utils.RefreshAction;
import com.iqiyi.webcontainer.utils.ScanAction;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Overrides the page-started, page-finished and URL-loading callbacks of DeleteAction; the other
 * helpers exist only to serve these three.
 */
@Deprecated
public class CommonWebViewClientImp extends DeleteAction {

    /**
     * Built lazily on the first shouldInterceptUri call and reused after that; it holds last path
     * segments whose URLs are left for the WebView to load.
     */
    private Set<String> interceptPaths;

    private void finishActivity(Activity activity) {
        if (activity==null) return;
        activity.finish();
    }

    /**
     * Does nothing unless the user is logged in; otherwise it sends the cookie with no callback.
     * The cookie is passed through even when it is null because the query parameter was missing.
     */
    private void sendAuthCookie(String authcookie){
        if(!ScanAction.isLogin())
            return;
        ICommunication passportAction = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(304);
        passportExBean.authcookie = authcookie;
        passportAction.sendDataToModule(passportExBean);
    }

    /**
     * Clears title, description and image so the previous page's values are not reused. Pushes
     * onto the URL stack only if that stack exists.
     */
    private void recordPageUrl(String url){
        RefreshAction.shareUrl = appendShareTag(url);
        RefreshAction.shareTitle = "";
        RefreshAction.shareDesc = "";
        RefreshAction.shareImage = "";
        if(null != RefreshAction.shareUrlStack){
            RefreshAction.shareUrlStack.push(RefreshAction.shareUrl);
        }
    }

    @Override
    public void pageFinished(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, String url) {
        injectShareScript(webview);
    }

    @Override
    public void pageStarted(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, String url, Bitmap favicon) {
        recordPageUrl(url);
    }

    @Override
    public boolean urlLoading(QYWebviewCorePanel qyWebviewCorePanel, WebView webview, String url) {
        // Returning false lets the WebView load the URL itself, so these URLs skip all of the
        // routing below.
        if (qyWebviewCorePanel == null || url.startsWith("iqiyi://mobile")) return false;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if (shouldInterceptUri(uri)) {
            return false;
        }

        // Must come before the general phone-scheme branch, which would otherwise consume this URL
        // without closing the activity.
        if ("iqiyi-phone".equals(scheme) && url.contains("backToPlayer")) {
            finishActivity(qyWebviewCorePanel.activity);
            return true;
        }
        if ("iqiyi".equals(scheme)) {
            return handleIqiyiAction(qyWebviewCorePanel, webview, uri);
        }
        if (scheme.equals("iqiyi-phone")) {
            // The match ignores case. With external=1 the URL falls through to the wtai/tel
            // checks, and it ends up returning false.
            if (!uri.toString().toLowerCase().contains("external=1")) {
                handlePhoneScheme(qyWebviewCorePanel, uri);
                return true;
            }
        }
        if (scheme.equals("wtai")) {
            Uri phoneUri = Uri.parse("tel:" + url.substring(url.indexOf(";") + 1));
            dialPhone(qyWebviewCorePanel, phoneUri);
            return true;
        } else if (scheme.equals("tel")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returns true even when no dialer exists, so the WebView never tries to load a tel
            // URL itself.
            if (intent.resolveActivity(qyWebviewCorePanel.activity.getPackageManager()) != null) {
                qyWebviewCorePanel.activity.startActivity(intent);
            } else {
                WebViewLog.d("CustomWebViewClientImp", "there is no activity to match the intent:", intent.toString());
            }
            return true;
        }
        return false;
    }

    // 注入html标签收集的分享信息
    private void injectShareScript(WebView webview){
        // Each script is wrapped in try/catch, so a missing element, bridge object or page global
        // such as data or share_android fails silently inside the page.
        if(null != webview){
            webview.loadUrl("javascript:try{window.qiyi.getHtmlTitle(document.title);}catch(e){}");
            webview.loadUrl("javascript:try{window.qiyi.getHtmlDesc(document.getElementById('desc').content);}catch(e){}");
            webview.loadUrl("javascript:try{window.qiyi.getHtmlImg(document.getElementById('wx').src);}catch(e){}");
            // 注入 share_android 分享参数
            webview.loadUrl("javascript:try{window.WebviewShare.getShareData(JSON.stringify({" +
                    "\"data\":data," +
                    "\"share_android\":share_android.toString()}))}catch(e){}");
        }
    }

    /**
     * 扩展功能实现
     *
     * @param qyWebviewCorePanel
     * @param webView
     * @return true 表示支持当前行为。false表示不支持当前行为
     */
    private boolean handleIqiyiAction(QYWebviewCorePanel qyWebviewCorePanel, WebView webView, Uri uri) {
        // Keywords are found with indexOf > 0, so a match at position 0 is ignored. Branch order
        // matters: auth_login is tested before login because it contains "login". A URL with both
        // login and register goes to the login branch.
        WebViewLog.i("CustomWebViewClientImp", "doWebViewBtnAction");
        String url = uri.toString();
        if (StringUtils.isEmpty(url)) return false;

        if (url.toLowerCase().indexOf("auth_login") > 0) {
            // only a page on the app's own hosts may hand over a sign-in cookie and the page after it
            if (!CommonOnLineServiceActivity.isQiyiHost(qyWebviewCorePanel.getCurrentUrl())) return true;
            String authcookie = uri.getQueryParameter("authcookie");
            //send auth cookie
            sendAuthCookie(authcookie);
            // The callback page loads in the same WebView after the cookie has been sent.
            String callbackUrl = uri.getQueryParameter("url");
            if (!StringUtils.isEmpty(callbackUrl))
                webView.loadUrl(callbackUrl);
            return true;
        } else if (url.toLowerCase().indexOf("login") > 0) {
            // When the user is already logged in, the branch does nothing and the method returns
            // false.
            if (!ScanAction.isLogin()) {
                Uri passportUri = Uri.parse("iqiyi-phone://com.velreren.video/res?pid=7");
                handlePhoneScheme(qyWebviewCorePanel, passportUri);
                return true;
            }
        } else if (url.toLowerCase().indexOf("register") > 0) {
            Intent intent = new Intent();
            // The implicit action is built from the host app's package name. The current activity
            // is finished right after the passport screen is started.
            intent.setAction("com.iqiyi.intent.action.passport." + qyWebviewCorePanel.activity.getPackageName());
            intent.putExtra("actionid", 4);
            intent.putExtra("registerid", 1);
            qyWebviewCorePanel.activity.startActivity(intent);
            qyWebviewCorePanel.activity.finish();
            return true;
        } else if (url.toLowerCase().indexOf("update") > 0
                || url.toLowerCase().indexOf("refresh_userinfo") > 0) {//刷新授权
            restartPassportActivity(qyWebviewCorePanel);
            return true;
        } else if (url.toLowerCase().indexOf("service") > 0) {
            Uri phoneUri = Uri.parse("tel:5550000000");
            dialPhone(qyWebviewCorePanel, phoneUri);
            return true;

        } else if (url.toLowerCase().indexOf("share") > 0) {
            // Share URLs are consumed and nothing else is done with them.
            return true;
        } else if (url.toLowerCase().indexOf("installrecommend") > 0) {
            String chName = uri.getQueryParameter("ad_name");
            String installUrl = uri.getQueryParameter("ad_link");               // 下载链接
            // Uses -1 as the fallback, so a missing or non-numeric app_id (for example app_id=abc)
            // skips the recommendation below.
            int notifyId = StringUtils.toInt((Object) uri.getQueryParameter("app_id"), -1);

            WebViewLog.i("CustomWebViewClientImp", "chName: ", chName);
            WebViewLog.i("CustomWebViewClientImp", "url: ", installUrl);
            WebViewLog.i("CustomWebViewClientImp", "notifyId: ", notifyId);

            if (!StringUtils.isEmpty(installUrl) && notifyId != -1) {
                // An empty name is replaced by a single space before being passed on.
                chName = StringUtils.isEmpty(chName) ? " " : chName;
                showInstallRecommend(qyWebviewCorePanel, chName, installUrl, notifyId);
            }
            return true;
        }
        return false;
    }

    private void dialPhone(QYWebviewCorePanel qyWebviewCorePanel, Uri phoneUri) {
        WebViewLog.d("CustomWebViewClientImp", "tel uri:", phoneUri.toString());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // The resolveActivity check avoids ActivityNotFoundException and logs instead.
        Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(qyWebviewCorePanel.activity.getPackageManager()) != null) {
            qyWebviewCorePanel.activity.startActivity(intent);
        } else {
            WebViewLog.d("CustomWebViewClientImp", "there is no activity to match the intent:", intent.toString());
        }
    }

    // re-send the current auth cookie to the passport module, then restart the passport activity on success
    private void restartPassportActivity(final QYWebviewCorePanel webviewCorePanel) {
        // The current cookie is read synchronously, then sent again. Only on success is the
        // passport activity started and this one finished, with launch failures caught and logged.
        sendAuthCookieWithCallback(getPassportData(), new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.iqiyi.intent.action.passport." + webviewCorePanel.activity.getPackageName());
                    webviewCorePanel.activity.startActivity(intent);
                    webviewCorePanel.activity.finish();
                } catch (ActivityNotFoundException | IllegalArgumentException ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
        });
    }

    /**
     * 将认证登录种cookies。
     *
     * @param callback
     */
    public static void sendAuthCookieWithCallback(@NonNull String authcookie, @Nullable Callback<UserInfo.LoginResponse> callback) {
        // With a null callback, the one-argument send is used.
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(200);
        passportExBean.authcookie = authcookie;
        if (callback == null) communication.sendDataToModule(passportExBean);
        else communication.sendDataToModule(passportExBean, callback);
    }

    public static String getPassportData() {
        ICommunication passportAction = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(102);
        // Returns the passport module's reply cast to String.
        return (String) passportAction.getDataFromModule(passportExBean);
    }

    private void showInstallRecommend(QYWebviewCorePanel qyWebviewCorePanel, String chName, String installUrl, int notifyId) {
        if (NetworkUtils2.isNetworkAvailable(qyWebviewCorePanel.activity)) {
            Activity activity = qyWebviewCorePanel.activity;
        } else {
            // With no network, only a fixed toast is shown.
            ToastUtils.defaultToast(qyWebviewCorePanel.activity,
                    "\u4eb2\uff0c\u7f51\u7edc\u6709\u70b9\u95ee\u9898\uff0c\u8fc7\u4f1a\u513f\u518d\u8bd5\u8bd5\u5427");
        }
    }

    /**
     * 去掉url中的ua、platform、version、md5、ov参数，并在url后添加share=iqiyi参数。
     */
    private String appendShareTag(String url) {
        String newUrl = RefreshAction.removeParams(url, new String[]{"ua", "platform", "version", "md5", "ov"}, "");
        if (newUrl.contains("?")) {
            if (!newUrl.endsWith("?") && !newUrl.endsWith("&")) newUrl += "&share=iqiyi";
            else newUrl += "share=iqiyi";
        } else {
            newUrl += "?share=iqiyi";
        }
        return newUrl;
    }

    // no-op
    private void handlePhoneScheme(QYWebviewCorePanel qyWebviewCorePanel, Uri uri) {
    }

    private boolean shouldInterceptUri(Uri uri) {
        boolean check = false;

        if (uri != null) {
            if (interceptPaths == null) {
                interceptPaths = new HashSet<>();

                interceptPaths.add("ticket");
                interceptPaths.add("movieticketcoupon");
                interceptPaths.add("show"); //演出票务
                interceptPaths.add("reader");//阅读
                interceptPaths.add("mall"); //商城
                interceptPaths.add("game"); //游戏模块
                interceptPaths.add("appstore"); //下载
                interceptPaths.add("ugc");
                interceptPaths.add("comic"); //漫画
                interceptPaths.add("payment"); //支付
            }

            // A URL matches when it has exactly two segments and the first is register_business;
            // for example /register_business/x returns true.
            List<String> paths = uri.getPathSegments();
            boolean registerBusiness = paths != null && paths.size() == 2;

            if (registerBusiness) {
                if (TextUtils.equals("register_business", paths.get(0))) {
                    registerBusiness = true;
                } else {
                    registerBusiness = false;
                }
            }
            // For a URI with no path, getLastPathSegment gives null, and HashSet.contains(null) is
            // false here.
            check = interceptPaths.contains(uri.getLastPathSegment()) || registerBusiness;
        }

        return check;
    }
}
