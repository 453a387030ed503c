/*
 * Static entry points to the host's BaseInfoApi that PayManager holds, used by PayApiImpl and
 * LogUtil. Each method asks PayManager for the provider, which runs InitLauncher.initialize when
 * it is null, then forwards the call or falls back. Getters fall back to an empty string, 0 or
 * false. Only toWebview, isGoogleChannel, bindPhone, loginUser and toRegisterPage also log a
 * warning, and the action methods do nothing else when the provider is missing.
 */
package com.iqiyi.basepay.pay.util;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.PayManager;

public class BaseInfoUtils {

    /**
     * build is the payconfig-package PayConfig that PayApiImpl.toWebview fills from the SDK's
     * WebviewParams.
     */
    public static void toWebview(Context context, PayConfig build) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().toWebview(context, build);
        } else {
            LogUtil.logWarn("PayBaseInfoUtils", "toWebview failed");
        }
    }

    /**
     * Returns 0 without a provider and logs no warning, so a caller cannot tell that case from a
     * host answering 0.
     */
    public static int getVipType() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getVipType();
        }
        return 0;
    }

    public static String getPartnerId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getPartnerId();
        }
        return "";
    }

    /**
     * Suffixed names here map to the unsuffixed BaseInfoApi method; for example, getClientVersion2
     * calls getClientVersion.
     */
    public static String getClientVersion2() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getClientVersion();
        }
        return "";
    }

    public static String getDfp2() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getDfp();
        }
        return "";
    }

    public static String getAuthToken() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getAuthToken();
        }
        return "";
    }

    public static String getPtid2() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getPtid();
        }
        return "";
    }

    /**
     * Returns an empty string without a provider, as every String getter in this class does.
     */
    public static String getSource() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getSource();
        }
        return "";
    }

    public static String getQiyiId3() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getQiyiId();
        }
        return "";
    }

    public static String getDeviceId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getDeviceId();
        }
        return "";
    }

    public static String getSignature() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getSignature();
        }
        return "";
    }

    /**
     * Read by PayApiImpl.getAppKey on behalf of the finance SDK.
     */
    public static String getAppKey() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getAppKey();
        }
        return "";
    }

    /**
     * Returns false both when the host reports logged out and when no provider is stored.
     */
    public static boolean isLoggedIn() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isLoggedIn();
        }
        return false;
    }

    public static String getUserName2() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getUserName();
        }
        return "";
    }

    public static String getUserPhone2() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getUserPhone();
        }
        return "";
    }

    public static String getSessionId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getSessionId();
        }
        return "";
    }

    /**
     * LogUtil.applyLogLevel and LogUtil.isDebug read this. Before PayManager.init stores a
     * provider it returns false, so applyLogLevel would choose level 5.
     */
    public static boolean isDebug2() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isDebug();
        }
        return false;
    }

    /**
     * Unlike the neighbouring getters, logs a warning before returning false.
     */
    public static boolean isGoogleChannel() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().isGoogleChannel();
        }
        LogUtil.logWarn("PayBaseInfoUtils", "isGoogleChannel failed");
        return false;
    }

    /**
     * PayApiImpl.getUserId reads this, so the finance SDK sees an empty user id until a provider
     * is stored.
     */
    public static String getUserId() {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            return PayManager.getInstance().getBaseInfoProvider().getUserId();
        }
        return "";
    }

    /**
     * The activity is passed on unchecked; with no provider, only a warning is logged.
     */
    public static void bindPhone(Activity activity) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().bindPhone(activity);
        } else{
            LogUtil.logWarn("PayBaseInfoUtils", "bindPhone failed");
        }
    }

    /**
     * changeAccount is forwarded unchanged to the host's loginUser.
     */
    public static void loginUser(Activity activity, boolean changeAccount) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().loginUser(activity, changeAccount);
        } else {
            LogUtil.logWarn("PayBaseInfoUtils", "loginUser failed");
        }

    }

    /**
     * uid and agent go to the host exactly as given.
     */
    public static void toRegisterPage(Context context, String uid, String agent) {
        if (PayManager.getInstance().getBaseInfoProvider() != null) {
            PayManager.getInstance().getBaseInfoProvider().toRegisterPage(context, uid, agent);
        } else {
            LogUtil.logWarn("PayBaseInfoUtils", "toRegisterPage failed");
        }
    }


}
