/*
 * Static checks that decide which login ways may be offered. Each one combines a switch from the
 * SDK login config in PassportManager with ThirdPartyLoginConfig flags or a PBUtils device check.
 * The Available variants of the SNS and secure checks also accept a web alternative, while the
 * Ready variants require the SDK flag and the client check together.
 */
package com.iqiyi.pui.login;

import android.content.Context;

import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;

public class LoginWayChecker {
    /**
     * Returns true only when fingerprint login is enabled and
     * ThirdPartyLoginConfig.isWeiboSdkEnabled is true. needSystemAuth then adds the isDeviceSecure
     * check, which false skips.
     */
    public static boolean isFingerprintLoginAvailable(Context context, boolean needSystemAuth) {
        if (PassportManager.getConfig().getSdkLogin().isFingerprintLoginEnabled() && ThirdPartyLoginConfig.isWeiboSdkEnabled()) {
            if (needSystemAuth) {
                return isDeviceSecure(context);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean isSnsLoginAvailable(Context ctx) {
        // Example: with SNS login enabled, the QQ SDK disabled and QQ web enabled, this returns
        // true, and isSnsClientReady is never called.
        return PassportManager.getConfig().getSdkLogin().isSnsLoginEnabled()
                && ((ThirdPartyLoginConfig.isQqSdkEnabled()
                && PassportManager.getConfig().getSdkLogin().isSnsClientReady(ctx)) || ThirdPartyLoginConfig.isQqWebEnabled());
    }

    public static boolean isPhoneLoginAvailable(Context ctx) {
        return !PassportManager.getConfig().getSdkLogin().isPhoneLoginDisabled()
                && PassportManager.getConfig().getSdkLogin().isSnsClientReady(ctx);
    }

    public static boolean isPwdLoginAvailable(Context ctx) {
        return !PassportManager.getConfig().getSdkLogin().isPwdLoginDisabled()
                && PassportManager.getConfig().getSdkLogin().isSnsClientReady(ctx);
    }

    public static boolean isSnsLoginReady(Context ctx) {
        return PassportManager.getConfig().getSdkLogin().isSnsLoginEnabled() && ThirdPartyLoginConfig.isQqSdkEnabled()
                && PassportManager.getConfig().getSdkLogin().isSnsClientReady(ctx);
    }

    public static boolean isSecureLoginAvailable(Context ctx) {
        return PassportManager.getConfig().getSdkLogin().isSecureLoginEnabled() && ((ThirdPartyLoginConfig.isWeixinEnabled()
                && PassportManager.getConfig().getSdkLogin().isSecureClientReady(ctx)) || ThirdPartyLoginConfig.isWeiboWebEnabled());
    }

    public static boolean isSecureLoginReady(Context ctx) {
        return PassportManager.getConfig().getSdkLogin().isSecureLoginEnabled()
                && ThirdPartyLoginConfig.isWeixinEnabled()
                && PassportManager.getConfig().getSdkLogin().isSecureClientReady(ctx);
    }

    public static boolean isSmsLoginAvailable(Context ctx) {
        return !PassportManager.getConfig().getSdkLogin().isSmsLoginDisabled() && PBUtils.isWeChatInstalled(ctx);
    }

    public static boolean isOtherLoginAvailable(Context ctx) {
        return !PassportManager.getConfig().getSdkLogin().isOtherLoginDisabled() && PBUtils.isWeChatInstalled(ctx);
    }

    /**
     * Delegates entirely to PBUtils.isWeChatInstalled, with no check of its own.
     */
    public static boolean isDeviceSecure(Context context) {
        return PBUtils.isWeChatInstalled(context);
    }
}
