/*
 * Static entry points to the host's BaiduApi held by PayManager. Each method checks for the
 * provider, which runs InitLauncher.initialize when it is null. It then either forwards the call
 * or logs a warning and returns an empty string, false or nothing.
 */
package com.iqiyi.basepay.pay.util;

import android.content.Context;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.ServiceProvider;

public class BaiduUtils {
    public static String getBaiduUid() {
        if (PayManager.getInstance().getBaiduProvider() != null) {
            return PayManager.getInstance().getBaiduProvider().getBaiduUid();
        }
        LogUtil.logWarn("PayBaiDuInfoUtils", "getBaiDuUid failed");
        return "";
    }

    public static void initBaiduSapi() {
        if (PayManager.getInstance().getBaiduProvider() != null) {
            PayManager.getInstance().getBaiduProvider().initBaiduSapi();
        } else {
            LogUtil.logWarn("PayBaiDuInfoUtils", "initBaiDuSapi failed");
        }
    }

    /**
     * The callback is passed through exactly as given.
     */
    public static void bindBaidu(ServiceProvider callback) {
        if (PayManager.getInstance().getBaiduProvider() != null) {
            PayManager.getInstance().getBaiduProvider().bindBaidu(callback);
        } else {
            LogUtil.logWarn("PayBaiDuInfoUtils", "bindBaiDu failed");
        }

    }

    /**
     * A false result means either that the host reported no install or that no provider is stored;
     * only the warning log separates the two.
     */
    public static boolean hasInstallBaiduSdk(Context context) {
        if (PayManager.getInstance().getBaiduProvider() != null) {
            return PayManager.getInstance().getBaiduProvider().hasInstallBaiduSdk(context);
        }
        LogUtil.logWarn("PayBaiDuInfoUtils", "hasInstallBaiDuSdk failed");
        return false;
    }

}
