/*
 * Supplies the React Native layer with host values through one override per question. Identity,
 * device, network and app values are read from static helpers on each call, login and user fields
 * come from the passport utilities, and VIP state comes from the user info helper. No state is
 * kept between calls, so the methods can be called in any order. Only openUrl settles the promise
 * it is given, and it does so from router callbacks.
 */
package com.iqiyi.acg.rn;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.iqiyi.acg.rn.biz.utils.HrnPassportUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.security.EncryptUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.qyreact.baseline.AbsBaseLineBridge;
import com.velreren.qyreact.utils.PatchDownloadParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DeviceUtils;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Host-side implementation of the React Native baseline bridge; device and app values come from
 * the shared context helpers and the signed-in user's from the app's user info, while the other
 * account, pingback and request hooks return fixed values or do nothing here.
 */
public class BaseLineBridge extends AbsBaseLineBridge {

    public static final String TAG = "BaseLineBridge";

    @Override
    public String getQiyiId(Context context) {
        return QyContext.getQiyiId();
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceUtils.getQyIdV2(context);
    }

    @Override
    public String getEncryptedDeviceId(Context context) {
        // Encrypts the same value that getDeviceId returns, so both ids describe the same device.
        return EncryptUtils.encrypt(getDeviceId(context));
    }

    @Override
    public String getDeviceType() {
        // The client property alone decides the label, and any client that is not a phone is
        // reported as a pad.
        boolean isPhone = QYProperties.isClientPhone();
        return isPhone ? "GPhone" : "GPad";
    }

    @Override
    public String getDFP() {
        // Asks the fingerprint module for its data using a request bean that carries the
        // application context. The result is cast to String, so a result of any other type throws
        // ClassCastException here.
        FingerPrintExBean ebean = new FingerPrintExBean(101);
        ebean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(ebean);
    }

    @Override
    public String getNetWorkType(Context context) {
        // Maps each known status to a numeric code string: MOBILE_4G gives "7", WIFI gives "1" and
        // OFF gives "0". A status outside the six listed, including null, reaches the last branch
        // and returns null.
        NetworkStatus status = NetworkUtils2.getNetworkStatus(context);

        String netWorkType;
        if(status == NetworkStatus.OFF){
            netWorkType = "0";
        }else if(status == NetworkStatus.MOBILE_2G){
            netWorkType = "5";
        }else if(status == NetworkStatus.MOBILE_3G){
            netWorkType = "6";
        }else if(status == NetworkStatus.MOBILE_4G){
            netWorkType = "7";
        }else if(status == NetworkStatus.WIFI){
            netWorkType = "1";
        }else if(status == NetworkStatus.OTHER){
            netWorkType = "-1";
        }else{
            netWorkType = null;
        }
        return netWorkType;
    }

    @Override
    public String getChannel() {
        return AppConstants.param_mkey_phone;
    }

    @Override
    public String getAppType(Context context) {
        return ApkInfoUtil.isPpsPackage(context) ? "pps" : "iqiyi";
    }

    @Override
    public String getAppVersion(Context context) {
        // String.valueOf turns a null version name into the text "null" rather than returning
        // null.
        return String.valueOf(PackageUtils.getVersionName(context));
    }

    @Override
    public boolean isLogin() {
        // Login state and the user name, id and icon come from the passport utilities, while isVip
        // reads the user info helper instead.
        return HrnPassportUtils.isLogin();
    }

    @Override
    public boolean isVip() {
        return UserInfoHelper.isVipValid();
    }

    @Override
    public String getUserName() {
        return HrnPassportUtils.getUserName();
    }

    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getUserId() {
        return HrnPassportUtils.getUserId();
    }

    @Override
    public String getUserIcon() {
        return HrnPassportUtils.getUserIcon();
    }

    @Override
    public String getBalance() {
        return "TODO";
    }

    @Override
    public String getUserCookie() {
        return "";
    }

    @Override
    public String getProvider(Context context) {
        // Takes the operator enum constant's name and removes every underscore, so a constant
        // named A_B is reported as "AB".
        return OperatorUtil.getOperatorType(context).name().replace("_", "");
    }

    @Override
    public PatchDownloadParam getPatchDownloadParam(Context context) {
        // Pairs a fixed id string with the value from getQiyiId; the context is passed along, but
        // getQiyiId does not use it.
        return new PatchDownloadParam("11120", getQiyiId(context));
    }

    @Override
    public boolean isTestServer() {
        return false;
    }

    /**
     * The promise is resolved once the page opens and rejected on failure, and a null
     * promise is tolerated.
     */
    @Override
    public void openUrl(Context context, String url, final Promise promise) {
        // The router reports the outcome through these callbacks. Distinct reject codes let the JS
        // side tell an unknown route apart from a failed open.
        ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {
            @Override
            public void beforeOpen(Context context, String path) {

            }

            @Override
            public void afterOpen(Context context, String path) {
                if(promise != null){
                    // Resolves with no value, so JS learns only that the page opened.
                    promise.resolve(null);
                }
            }

            @Override
            public void notFound(Context context, String path) {
                if(promise != null){
                    promise.reject("pageNotFound", new ActivityNotFoundException());
                }
            }

            @Override
            public void error(Context context, String path, Throwable t) {
                if(promise != null){
                    // The router's Throwable is not passed on: JS always receives this fixed
                    // IllegalAccessException, whatever the real cause.
                    promise.reject("openError", new IllegalAccessException("open new page failure,please check your url"));
                }
            }
        });
    }

    @Override
    public String createCardCommonParams(Context context, String params) {
        return "";
    }

    @Override
    public void sendCardShowPingback(Context context, String cardID, String showID, boolean isLast) {

    }

    @Override
    public void sendPageViewPingback(Context context, String pageName, boolean needSendBlock) {

    }

    @Override
    public void flushCupidPingback(Context context) {

    }

    @Override
    public void callApi(Context context, String path, Promise promise) {

    }

    @Override
    public void share(Context context, JSONObject shareObj, Promise promise) {

    }

    @Override
    public void get(String url, JSONObject params, JSONObject callBack, Promise promise) {

    }

    @Override
    public void post(String url, JSONObject params, JSONObject callBack, Promise promise) {

    }

    @Override
    public void cancelRequest(String url, Promise promise) {

    }

    @Override
    public void advancedInit() {

    }

    @Override
    public void track(String event, String page, String block, String e, String data) {

    }

    @Override
    public boolean handleEvent(Context context, String event, String fromPage, String fromSubtype, String fromSubtypes, String fromBlock, boolean withEventCallback) {
        // Every event is reported as handled without any action being taken.
        return true;
    }

    @Override
    public Map<String, String> getSecurityHeaderInfo(Context context) {
        // A new empty map is returned on each call, so a caller can add to it without affecting
        // later calls.
        return new HashMap<>();
    }

    @Override
    public void getCardV3ConfigData(Context context, Promise promise){}
}
