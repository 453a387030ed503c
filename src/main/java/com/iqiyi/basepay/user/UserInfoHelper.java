/*
 * Exposes user and login details as static calls, most of which return the value of one
 * BaseInfoUtils, VipInfoUtils or AutoRenewUtils method unchanged. Two methods build their own
 * result. getMaskedPhone hides the middle of the number from getPhone. getLoginTypeName turns the
 * login state into a display label, preferring that masked phone and otherwise mapping
 * getLoginType through string resources. No state is kept between calls.
 */
package com.iqiyi.basepay.user;

import android.content.Context;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.AutoRenewUtils;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;

public class UserInfoHelper {
    public static String getUserAccount() {
        return BaseInfoUtils.getSignature();
    }

    public static String getUserToken() {
        return BaseInfoUtils.getAppKey();
    }

    /**
     * Keeps the first three characters and everything from index 7 on, with four asterisks
     * between. An 11-character 12345678901 becomes 123****8901, and a 10-character 1234567890
     * becomes 123****890. An empty value or any other length gives an empty string.
     */
    public static String getMaskedPhone() {
        String phone = getPhone();
        if (StringUtils2.isEmpty(phone) || phone.length() != 11) {
            return StringUtils2.isEmpty(phone) || phone.length() != 10 ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getUserAvatar() {
        return VipInfoUtils.getUserIcon2();
    }

    public static boolean isLogin() {
        return BaseInfoUtils.isLoggedIn();
    }

    public static int getLoginType() {
        return VipInfoUtils.getUserLoginType();
    }

    public static String getUserNickname() {
        return BaseInfoUtils.getUserName2();
    }

    public static String getPhone() {
        return BaseInfoUtils.getUserPhone2();
    }

    public static String getUserVipLevel() {
        return VipInfoUtils.getVipDeadline2();
    }

    public static String getDeviceId() {
        return AutoRenewUtils.getVipLevel2();
    }

    public static boolean isVip() {
        return VipInfoUtils.isVipExpired2();
    }

    public static boolean isAutoLogin() {
        return VipInfoUtils.isVipSuspended2();
    }

    public static boolean isVerified() {
        return VipInfoUtils.isVipValid2();
    }

    public static void refreshUserInfo() {
        VipInfoUtils.updateUserInfoAfterPay2();
    }

    /**
     * Returns an empty string instead of throwing in these cases: when not logged in, when context
     * is null, for an unmatched login type, and when anything inside fails, which is logged.
     */
    public static String getLoginTypeName(Context context) {
        try {
            if (!isLogin() || context == null) {
                return "";
            }
            String maskedPhone = getMaskedPhone();
            // A usable masked phone wins over the login type, so a logged-in user with a 10- or
            // 11-character phone sees the masked number.
            if (!StringUtils2.isEmpty(maskedPhone)) {
                return maskedPhone;
            }
            // Codes 1 to 11 each select one string resource; for example, type 5 returns the
            // p_vip_userinfo_logintype_qq text. Any other code, such as 0 or 12, falls through to
            // the empty string.
            int loginType = getLoginType();
            if (loginType == 1) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_qy);
            }
            if (loginType == 2) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_baidu);
            }
            if (loginType == 3) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_sina);
            }
            if (loginType == 4) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_renren);
            }
            if (loginType == 5) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_qq);
            }
            if (loginType == 6) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_zhifubao);
            }
            if (loginType == 7) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_huawei);
            }
            if (loginType == 8) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_facebook);
            }
            if (loginType == 9) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_weixin);
            }
            if (loginType == 10) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_xiaomi);
            }
            if (loginType == 11) {
                return context.getResources().getString(R.string.p_vip_userinfo_logintype_google);
            }
            return "";
        } catch (Exception e) {
            LogUtil.logError(e);
            return "";
        }
    }
}
