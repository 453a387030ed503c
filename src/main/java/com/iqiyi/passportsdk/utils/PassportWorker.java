package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.storage.SpUtils;

/**
 * The sign-in pages' small settings: the way the user signed in last (its login type), whether
 * the password field shows its text, whether the third-party (SNS) entries are on.
 */
public class PassportWorker {
    private static final String SPNAME = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_SHOW_PASSWORD = "psdk_show_password";

    /**
     * The login type of the last sign-in (as the pages record it, e.g. 4 QQ, 29 WeChat); -1 when
     * the last way was a page name or nothing.
     */
    public static int getCurrentLoginType() {
        String lastWay = LoginPrefs.getLastLoginWay();
        try {
            return Integer.parseInt(lastWay);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether the password field shows its text; off until the user ticks it. */
    public static boolean isShowPasswordChecked() {
        return SpUtils.getBoolean(KEY_SHOW_PASSWORD, false, SPNAME);
    }

    public static void setShowPasswordChecked(boolean checked) {
        SpUtils.setBoolean(KEY_SHOW_PASSWORD, checked, SPNAME);
    }

    /** Whether the app offers the third-party sign-in entries. */
    public static boolean isSnsLoginEnabled() {
        return PassportManager.getConfig() != null && PassportManager.getConfig().getSdkLogin().isSnsLoginEnabled();
    }

    private PassportWorker() {
    }
}
