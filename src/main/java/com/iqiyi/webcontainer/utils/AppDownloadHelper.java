package com.iqiyi.webcontainer.utils;

import android.app.Activity;

import com.iqiyi.webview.log.WebViewLog;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The web pages' app downloads, through the app's ad-app download module ("adappdownload"): start,
 * pause, resume and install a download, its current state, and listeners of its state. The module
 * is in this process when it registered itself here; otherwise it runs in its own process and
 * state listeners are binder callbacks.
 */
public class AppDownloadHelper {
    private static final String TAG = "AppDownloadHelper";
    private static final String MODULE = "adappdownload";

    private AppDownloadHelper() {
    }

    private static IAdAppDownload module() {
        return ModuleManager.getModule(MODULE, IAdAppDownload.class);
    }

    /** True when the download module runs in this process: its listeners are plain callbacks. */
    public static boolean useCommunicationCallback() {
        return ModuleCenter.getInstance().getModule(MODULE) != null;
    }

    public static AdAppDownloadBean getDownloadStatus(AdAppDownloadExBean exBean) {
        return module().getDataByUrlOrPackageName(exBean);
    }

    public static void startDownload(String url, Game game, String block, Activity activity) {
        WebViewLog.d(TAG, "start download ", url);
        module().startDownloadTask(url, game, block, activity);
    }

    public static void continueDownload(AdAppDownloadExBean exBean, String block, Activity activity) {
        module().resumeDownloadTask(exBean, block, activity);
    }

    public static void pauseDownload(AdAppDownloadExBean exBean) {
        module().pauseDownloadTask(exBean);
    }

    public static void installApp(AdAppDownloadExBean exBean) {
        module().installApp(exBean);
    }

    public static AdAppDownloadBean registerCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        return module().registerCallback(exBean, callback);
    }

    public static AdAppDownloadBean registerCallback(AdAppDownloadExBean exBean, AdAppDownloadCallback.Stub callback) {
        return module().registerCallbackNew(exBean, callback);
    }

    public static void unregisterCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        module().unRegisterCallback(exBean, callback);
    }

    public static void unregisterCallback(AdAppDownloadExBean exBean, AdAppDownloadCallback.Stub callback) {
        module().unRegisterCallbackNew(exBean, callback);
    }
}
