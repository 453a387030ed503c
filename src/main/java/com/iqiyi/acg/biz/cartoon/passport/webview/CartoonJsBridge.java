/*
 * Gives the common web-view JavaScript bridge a concrete subclass whose handlers do nothing: every
 * void override returns at once and ignores its arguments, and both String getters return null.
 * The class keeps no field or state, so calls can arrive in any order and leave nothing behind.
 * Any page action routed to this bridge therefore has no effect on the host, whether it concerns
 * menus, sharing, app installs, sensors or payments.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import app.bridge.model.ModuleMarker;

import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.AbsCommonJsBridge;

public class CartoonJsBridge extends AbsCommonJsBridge {
    /**
     * Takes the parameter string and discards it, so no request URL results from this call.
     */
    @Override
    protected void buildRequestUrl(String param) {
    }

    @Override
    protected void showMenu(JSONObject data) {

    }

    @Override
    protected void hideMenu(JSONObject data) {

    }

    @Override
    protected void onShare(JSONObject data) {

    }

    @Override
    protected void share(JSONObject data) {

    }

    @Override
    protected void uploadVideo(JSONObject data) {

    }

    @Override
    protected void syncData(JSONObject data) {

    }

    @Override
    public void getDeviceId() {

    }

    @Override
    protected void updateUserAuthCookie(JSONObject data) {

    }

    @Override
    protected void setTitle(String title) {

    }

    @Override
    protected void login(String callback) {

    }

    @Override
    public void openCameraCaptureVideo(JSONObject data) {

    }

    @Override
    public void closeTimer() {

    }

    @Override
    public void clickSendPingback() {

    }

    @Override
    protected void initPage() {

    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void closePage(JSONObject data) {

    }

    /**
     * Returns null rather than a cookie, so any caller of this bridge's cookie getter receives
     * null, never an empty string.
     */
    @Override
    public String getTauthCookie() {
        return null;
    }

    @Override
    public void openOPPOAppStore(JSONObject data) {

    }

    @Override
    public void openVIVOAppStore(JSONObject data) {

    }

    @Override
    protected void scanQRCode() {

    }

    @Override
    protected void loadPage(JSONObject data) {

    }

    @Override
    public void openUrl(Context context, String url,ModuleMarker marker) {

    }

    /**
     * Returns null for the switch as well and ignores the given context.
     */
    @Override
    public String getTauthcookieSwitch(Context context) {
        return null;
    }

    @Override
    protected void installApp(JSONObject data) {

    }

    @Override
    protected void downloadApp(JSONObject data) {

    }

    @Override
    protected void openApp(JSONObject data) {

    }

    @Override
    protected void downloadPlugin(JSONObject data) {

    }

    @Override
    protected void statusPlugin(JSONObject data) {

    }

    @Override
    public void isAPKExists(JSONObject data) {

    }

    @Override
    protected void statusApp(JSONObject data) {

    }

    /**
     * Keeps no reference to the WebView or Activity it is handed, so nothing here outlives the
     * page.
     */
    @Override
    public void openBaiduVoice(WebView webView, Activity activity) {

    }

    @Override
    public void stopBaiduVoice() {

    }

    @Override
    public void openGyroscope(JSONObject data) {

    }

    @Override
    public void stopGyroscope() {

    }

    @Override
    protected void charge(JSONObject data) {

    }

    @Override
    public void openPlayer(JSONObject data) {

    }

    @Override
    public void addEventCalendar(JSONObject data) {

    }

    @Override
    public void getCoordinates() {

    }
}
