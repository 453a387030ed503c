/*
 * Routes account, device and client values for the payment code to the UserInfoProvider held by
 * PayContextManager. Each getter forwards to one provider method. When no provider is held, a
 * getter returns an empty string, or 0 for the platform code, and openWebview and bindPhone only
 * log.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.base.config.PayContextManager;
import com.velreren.financesdk.forpay.base.config.model.PayRequestConfig;
import com.velreren.financesdk.forpay.base.config.provider.UserInfoProvider;
import com.velreren.financesdk.forpay.log.Logger;

/**
 * 金融基本传递信息获取
 */
public class PayBaseInfoUtils {


    /**
     * Read once when the class is initialized, so the provider must already be registered with
     * PayContextManager before any method here is first used; a later registration is never seen.
     */
    private static UserInfoProvider sBaseInfoProxy = PayContextManager.getInstance().getUserInfoProvider();

    public PayBaseInfoUtils() {
    }

    // 跳转Webview
    public static void openWebview(Context context, PayRequestConfig request) {
        // A null request or one with an empty tag is ignored silently; only a missing provider is
        // logged.
        if (request != null && !TextUtils.isEmpty(request.getTag())) {
            if (sBaseInfoProxy != null) {
                sBaseInfoProxy.init(context, request);
            } else {
                Logger.log("PayBaseInfoUtils", "toWebview failed");
            }
        }
    }

    /**
     * Returns the provider's getUserId value.
     */
    public static String getAppKey() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getUserId();
        } else {
            return "";
        }
    }

    /**
     * Returns the provider's getPayChannel value, or 0 without a provider.
     */
    public static int getPlatformCode() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getPayChannel();
        } else {
            return 0;
        }
    }

    public static String getPlatform() {
        if (sBaseInfoProxy != null) {
            // PayAppUtils.isHostPackage counts a null context as the host, so the provider's OS
            // version is returned until the manager's context is set; a non-host package gets a
            // fixed platform string.
            if (PayAppUtils.isHostPackage(PayContextManager.getInstance().context)) {
                return sBaseInfoProxy.getOsVersion();
            }
            return "MOBILE_ANDROID_IQIYI";
        } else {
            return "";
        }
    }

    public static String getClientVersion() {
        if (sBaseInfoProxy != null) {
            // Uses the same host check as getPlatform; outside the host package a fixed version
            // string replaces the provider's value.
            if (PayAppUtils.isHostPackage(PayContextManager.getInstance().context)) {
                return sBaseInfoProxy.getClientVersion();
            }
            return "10.2.0";
        } else {
            return "";
        }
    }

    public static String getDfp() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getDfp();
        } else {
            return "";
        }
    }

    public static String getPtid() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getPtid();
        } else {
            return "";
        }
    }

    public static String getQiyiId() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getQiyiId();
        } else {
            return "";
        }
    }

    /**
     * Returns the provider's getAppKey value.
     */
    public static String getSessionId() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getAppKey();
        } else {
            return "";
        }
    }

    /**
     * Returns the provider's getDeviceId value.
     */
    public static String getAuthToken() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getDeviceId();
        } else {
            return "";
        }
    }

    /**
     * Returns the provider's getAppVersion value.
     */
    public static String getAppId() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getAppVersion();
        } else {
            return "";
        }
    }

    public static String getAccountName() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getUserName();
        } else {
            return "";
        }
    }

    public static String getAccountPhone() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getUserPhone();
        } else {
            return "";
        }
    }

    /**
     * Returns the provider's getSessionId value.
     */
    public static String getAccountId() {
        if (sBaseInfoProxy != null) {
            return sBaseInfoProxy.getSessionId();
        } else {
            return "";
        }
    }

    /**
     * Delegates to the provider's login with the given Activity.
     */
    public static void bindPhone(Activity context) {
        if (sBaseInfoProxy != null) {
            sBaseInfoProxy.login(context);
        } else {
            Logger.log("PayBaseInfoUtils", "bindPhone failed");
        }
    }
}
