/*
 * Defines what the host app must supply so React Native pages can reach native features: tracking,
 * opening URLs, sharing, events, login, themes and patch download settings. Abstract methods must
 * be written by each host subclass. The other methods fall back to null, to the given context, or
 * to doing nothing, so a host overrides only what it supports. The static services in the services
 * package forward their calls to a bridge that they get through getBridge().
 */
package com.velreren.qyreact.baseline;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.utils.PatchDownloadParam;
import com.velreren.qyreact.utils.PatchUtil;

import org.json.JSONObject;

/**
 * RN baseline的桥接基类，由宿主实现具体方法
 */
public abstract class AbsBaseLineBridge implements IDeviceInfoBridge, IUserInfoBridge, IRequestBridge {

    /**
     * Connection kinds are kept as string codes (disconnected, Wi-Fi, 2G, 3G, 4G, other), so
     * callers compare them as text. MOBILE_OTHER is "-1" as a string, not as a number.
     */
    public static final String MOBILE_DISCONNECT = "0";
    public static final String MOBILE_WIFI = "1";
    public static final String MOBILE_2G = "5";
    public static final String MOBILE_3G = "6";
    public static final String MOBILE_4G = "7";
    public static final String MOBILE_OTHER = "-1";

    // **************************************************************************************//
    // *************************************共性方法**************************************//
    // **************************************************************************************//

    /**
     * 获取原始的Context，默认返回传入的context
     * @param context
     */
    public Context getOriginalContext(Context context) {
        // The default hands back the same object it was given. A host that wraps its contexts can
        // override this to return a different one.
        return context;
    }

    /**
     * Reached through BaseLineService.advancedInit. Every concrete bridge must define it, even as
     * an empty body.
     */
    public abstract void advancedInit();

    /**
     * 获取当前主题
     */
    public WritableMap getCurrentTheme() {
        // A null result means no theme is supplied, so callers must be ready for null.
        return null;
    }

    /**
     * 获取区域的模式字串
     */

    public String getAreaModeString() {
        return null;
    }

    /**
     * 获取系统语言的字串
     */
    public String getSysLangString() {
        return null;
    }

    /**
     * 进入页面的Pingback统计
     *
     * @param context
     * @param pageUrl
     * @param isAutoPingback
     */
    public abstract void sendPageViewPingback(Context context, String pageUrl, boolean isAutoPingback);


    /**
     * By default the error and the throwable are dropped without any report.
     */
    public void reportRNException(String errorMsg, Throwable tr) {

    }

    /**
     * 取得卡片大V3配置数据
     *
     * @param context
     * @param callback
     */
    public abstract void getCardV3ConfigData(Context context, Promise callback);

    /**
     * 获取de串
     */
    public String getDe() {
        return null;
    }

    /**
     * @return Mkey
     */
    public String getMkey() {
        return null;
    }

    /**
     * 设置Toast
     *
     * @param context
     * @param message
     */
    public void makeToast(Context context, String message) {

    }

    /**
     * rpage, block and isEnd are passed through to the host's implementation unchanged.
     */
    public abstract void sendCardShowPingback(Context context, String rpage, String block, boolean isEnd);

    /**
     * 打开URL
     *
     * @param context
     * @param url
     * @param callback
     */
    public abstract void openUrl(Context context, String url, Promise callback);


    /**
     * 分享
     *
     * @param jsonObject
     * @param callback
     */
    public abstract void share(Context context ,JSONObject jsonObject, Promise callback);

    /**
     * 调用分享 增加eventEmitter的分享
     *
     * @param jsonObject
     * @param promise
     * @param eventEmitter
     */
    public void share(Context context,JSONObject jsonObject, Promise promise, DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter) {
    }

    /**
     * The returned boolean comes straight from the host's implementation. The default bridge
     * returns false.
     */
    public abstract boolean handleEvent(Context context, String actionName, String from_type, String from_subtype, String from_subtypes, String from_block,boolean withEventCallback);

    /**
     * 以键值对形式的方式来进行埋点
     *
     * @param rPage       rPage
     * @param block       block
     * @param rseat       rseat
     * @param aparams     aparams
     * @param trackString trackString
     */
    public abstract void track(String rPage, String block, String rseat, String aparams, String trackString);

    /**
     * The default body never resolves or rejects the promise.
     */
    public void login(Context context, int loginSrc, boolean isSmallLogin, String from, Promise promise) {

    }

    /**
     * app logout
     */
    public void logout() {

    }

    /**
     * 分发事件，用于原生事件分发
     *
     * @param context
     * @param params
     * @param reactView
     */
    public void dispatchEvent(Context context, ReadableMap params, QYReactView reactView) {

    }

	/**
	 * 给cupid发送打点事件
	 *
	 * @param context
	 */
    public abstract void flushCupidPingback(Context context);

    /**
     * 预下载基础bundle包
     */
    public void prepareBaseBundle(PatchUtil.ReactPatchCallback<String> callback) {
        
    }

    /**
     * 获取一些下载补丁信息
     * @param context
     */
    public PatchDownloadParam getPatchDownloadParam(Context context) {
        // A null result means the host gives no patch download parameters.
        return null;
    }

    /**
     * 获取平台标识
     */
    public String qosPlatform() {
        // The default gives no platform identifier.
        return null;
    }

}
