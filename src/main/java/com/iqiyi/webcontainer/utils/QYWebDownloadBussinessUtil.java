/*
 * Drives an app-download button on a web page. initParams stores the app's details and builds the
 * download bean that identifies this download to AppDownloadHelper. flushButton turns the button's
 * current status code into a helper action, or reports the current state when the code is 100.
 * registerCallback subscribes to status changes, and every reported state passes through
 * onDownloadStatus, which turns it into a JSON result sent to the page over the js bridge.
 * initParams must run before registerCallback, which reads downloadExBean without a null check,
 * and destroy unregisters the callback and drops the shared state.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iqiyi.webcontainer.webview.WebViewCallbackHost;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * title: 下载业务统一处理类
 * 使用方式：
 * downloadBussiness = new QYWebDownloadBussinessUtil();
 * downloadBussiness.initParams(mContext, testUrl,address, appDownloadUrl,tunnerlData, appIconUrl, appTitle,packageName,this);
 * downloadBussiness.registerCallback(status)--注册回调
 */
public class QYWebDownloadBussinessUtil {
    private String downloadUrl;
    private String pageUrl = "";
    /**
     * Used only when a new download is started for status -2; every other helper call identifies
     * the download by downloadExBean instead.
     */
    private String downloadKey;
    /**
     * Holds only the download URL and package name. It is null before initParams and after
     * destroy, and flushButton does nothing while it is null.
     */
    private AdAppDownloadExBean downloadExBean;
    private String tunnelData;
    private String appName;
    private String appIconUrl;
    private String packageName;
    private WebViewCallbackHost jsBridge;

    /**
     * Only one of callbackStub and downloadCallback is set by a registerCallback call, chosen by
     * AppDownloadHelper.useCommunicationCallback; destroy unregisters whichever is non-null.
     */
    private AdAppDownloadCallback.Stub callbackStub;
    private Callback<AdAppDownloadBean> downloadCallback;

    /**
     * Used to launch the installed app, to start downloads and for the installed check. Clearing
     * it in destroy makes onDownloadStatus drop any status that arrives later.
     */
    private Activity context;

    public void initParams(Activity activity, String url, String key, String downloadUrl, String tunnerlData, String appIconUrl, String appTitle, String packageName, WebViewCallbackHost jsbridge) {
        downloadKey = key;
        context = activity;
        pageUrl = url;
        this.downloadUrl = downloadUrl;
        this.tunnelData = tunnerlData;
        this.appName = appTitle;
        this.appIconUrl = appIconUrl;
        this.packageName = packageName;
        this.jsBridge = jsbridge;

        // A new bean is built on each call, so earlier registrations stay tied to the bean that
        // was current when they were made.
        downloadExBean = new AdAppDownloadExBean();
        downloadExBean.setDownloadUrl(downloadUrl);
        downloadExBean.setPackageName(packageName);
    }

    /**
     * Copies the stored app fields into a Game, which is needed only to start a brand-new
     * download.
     */
    private Game buildGame() {
        Game game = new Game();
        game.appDownloadUrl = this.downloadUrl;
        game.tunnelData = this.tunnelData;
        game.appName = this.appName;
        game.appImgaeUrl = this.appIconUrl;
        game.appPackageName = this.packageName;
        WebViewLog.i("QYWebDownloadBussinessUtil", "new download tast，url = " + game.appDownloadUrl + "tunnelData = " + game.tunnelData + ",icon" + game.appImgaeUrl);
        return game;
    }

    public void flushButton(int status) {

        if (downloadExBean == null || context == null) {
            return;
        }

        // 100 is a query, not an action: the helper's current state goes through the same
        // reporting path as a callback event.
        if (status == 100) {
            //查询当前状态并回传
            onDownloadStatus(AppDownloadHelper.getDownloadStatus(downloadExBean));
        } else {
            WebViewLog.i("QYWebDownloadBussinessUtil", "try flush botton，flush current status");

            switch (status) {
                // -1, 0 and 3 all resume the existing download with an empty string argument.
                // Codes without a case, such as 4 or 5, do nothing.
                case -1:
                case 0:
                case 3:
                    AppDownloadHelper.continueDownload(downloadExBean, "", context);
                    break;
                // A fresh download needs the full Game and the key, not just the bean.
                case -2: // 需要下载
                    AppDownloadHelper.startDownload(downloadKey, buildGame(), "", context);
                    WebViewLog.i("QYWebDownloadBussinessUtil", "");
                    break;
                case 1: //下载中
                    WebViewLog.i("QYWebDownloadBussinessUtil", "");
                    AppDownloadHelper.pauseDownload(downloadExBean);
                    break;
                case 2:
                    AppDownloadHelper.installApp(downloadExBean);
                    break;
                // Launches the installed app. If no launch intent exists for the package, the
                // press does nothing.
                case 6://打开APP
                    if (context != null) {
                        PackageManager packageManager = context.getPackageManager();
                        Intent intent = null;

                        String pkgName = "";
                        // With an empty packageName from initParams, the package name is read from
                        // the helper's status bean; if that is empty too, no intent is looked up.
                        if (StringUtils.isEmpty(this.packageName)) {
                            pkgName = AppDownloadHelper.getDownloadStatus(downloadExBean).getPackageName();
                        } else {
                            pkgName = this.packageName;
                        }

                        if (!StringUtils.isEmpty(pkgName)) {
                            intent = packageManager.getLaunchIntentForPackage(pkgName);
                        }
                        if (intent != null) {
                            context.startActivity(intent);
                        }

                    } else {
                        WebViewLog.i("QYWebDownloadBussinessUtil", "status = STATUS_INSTALL_COMPLETE and mContext == null");
                    }
                    break;
            }
        }
    }

