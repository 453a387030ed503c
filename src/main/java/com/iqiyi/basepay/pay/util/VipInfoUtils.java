/*
 * Static entry points to two host providers held by PayManager. getVipDeadline2 and isVipExpired2
 * use the VIP info provider and log under PayTwVipInfoUtils; every other method uses the user info
 * provider and logs under PayVipInfoUtils. Each method asks PayManager for its provider, which
 * runs InitLauncher.initialize when it is null. It then forwards the call, or logs a warning and
 * returns an empty string, 0, false or nothing.
 */
package com.iqiyi.basepay.pay.util;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;

/**
 * @Brief 提供对外接口获取VipInfo，统一接口
 * <p>
 * PayConfig never sets a VipInfo provider, so callers using it get "" or false along with a logged
 * warning.
 */
public class VipInfoUtils {

    /**
     * Returns an empty string when no VIP info provider is stored; a host that answers an empty
     * string looks the same, apart from the missing warning.
     */
    public static String getVipDeadline2() {
        if (PayManager.getInstance().getVipInfoProvider() != null) {
            return PayManager.getInstance().getVipInfoProvider().getVipDeadline();
        }
        LogUtil.logWarn("PayTwVipInfoUtils", "getVipDeadline failed");
        return "";
    }

    /**
     * Returns false without a provider, which reads the same as a host reporting not expired.
     */
    public static boolean isVipExpired2() {
        if (PayManager.getInstance().getVipInfoProvider() != null) {
            return PayManager.getInstance().getVipInfoProvider().isVipExpired();
        }
        LogUtil.logWarn("PayTwVipInfoUtils", "isVipExpired failed");
        return false;
    }

    /**
     * If the host does not override UserInfoApi.registerUser, the default runs and nothing
     * happens, with no warning logged.
     */
    public static void registerUser(Activity context) {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().registerUser(context);
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "registerUser failed");
        }
    }


    /**
     * As with registerUser, the interface default makes this a silent no-op for hosts that leave
     * it out.
     */
    public static void changeUser(Activity context) {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().changeUser(context);
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "changeUser failed");
        }
    }


    /**
     * Returns 0 both from the interface default and when no provider is stored; the else branch
     * only logs and then falls through to that 0.
     */
    public static int getUserLoginType() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().getUserLoginType();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "getUserLoginType failed");
        }

        return 0;
    }

    /**
     * Returns false from the default, from the host, or when no provider is stored.
     */
    public static boolean isAllVisible() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().isAllVisible();
        }

        LogUtil.logWarn("PayVipInfoUtils", "isAllVisible failed");
        return false;
    }

    public static boolean isTwMode() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().isTwMode();
        }

        LogUtil.logWarn("PayVipInfoUtils", "isTwMode failed");
        return false;
    }

    /**
     * Forwards to updateUserInfoAfterPay, an abstract member every host must implement; without a
     * provider, only a warning is logged.
     */
    public static void updateUserInfoAfterPay2() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().updateUserInfoAfterPay();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "updateUserInfoAfterPay failed");
        }
    }

    /**
     * isVipValid and isVipSuspended are abstract in UserInfoApi, so false here comes from the host
     * or from a missing provider.
     */
    public static boolean isVipValid2() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().isVipValid();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "isVipValid failed");
        }

        return false;
    }

    public static boolean isVipSuspended2() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().isVipSuspended();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "isVipSuspended failed");
        }

        return false;
    }



    /**
     * getUserIcon is abstract, so an empty string with no warning comes from the host.
     */
    public static String getUserIcon2() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().getUserIcon();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "getUserIcon failed");
        }

        return "";
    }

    /**
     * Nothing is returned, so a caller can only tell whether loginByAuth ran from the warning log.
     */
    public static void loginByAuth2() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().loginByAuth();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "loginByAuth failed");
        }
    }

    public static String getLang2() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().getLang();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "getBossPlatform failed");
        }
        return "";
    }


    /**
     * Returns an empty string from the interface default or when no provider is stored;
     * getPayPlatform below behaves the same way.
     */
    public static String getBossPlatform() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().getBossPlatform();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "getBossPlatform failed");
        }
        return "";
    }

    public static String getPayPlatform() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            return PayManager.getInstance().getUserInfoProvider().getPayPlatform();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "getBossPlatform failed");
        }
        return "";
    }

    /**
     * The default toSuspendActivity does nothing, so hosts that leave it out get no effect and no
     * warning.
     */
    public static void toSuspendActivity() {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().toSuspendActivity();
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "toSuspendActivity failed");
        }
    }

    /**
     * mActivity and qpid are forwarded unchecked; the default toOnlineService ignores them.
     */
    public static void toOnlineService(Activity mActivity, String qpid) {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().toOnlineService(mActivity, qpid);
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "toOnlineService failed");
        }
    }

    /**
     * All seven arguments pass through in order; the default toShare ignores them.
     */
    public static void toShare(Context context, String title, String subTitle, String btnText, String picUrl, String shareUrl, boolean needJump2IqiyiClient) {
        if (PayManager.getInstance().getUserInfoProvider() != null) {
            PayManager.getInstance().getUserInfoProvider().toShare(context, title, subTitle, btnText, picUrl, shareUrl, needJump2IqiyiClient);
        } else {
            LogUtil.logWarn("PayVipInfoUtils", "toShare failed");
        }
    }

}
