/*
 * Static entry points to the host's PingbackApi that PayManager holds; PingbackInfoImpl forwards
 * six of them to the finance SDK. Each method asks PayManager for the provider, which runs
 * InitLauncher.initialize when it is null. It then forwards the call, or logs a warning and
 * returns an empty string.
 */
package com.iqiyi.basepay.pay.util;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;

public class PingbackUtils {

    /**
     * An empty string here can come from the host or from a missing provider; only the warning log
     * tells which.
     */
    public static String getQiyiIdV2() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getQiyiIdV2();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getQiyiIdV2 failed");
        return "";
    }

    public static String getDe() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getDe();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getDe failed");
        return "";
    }

    public static String getBIqid() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getBIqid();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getBIqid failed");
        return "";
    }

    /**
     * The warning names getHu, the PingbackApi method, rather than this method's own name;
     * getKey2, getMode2 and getP12 follow the same pattern.
     */
    public static String getHu2() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getHu();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getHu failed");
        return "";
    }

    public static String getIqid() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getIqid();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getIqid failed");
        return "";
    }

    public static String getKey2() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getKey();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getKey failed");
        return "";
    }

    public static String getMode2() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getMode();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getMode failed");
        return "";
    }

    public static String getP12() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getP1();
        }
        LogUtil.logWarn("PayPingbackInfoUtils", "getP1 failed");
        return "";
    }


}
