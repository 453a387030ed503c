/*
 * Gives a complete bridge in which every method is a stub. Getters return null, yes/no checks
 * return false, and request, tracking, navigation and sharing methods do nothing. Besides the
 * abstract methods of AbsBaseLineBridge, it defines the methods that come from the interfaces the
 * base class implements, such as getUserCookie and getDeviceId. Because it is not abstract, a host
 * can use it as it is or subclass it and override only what it supports. None of the promises
 * passed in here are ever settled.
 */
package com.velreren.qyreact.baseline;

import android.content.Context;

import com.facebook.react.bridge.Promise;

import java.util.Map;

import org.json.JSONObject;

/**
 * RN端baseline模块的默认实现
 */
public class ReactBaseLineBridge extends AbsBaseLineBridge {

    // **************************************************************************************//
    // *************************************cookie**************************************//
    // **************************************************************************************//

    @Override
    public String getUserCookie() {
        // null means no cookie is available.
        return null;
    }

    @Override
    public String getDeviceId(Context context) {
        // DeviceInfoService.getDeviceId returns this value unchanged, so JavaScript callers
        // receive null.
        return null;
    }

    @Override
    public String getQiyiId(Context context) {
        return null;
    }

    @Override
    public String getDFP() {
        return null;
    }

    @Override
    public String getEncryptedDeviceId(Context context) {
        return null;
    }
    @Override
    public String getDeviceType() {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }


    // **************************************************************************************//
    // *************************************userinfo**************************************//
    // **************************************************************************************//
    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getUserIcon() {
        return null;
    }

    @Override
    public boolean isVip() {
        // Like isLogin below, this always returns false, whatever getUserId returns.
        return false;
    }


    @Override
    public boolean isLogin() {
        // With the defaults the user always appears logged out.
        return false;
    }
    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public String getBalance() {
        return null;
    }

    // **************************************************************************************//
    // *************************************环境参数**************************************//
    // **************************************************************************************//

    @Override
    public boolean isTestServer() {
        // DeviceInfoService.isTestServer reports exactly this value.
        return false;
    }

    @Override
    public Map<String, String> getSecurityHeaderInfo(Context context) {
        // Returns null rather than an empty map, so callers must check for null before reading
        // headers.
        return null;
    }

    // **************************************************************************************//
    // *************************************request**************************************//
    // **************************************************************************************//

    @Override
    public void get(String url, JSONObject keys, JSONObject param, Promise promise) {

    }

    /**
     * Like get above, this leaves the promise unsettled, so a JavaScript await on it does not
     * complete unless a subclass overrides this method.
     */
    @Override
    public void post(String url, JSONObject keys, JSONObject param, Promise promise) {

    }

    /**
     * Nothing is tracked here, so there is no request to cancel, and the promise stays unsettled.
     */
    @Override
    public void cancelRequest(String tag, Promise promise) {

    }

    /**
     * The data string is ignored and the promise is left unsettled.
     */
    @Override
    public void callApi(Context context, String data, Promise promise) {

    }

    @Override
    public String getAppVersion(Context context) {
        return null;
    }

    /**
     * Called through BaseLineService.advancedInit. It has no work to do here.
     */
    @Override
    public void advancedInit() {

    }

    /**
     * The callback promise is never settled, so JavaScript waiting for the config data does not
     * receive a result.
     */
    @Override
    public void getCardV3ConfigData(final Context context, final Promise callback) {

    }

    @Override
    public void sendCardShowPingback(Context context, String rpage, String block, boolean isEnd) {

    }

    /**
     * pageId arrives in the base method's pageUrl position. BaseLineService.sendPageViewPingback
     * passes its own pageId argument into that slot.
     */
    @Override
    public void sendPageViewPingback(Context context, String pageId, boolean isAuto) {

    }

    @Override
    public String createCardCommonParams(Context context, String initProps) {
        // No common parameters are built, and the initProps string is ignored.
        return null;
    }

    @Override
    public void flushCupidPingback(Context context) {

    }


    @Override
    public void openUrl(Context context, String url, Promise callback) {

    }

    @Override
    public void share(Context context, JSONObject jsonObject, Promise callback) {

    }

    /**
     * BaseLineService.handleEvent hands this false straight back to its caller.
     */
    @Override
    public boolean handleEvent(Context context, String actionName, String from_type, String from_subtype, String from_subtypes, String from_block, boolean withEventCallback) {
        return false;
    }

    @Override
    public void track(String rPage, String block, String rseat, String aparams, String trackString) {

    }

     @Override
        public String getAppType(Context context) {
             // DeviceInfoService.getAppType returns this null unchanged.
             return null;
         }

    @Override
    public String getProvider(Context context) {
        // DeviceInfoService.getProvider returns this null unchanged.
        return null;
    }

    /**
     * 获取2g 3g 4g wifi
     */
    @Override
    public String getNetWorkType(Context context) {
        // Returns null, not one of the MOBILE_* codes. Callers therefore cannot count on getting
        // even MOBILE_OTHER.
        return null;
    }
}
