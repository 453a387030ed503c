/*
 * Sets up the partner identity in one of two ways: from the app's own manifest meta-data or from
 * one of two built-in PartnerIdentity cases. Both paths fill the static platform, security-code
 * and version fields and AppConstants.param_mkey_phone. They then pass the platform and codes to
 * PlatformUtil and set the version on QyContext when it passes the StringUtils.isNullOrEmpty
 * check. The fields are static and shared across the process, so a later call overwrites an
 * earlier one.
 */
package org.velreren.android.corejar.strategy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;

public class ThirdPartnerConfig {
    public static String thirdPartnerPlatform;
    public static String thirdPartnerSecurityCodeOne;
    public static String thirdPartnerSecurityCodeTwo;
    public static String thirdPartnerVersion;

    public static String getThirdPartnerPlatform() {
        return thirdPartnerPlatform;
    }

    public static String getThirdPartnerSecurityCodeOne() {
        return thirdPartnerSecurityCodeOne;
    }

    public static String getThirdPartnerSecurityCodeTwo() {
        return thirdPartnerSecurityCodeTwo;
    }

    public static void initThirdPartnerConfiguration(Context context) {
        try {
            // 128 is PackageManager.GET_META_DATA, which is needed for info.metaData to be filled
            // in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            String key = info.metaData.getString("qiyiKey");
            String SecurityOne = info.metaData.getString("qiyiSecurityOne");
            String SecurityTwo = info.metaData.getString("qiyiSecurityTwo");
            String platform = info.metaData.getString("qiyiPlatform");
            // startsWith confirms the prefix first, so the first underscore is the prefix's own
            // and only the prefix is cut off: the prefix followed by abc becomes abc. Values
            // without the prefix pass through unchanged.
            if (!TextUtils.isEmpty(SecurityOne) && SecurityOne.startsWith("qiyi_")) {
                SecurityOne = SecurityOne.substring(SecurityOne.indexOf("_") + 1);
            }
            if (!TextUtils.isEmpty(SecurityTwo) && SecurityTwo.startsWith("qiyi_")) {
                SecurityTwo = SecurityTwo.substring(SecurityTwo.indexOf("_") + 1);
            }
            // Assigned even when the meta-data entry is absent, in which case null is stored.
            AppConstants.param_mkey_phone = key;
            thirdPartnerPlatform = platform;
            thirdPartnerSecurityCodeOne = SecurityOne;
            thirdPartnerSecurityCodeTwo = SecurityTwo;
            // Platforms not listed here leave thirdPartnerVersion as it was, possibly from an
            // earlier call, instead of clearing it.
            if (PlayerStrategy.PARTNER_OPPO.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "6.2";
            } else if (PlayerStrategy.PARTNER_KAIXUN.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "4.9.3";
            } else if (PlayerStrategy.PARTNER_BOTAIVEHI.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "4.9.1";
            } else if (PlayerStrategy.PARTNER_COMIC.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "1.0";
            } else if (PlayerStrategy.PARTNER_2345_YINGSHI.equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "5.0";
            }
            // key and security codes are secrets; their values are not logged
            DebugLog.v("qiyippsplay", "thirdPartner", "key = ", "***");
            DebugLog.v("qiyippsplay", "thirdPartner", "securityCodeOne = ", "***");
            DebugLog.v("qiyippsplay", "thirdPartner", "securityCodeTwo = ", "***");
            DebugLog.v("qiyippsplay", "thirdPartner", "platform = ", platform);
            DebugLog.v("qiyippsplay", "thirdPartner", "thirdPartnerVersion = ", thirdPartnerVersion);
            // Runs before the version check, so PlatformUtil is updated even when no client
            // version is set.
            PlatformUtil.setThirdPartnerPlatformInfo(thirdPartnerPlatform, thirdPartnerSecurityCodeOne, thirdPartnerSecurityCodeTwo);
            if (!StringUtils.isNullOrEmpty(thirdPartnerVersion)) {
                QyContext.setClientVersion(thirdPartnerVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any other identity, including null, changes no field, yet the current static values still go
     * to PlatformUtil and the current version to QyContext. This overload sets the version before
     * updating PlatformUtil, the reverse of the order in the Context overload.
     */
    public static void initThirdPartnerConfiguration(PartnerIdentity partnerIdentity) {
        if (PartnerIdentity.XiaoMi_PLugin_SDK == partnerIdentity) {
            AppConstants.param_mkey_phone = "XIAOMI_MKEY_PLACEHOLDER";
            thirdPartnerPlatform = "GPhone_player_apk_xiaomi";
            thirdPartnerSecurityCodeOne = "XIAOMI_SECURITY_ONE_PLACEHOLDER";
            thirdPartnerSecurityCodeTwo = "XIAOMI_SECURITY_TWO_PLACEHOLDER";
            thirdPartnerVersion = "5.1";
        } else if (PartnerIdentity.SJ_BAIDU_PLAYER_APK == partnerIdentity) {
            AppConstants.param_mkey_phone = "BAIDU_MKEY_PLACEHOLDER";
            thirdPartnerPlatform = "GPhone_player_apk_baidu";
            thirdPartnerSecurityCodeOne = "BAIDU_SECURITY_ONE_PLACEHOLDER";
            thirdPartnerSecurityCodeTwo = "BAIDU_SECURITY_TWO_PLACEHOLDER";
            thirdPartnerVersion = "5.0";
        }
        if (!StringUtils.isNullOrEmpty(thirdPartnerVersion)) {
            QyContext.setClientVersion(thirdPartnerVersion);
        }
        PlatformUtil.setThirdPartnerPlatformInfo(thirdPartnerPlatform, thirdPartnerSecurityCodeOne, thirdPartnerSecurityCodeTwo);
    }
}