    /**
     * 注册业务回调函数，这里状态为注册时状态，回调里将是变更后的状态
     *
     * @param status 注册时状态
     */
    public void registerCallback(int status) {

        // Picks between the communication Callback and the AdAppDownloadCallback stub; both
        // forward successful status beans to onDownloadStatus.
        if (AppDownloadHelper.useCommunicationCallback()) {
            downloadCallback = new Callback<AdAppDownloadBean>() {

                @Override
                public void onFail(Object ex) {
                    // A failure reaches the page as result 0 with an empty data object, so the
                    // page receives no status for it.
                    JSONObject dataJsObj = new JSONObject();
                    jsBridge.sendResult(wrapResult(dataJsObj, 0), true);

                    super.onFail(ex);
                }

                @Override
                public void onSuccess(AdAppDownloadBean downloadBean) {
                    onDownloadStatus(downloadBean);
                }
            };
            WebViewLog.d("QYWebDownloadBussinessUtil", "registerCallback: callback: " + downloadCallback.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl() + ",: url: " + pageUrl + ", ：status" + status);
            AppDownloadHelper.registerCallback(downloadExBean, downloadCallback);
        } else {
            callbackStub = new AdAppDownloadCallback.Stub() {
                @Override
                public void callback(AdAppDownloadBean downloadBean) {
                    onDownloadStatus(downloadBean);
                }
            };
            WebViewLog.d("QYWebDownloadBussinessUtil", "registerCallback: callback: " + callbackStub.hashCode() + ": downloadurl: " + downloadExBean.getDownloadUrl() + ",: url: " + pageUrl + ", ：status" + status);
            AppDownloadHelper.registerCallback(downloadExBean, callbackStub);
        }
    }

    /**
     * Builds {"data": dataJsObj, "result": successCode}: 1 for status reports and 0 for failure.
     */
    private JSONObject wrapResult(JSONObject dataJsObj, int successCode) {
        return JsonUtils.toJsonObject(Arrays.asList("data", "result"), Arrays.<Object>asList(dataJsObj, successCode));
    }

    /**
     * 业务回调方法，返回当前状态
     */
    private void onDownloadStatus(AdAppDownloadBean downloadBean) {
        // Drops events that arrive after destroy, which nulls context, or before a bridge is set.
        if (downloadBean == null || jsBridge == null || context == null) {
            return;
        }

        JSONObject dataJsObj = new JSONObject();
        WebViewLog.i("QYWebDownloadBussinessUtilXYZ", downloadBean.getStatus() + "progress:" + downloadBean.getProgress());
        int mStatus = downloadBean.getStatus();
        WebViewLog.i("QYWebDownloadBussinessUtil", "current status" + downloadBean.getStatus() + " ,current progress:" + downloadBean.getProgress() + " ,current downloadurl: " + (StringUtils.isEmpty(downloadBean.getDownloadUrl()) ? "" : downloadBean.getDownloadUrl()));

        try {
            dataJsObj.put("status", downloadBean.getStatus());
            // Empty or null package names and URLs are sent as "" so the page always sees the
            // keys.
            dataJsObj.put("mPackageName", (StringUtils.isEmpty(downloadBean.getPackageName()) ? "" : downloadBean.getPackageName()));
            dataJsObj.put("mAppDownloadUrl", (StringUtils.isEmpty(downloadBean.getDownloadUrl()) ? "" : downloadBean.getDownloadUrl()));
        } catch (JSONException e) {
            WebViewLog.e("QYWebDownloadBussinessUtil", e);
        }

        //获取当前下载的进度
        if (mStatus == 1 || mStatus == 0) {
            try {
                dataJsObj.put("progress", downloadBean.getProgress());
            } catch (JSONException e) {
                WebViewLog.e("QYWebDownloadBussinessUtil", e);
            }
        }
        // An installed package overrides whatever status the bean reported. For example, a bean
        // with status 2 is sent to the page as 6 when the package from initParams is already
        // installed, so the button offers to open the app. The check uses the stored packageName,
        // not the bean's.
        if (AppInstallChecker.isAppInstalled(context, packageName)) {
            try {
                dataJsObj.put("status", 6);
            } catch (JSONException e) {
                WebViewLog.e("QYWebDownloadBussinessUtil", e);
            }
        }
        jsBridge.sendResult(wrapResult(dataJsObj, 1), true);
    }

    /**
     * Unregisters with the current bean, then clears the callbacks, bean and activity. After this,
     * flushButton returns early and onDownloadStatus ignores events. registerCallback needs
     * initParams to run again first, since it reads the bean directly.
     */
    public void destroy() {
        if (downloadCallback != null && downloadExBean != null) {
            WebViewLog.d("QYWebDownloadBussinessUtil", "destroy: callback : " + downloadCallback.hashCode() + ": url: " + downloadExBean.getDownloadUrl());
            AppDownloadHelper.unregisterCallback(downloadExBean, downloadCallback);
        }
        if (callbackStub != null && downloadExBean != null) {
            WebViewLog.d("QYWebDownloadBussinessUtil", "destroy: callback : " + callbackStub.hashCode() + ": url: " + downloadExBean.getDownloadUrl());
            AppDownloadHelper.unregisterCallback(downloadExBean, callbackStub);
        }
        if (downloadCallback != null) {
            downloadCallback = null;
        }
        if (callbackStub != null) {
            callbackStub = null;
        }
        if (downloadExBean != null) {
            downloadExBean = null;
        }
        if (context != null) {
            context = null;
        }
    }

}
