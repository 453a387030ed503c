/*
 * Static entry points to the host's AutoRenewApi, fetched from PayManager on each call; with no
 * provider they log a warning and return an empty value.
 */
package com.iqiyi.basepay.pay.util;

import android.content.Context;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;

public class AutoRenewUtils {

    public static String getVipLevel2() {
        if (PayManager.getInstance().getAutoRenewProvider() != null) {
            return PayManager.getInstance().getAutoRenewProvider().getVipLevel();
        }
        LogUtil.logWarn("PayAutoRenewInfoUtils", "getVipLevel failed");
        return "";
    }

    public static void toPlay(Context context, String key, String albumId) {
        if (PayManager.getInstance().getAutoRenewProvider() != null) {
            PayManager.getInstance().getAutoRenewProvider().toPlay(context, key, albumId);
        } else{
            LogUtil.logWarn("PayAutoRenewInfoUtils", "toPlay failed");
        }
    }

    /**
     * The provider's return value is ignored and the caller's sb is returned. With no provider, sb
     * stays untouched and a new empty buffer comes back, so a caller holding sb with a=1 gets an
     * empty result.
     */
    public static StringBuffer appendCommonParams(Context context, StringBuffer sb) {
        if (PayManager.getInstance().getAutoRenewProvider() != null) {
            PayManager.getInstance().getAutoRenewProvider().appendCommonParams(context, sb);
            return sb;
        }
        LogUtil.logWarn("PayAutoRenewInfoUtils", "appendCommonParams failed");
        return new StringBuffer();
    }
}
