/*
 * Declares the download operations of IAdAppDownload again under a separate module,
 * "adappdownload_webview", with its own module id. Tasks start from a URL and Game, possibly with
 * a block and Activity. They are then paused, resumed, deleted, installed or looked up through an
 * AdAppDownloadExBean, while AdAppDownloadBean carries status back and Callback delivers updates.
 * PluginCenterExBean drives the single and bulk update calls.
 */
package org.velreren.video.module.api.adappdownload;

import android.app.Activity;
import android.support.annotation.Keep;

import java.util.List;

import org.velreren.android.corejar.model.Game;
import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * Every method here has the same id, MethodType and parameter list as its counterpart in
 * IAdAppDownload. The ones absent are the mobile-network switch (4112, 4113) and the IBinder
 * register and unregister pair (4120, 4121). As a result, callers of this module have only the
 * Callback form for progress and cannot read or change the mobile-network setting through it.
 */
@ModuleApi(id = 150994944, name = "adappdownload_webview")
@Keep
public interface IAdAppDownloadWebview {
    /**
     * 开始下载
     * @param url
     * @param game
     */
    @Method(id = 4097, type = MethodType.SEND)
    void startDownloadTask(String url, Game game);

    /**
     * 暂停下载
     * @param exbean
     */
    @Method(id = 4098, type = MethodType.SEND)
    void pauseDownloadTask(AdAppDownloadExBean exbean);

    /**
     * 回复下载
     * @param exbean
     */
    @Method(id = 4099, type = MethodType.SEND)
    void resumeDownloadTask(AdAppDownloadExBean exbean);

    /**
     * 取消，删除下载
     * @param exbean
     */
    @Method(id = 4100, type = MethodType.SEND)
    void deleteDownloadTask(AdAppDownloadExBean exbean);

    /**
     * 安装程序
     * @param exbean
     */
    @Method(id = 4101, type = MethodType.SEND)
    void installApp(AdAppDownloadExBean exbean);

    /**
     * 获取所有app下载信息
     */
    @Method(id = 4102, type = MethodType.GET)
    List<AdAppDownloadBean> getAllAdAppList();

    /**
     * 通过app下载链接或包名获取下载信息
     * @param exbean
     */
    @Method(id = 4103, type = MethodType.GET)
    AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean exbean);

    /**
     * 注册回调
     * @param exbean
     * @param callback
     */
    @Method(id = 4104, type = MethodType.GET)
    AdAppDownloadBean registerCallback(AdAppDownloadExBean exbean, Callback<AdAppDownloadBean> callback);

    /**
     * 解除注册回调
     * @param exbean
     * @param callback
     */
    @Method(id = 4105, type = MethodType.SEND)
    void unRegisterCallback(AdAppDownloadExBean exbean, Callback<AdAppDownloadBean> callback);

    /**
     * 开始下载,android 4,4以上可以传入，不能传入null
     * @param url
     * @param game
     * @param block
     * @param activity
     */
    @Method(id = 4106, type = MethodType.SEND)
    void startDownloadTask(String url, Game game, String block, Activity activity);

    /**
     * 恢复下载,android 4,4以上可以传入，不能传入null
     * @param exbean
     * @param block
     * @param activity
     */
    @Method(id = 4107, type = MethodType.SEND)
    void resumeDownloadTask(AdAppDownloadExBean exbean, String block, Activity activity);

    /**
     * 更新下载（独立进程）
     * @param exbean
     */
    @Method(id = 4108, type = MethodType.SEND)
    void updateData(PluginCenterExBean exbean);

    /**
     * 更新所有下载（独立进程）
     * @param exbean
     */
    @Method(id = 4109, type = MethodType.SEND)
    void updateAllData(PluginCenterExBean exbean);
}
