/*
 * Gives static read-only lookups of device and app details by asking the bridge from getBridge()
 * on every call. Nothing is cached or converted, so each call goes to the bridge again. With
 * ReactBaseLineBridge every lookup returns null, or false in the case of isTestServer.
 */
package com.velreren.qyreact.baseline.services;

import android.content.Context;

/**
 * 设备信息服务。提供手机端的信息查询。
 */
public class DeviceInfoService extends SimpleService {

    /**
     * 获取de数据
     */
    public static String getDe() {
        return getBridge().getDe();
    }

    /**
     * 获取Dfp
     */
    public static String getDFP() {
        return getBridge().getDFP();
    }

    /**
     * 设备id
     */
    public static String getDeviceId(Context context) {

        // The context is passed on to the bridge unchanged.
        return getBridge().getDeviceId(context);
    }

    /**
     * 获取QyId
     *
     * @param context
     */
    public static String getQiyiId(Context context) {
        return getBridge().getQiyiId(context);
    }


    /**
     * 获取加密的设备id
     */
    public static String getEncryptedDeviceId(Context context) {
        return getBridge().getEncryptedDeviceId(context);
    }

    /**
     * 获取是否is测试server
     */
    public static boolean isTestServer() {
        // Reports whatever boolean the bridge returns.
        return getBridge().isTestServer();
    }

    /**
     * 区分不同的融合App判断当前产品线
     */
    public static String getAppType(Context context) {
        return getBridge().getAppType(context);
    }

    /**
     * 获取当前的版本
     *
     * @param context
     */
    public static String getAppVersion(Context context) {
        return getBridge().getAppVersion(context);
    }

    /**
     * Unlike getAppVersion and getProvider, this lookup takes no context.
     */
    public static String getChannel() {
        return getBridge().getChannel();
    }

    /**
     * 获取运营商
     *
     * @param context
     */
    public static String getProvider(Context context) {
        return getBridge().getProvider(context);
    }



    /**
     * 获取网络链接方式：2g 3g 4g wifi
     */
    public static String getNetWorkType(Context context) {
        // The bridge's string is returned as it is, with no mapping onto the MOBILE_* codes here.
        return getBridge().getNetWorkType(context);
    }

    /**
     * 获取设备类型
     */
    public static String getDeviceType() {
        return getBridge().getDeviceType();
    }

    /**
     * @return Mkey
     */
    public static String getMkey() {
        // The base default returns null.
        return getBridge().getMkey();
    }
}
