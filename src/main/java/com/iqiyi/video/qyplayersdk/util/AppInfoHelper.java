/*
 * Gives player code one place to read app-wide values: package-name constants, a version string,
 * the channel key, simplified mode, the Gpad platform flag and device HD info. The getters forward
 * each call to the context utilities, so their results are current at call time.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.PlatformUtil;

public class AppInfoHelper
{
    public static final String PPS_PACKAGE_NAME = ApkInfoUtil.PPS_PACKAGE_NAME;
    public static final String QIYI_PACKAGE_NAME = ApkInfoUtil.QIYI_PACKAGE_NAME;
    public static final String PAOPAO_PACKAGE_NAME = ApkInfoUtil.PAOPAO_PACKAGE_NAME;
    /**
     * Copied once, when this class is first loaded, so later changes in QyContext do not show up
     * here.
     */
    public static final String HUIDU_VERSION = QyContext.getHuiduVersion();
    /**
     * Not final, so any caller can overwrite it; it starts as the channel key read at class load.
     */
    public static String APP_CHANNEL_KEY = QyContext.getAppChannelKey();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isSimplifiedMode() {
        return ModeContext.isSimplified();
    }

    public static boolean isGpadPlatform() {
        return PlatformUtil.isGpadPlatform();
    }

    public static String getDevHdInfo() {
        return DevHdHelper.getDevHdInfo();
    }
}
