/*
 * Forwards pingback-related values to the CryptoParamProvider held by PayContextManager. Each
 * getter calls one provider method. When no provider is held, it logs a failure tag and returns an
 * empty string.
 */
package com.velreren.financesdk.forpay.util;

import com.velreren.financesdk.forpay.base.config.PayContextManager;
import com.velreren.financesdk.forpay.base.config.provider.CryptoParamProvider;
import com.velreren.financesdk.forpay.log.Logger;

public class PayPingbackInfoUtils {

    /**
     * Captured once at class initialization, so the provider must be registered before this class
     * is first used; later changes in PayContextManager are not picked up.
     */
    private static CryptoParamProvider sPingbackProxy = PayContextManager.getInstance().getCryptoProvider();

    public PayPingbackInfoUtils() {
    }

    /**
     * Returns the provider's getIv value.
     */
    public static String getDeviceIdentifier() {
        if (sPingbackProxy != null) {
            return sPingbackProxy.getIv();
        } else {
            Logger.log("PayPingbackInfoUtils", "getDe failed");
            return "";
        }
    }

    public static String getHuCode() {
        if (sPingbackProxy != null) {
            return sPingbackProxy.getHu();
        } else {
            Logger.log("PayPingbackInfoUtils", "getHu failed");
            return "";
        }
    }

    public static String getKeyValue() {
        if (sPingbackProxy != null) {
            return sPingbackProxy.getKey();
        } else {
            Logger.log("PayPingbackInfoUtils", "getKey failed");
            return "";
        }
    }

    public static String getModeValue() {
        if (sPingbackProxy != null) {
            return sPingbackProxy.getMode();
        } else {
            Logger.log("PayPingbackInfoUtils", "getMode failed");
            return "";
        }
    }

    public static String getP1Value() {
        if (sPingbackProxy != null) {
            return sPingbackProxy.getP1();
        } else {
            Logger.log("PayPingbackInfoUtils", "getP1 failed");
            return "";
        }
    }

    /**
     * Returns the provider's getAlgorithm value.
     */
    public static String getQiyiIdV2() {
        if (sPingbackProxy != null) {
            return sPingbackProxy.getAlgorithm();
        } else {
            Logger.log("PayPingbackInfoUtils", "getQiyiIdV2 failed");
            return "";
        }
    }
}
