package com.iqiyi.basepay.pay.util;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;

/**
 * PayConfig never sets a VipInfo provider, so callers using it get "" or false along with a logged
 * warning.
 */
public class VipInfoUtils {

    public static String getVipDeadline2() {
        if (PayManager.getInstance().getVipInfoProvider() != null) {
            return PayManager.getInstance().getVipInfoProvider().getVipDeadline();
        }
        LogUtil.logWarn("PayTwVipInfoUtils", "getVipDeadline failed");
        return "";
    }

    /**
     * A false result can also mean no provider, not only that the VIP has not expired.
     */
    public static boolean isVipExpired2() {
        if (PayManager.getInstance().getVipInfoProvider() != null) {
            return PayManager.getInstance().getVipInfoProvider().isVipExpired();
        }
        LogUtil.logWarn("PayTwVipInfoUtils", "isVipExpired failed");
        return false;
    }
}
