/*
 * Static entry points that each forward one call to BaseInfoUtils or VipInfoUtils, passing on the
 * Activity where one is taken; the class keeps no state.
 */
package com.iqiyi.basepay.user;

import android.app.Activity;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;

public class LoginPageHelper {
    public static void logout() {
        VipInfoUtils.loginByAuth2();
    }

    public static void openLoginPage(Activity activity) {
        BaseInfoUtils.bindPhone(activity);
    }

    public static void openVipPage(Activity activity) {
        VipInfoUtils.changeUser(activity);
    }

    public static void openLoginPageNoFinish(Activity activity) {
        BaseInfoUtils.loginUser(activity, false);
    }

    public static void openBindPage(Activity activity) {
        VipInfoUtils.registerUser(activity);
    }

    /**
     * Passes false to loginUser when VipInfoUtils.isTwMode reports true, which matches
     * openLoginPageNoFinish, and passes true otherwise.
     */
    public static void openLoginPageAuto(Activity activity) {
        if (VipInfoUtils.isTwMode()) {
            BaseInfoUtils.loginUser(activity, false);
        } else {
            BaseInfoUtils.loginUser(activity, true);
        }
    }
}
