/*
 * Gives static entry points for the common bridge features: init, theme, language, tracking,
 * pingbacks, URLs, sharing, events and card config. Each method passes its arguments through
 * unchanged to the object returned by the inherited getBridge(), and returns that object's result
 * as it is. It adds no state, checks or defaults of its own, so null results and unsettled
 * promises from the bridge reach the caller directly.
 */
package com.velreren.qyreact.baseline.services;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velreren.qyreact.container.view.QYReactView;

import org.json.JSONObject;

/**
 * Only static methods are defined here. The bridge lookup comes from SimpleService.
 */
public class BaseLineService extends SimpleService {

    public static void advancedInit() {
        getBridge().advancedInit();
    }


    /**
     * 获取当前主题
     */
    public static WritableMap getCurrentTheme() {
        return getBridge().getCurrentTheme();
    }

    /**
     * 获取区域的模式字串
     */

    public static String getAreaModeString() {
        return getBridge().getAreaModeString();
    }

    /**
     * 获取系统语言的字串
     */
    public static String getSysLangString() {
        return getBridge().getSysLangString();
    }

    /**
     * 埋点接口
     *
     * @param rPage       rPage
     * @param block       block
     * @param rseat       rseat
     * @param btype       btype
     * @param aparammater aparammater
     */
    public static void track(String rPage, String block, String rseat, String btype, String aparammater) {
        // The arguments map by position: btype lands in the bridge's aparams parameter and
        // aparammater in its trackString parameter.
        getBridge().track(rPage, block, rseat, btype, aparammater);
    }


    /**
     * 进入页面的Pingback统计
     */
    public static void sendPageViewPingback(Context context, String pageId, boolean isAuto) {
        // pageId fills the bridge method's pageUrl parameter.
        getBridge().sendPageViewPingback(context, pageId, isAuto);
    }


    public static void sendCardShowPingback(Context context, String rpage, String block, boolean isEnd) {
        // isEnd is passed to the bridge unchanged.
        getBridge().sendCardShowPingback(context, rpage, block, isEnd);
    }

    /**
     * 获取原始的Context
     *
     * @param context
     */
    public static Context getOriginalContext(Context context) {
        // With the base default this returns the context that was passed in.
        return getBridge().getOriginalContext(context);
    }

    /**
     * 给cupid发送打点事件
     *
     * @param context
     */
    public static void flushCupidPingback(Context context) {
        getBridge().flushCupidPingback(context);
    }

    /**
     * 打开URL
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void openUrl(Context context, String url, Promise callback) {
        // The bridge decides when the callback promise is settled.
        getBridge().openUrl(context, url, callback);
    }

    /**
     * 分享
     *
     * @param context
     * @param jsonObject
     * @param callback
     */
    public static void share(Context context, JSONObject jsonObject, Promise callback, DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter) {
        // Calls the four-argument share. Its base default does nothing, and ReactBaseLineBridge
        // overrides only the three-argument form, so with that bridge this call has no effect.
        getBridge().share(context, jsonObject, callback, mEventEmitter);
    }

    public static boolean handleEvent(Context context, String actionName, String from_type, String from_subtype, String from_subtypes, String from_block,boolean withEventCallback) {
        // All seven arguments are forwarded in the same order, and the bridge's boolean comes back
        // unchanged.
        return getBridge().handleEvent(context, actionName, from_type, from_subtype,from_subtypes,from_block,withEventCallback);
    }

    /**
     * 取得大V3配置数据
     *
     * @param context
     * @param callback callback
     */
    public static void getCardV3ConfigData(Context context, Promise callback) {
        // Whether the callback is settled depends entirely on the bridge.
        getBridge().getCardV3ConfigData(context, callback);
    }

    /***************************************分发给原生*************************************/
    public static void dispatchEvent(Context context, ReadableMap params, QYReactView reactView) {
        // The base default ignores the event, so native handling happens only if the host
        // overrides dispatchEvent.
        getBridge().dispatchEvent(context, params, reactView);
    }
}
