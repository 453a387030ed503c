/*
 * Answers the player's questions about the device, each from one of four sources:
 * NetWorkTypeUtils, the Android system (Build, Locale, TimeZone, display metrics, telephony, a
 * system property), QyContext's ids, or a fixed empty string. The class keeps no state, so every
 * call reads its value again. Methods that need system services take the caller's Context, and the
 * rest read global values.
 */
package org.teldetix.video.adapter.bridge;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;

import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.context.QyContext;

import java.util.Locale;
import java.util.TimeZone;

/**
 * PLAYER 和 设备信息 的对接类: the device's ids and properties for the player, from the app's
 * context (QyContext) and the system.
 */
public class PlayerExtraAdapter implements DeviceIdAdapter {

    @Override
    public String getNetworkType(Context context) {
        return NetWorkTypeUtils.getNetWorkType(context);
    }

    @Override
    public String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels, as the resources report them now, joined by "*": 1080 by
        // 2340 gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    @Override
    public String getCpuInfo(Context context) {
        // The first supported ABI is the device's preferred one, for example "arm64-v8a"; a null
        // or empty array gives "".
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    @Override
    public String getDisplayInfo(Context context) {
        // Only the density is given here, for example "480", not a size.
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    @Override
    public String getLanguage(Context context) {
        // Language code of the default locale: zh_CN gives "zh".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getTimeZone(Context context) {
        // Zone id of the default time zone, for example "Asia/Shanghai".
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator name both give "".
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    @Override
    public String getDeviceName(Context context) {
        return Build.DEVICE;
    }

    @Override
    public String getMacAddress(Context context) {
        return QyContext.getMacAddress(context);
    }

    @Override
    public String getBrand(Context context) {
        return Build.BRAND;
    }

    @Override
    public String getResolution(Context context) {
        return QyContext.getResolution(context);
    }

    @Override
    public String getAndroidId(Context context) {
        return QyContext.getAndroidId(context);
    }

    @Override
    public String getDeviceId(Context context) {
        // The player's device id is what QyContext.getQiyiId returns.
        return QyContext.getQiyiId(context);
    }

    @Override
    public String getImei(Context context) {
        return QyContext.getIMEI(context);
    }

    @Override
    public String getOpenUdid(Context context) {
        return QyContext.getOpenUDID(context);
    }

    @Override
    public String getBuildModel() {
        return Build.MODEL;
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getCountryCode() {
        // Country code of the default locale: zh_CN gives "CN".
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getUserAgent() {
        // The VM's "http.agent" property, or "" when it is not set.
        return System.getProperty("http.agent", "");
    }

    @Override
    public String getQyIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    /** No location is read for the player. */
    @Override
    public String getGpsInfo(Context context) {
        return "";
    }

    @Override
    public String getQimei(Context context) {
        return QyContext.getAQyId(context);
    }

    @Override
    public String getWebViewVersion(Context context) {
        // No WebView version is read, so the player always gets "".
        return "";
    }
}
