/*
 * Static facade that forwards login, VIP-status and user-identity queries to one IPassportAdapter
 * held in a static field. setPassportWrapper must run before any query returns real data. Until
 * then each query returns a fixed default: false for the boolean checks, null for the cookie, user
 * id and user info, an empty string for VIP level and types, and 0 for login type, while the two
 * navigation calls do nothing. The composite checks, isTrafficBusinessVip, isVipMemberForDolbyTips
 * and isAreaValidVip, call only other methods of this class, so they share those same defaults.
 */
package org.velreren.android.coreplayer.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

public class PlayerPassportUtils {
    private static final String TAG = "PlayerPassportUtils";
    /**
     * Single adapter shared by every static method here; it is null until the first
     * setPassportWrapper call and is replaced by each later one.
     */
    private static IPassportAdapter sPassportWrapper;
    private static final String PTID_DEMAND = "211";//点播
    private static final String PTID_LIVE = "212";//直播

    /**
     * Later calls overwrite the stored adapter, so every query made after a swap goes to the new
     * adapter.
     */
    public static void setPassportWrapper(@NonNull IPassportAdapter sPassportWrapper) {
        PlayerPassportUtils.sPassportWrapper = sPassportWrapper;
    }

    /**
     * Returns the raw field, which is null before setPassportWrapper has run, so callers must
     * check before using it.
     */
    public static IPassportAdapter getPassportAdapter() {
        return sPassportWrapper;
    }

    /**
     * 在ui线程中调用
     *
     * @param context
     * @param rpage
     * @param block
     * @param rseat
     */
    @UiThread
    public static void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean shouldAutoSend) {
        // Without an adapter the request is dropped: no login screen opens and the caller gets no
        // signal that nothing happened.
        if (sPassportWrapper != null) {
            sPassportWrapper.toLoginActivity(context, rpage, block, rseat, shouldAutoSend);
        }
    }

    /**
     * 在ui线程中调用
     *
     * @param context
     * @param couponType
     */
    @UiThread
    public static void jumpToCouponNative(Context context, int couponType) {
        // Same silent no-op as toLoginActivity when no adapter has been set.
        if (sPassportWrapper != null) {
            sPassportWrapper.jumpToCouponNative(context, couponType);
        }
    }

    /**
     * With no adapter this reports false, so callers treat a missing adapter the same as a
     * logged-out user.
     */
    public static boolean isLogin() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isLogin();
        }
        return false;
    }

    public static boolean isTaiwanVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isTaiwanVip();
        }
        return false;
    }

    /**
     * 是否VIP静默期内的用户
     */
    public static boolean isVipSuspended() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isVipSuspended();
        }
        return false;
    }

    /**
     * 是否是有效的VIP
     */
    public static boolean isValidVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isValidVip();
        }
        return false;
    }

    public static boolean isStudentVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isStudentVip();
        }
        return false;
    }

    public static boolean isFunVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isFunVip();
        }
        return false;
    }

    public static boolean isSportVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isSportVip();
        }
        return false;
    }

    public static boolean isSilverVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isSilverVip();
        }
        return false;
    }

    public static boolean isGoldVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isGoldVip();
        }
        return false;
    }

    public static boolean isPlatinumVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isPlatinumVip();
        }
        return false;
    }

    /**
     * Built from this class's own getters, so with no adapter it is false; the checks
     * short-circuit in order, e.g. a gold member returns true without the platinum or student
     * queries running.
     */
    public static boolean isTrafficBusinessVip() {
        return PlayerPassportUtils.isGoldVip() || PlayerPassportUtils.isPlatinumVip() || PlayerPassportUtils.isStudentVip();
    }

    /**
     * Same tiers as isTrafficBusinessVip plus silver, checked first; the order is silver, gold,
     * platinum, student, and evaluation stops at the first true.
     */
    public static boolean isVipMemberForDolbyTips() {
        return PlayerPassportUtils.isSilverVip()
                || PlayerPassportUtils.isGoldVip()
                || PlayerPassportUtils.isPlatinumVip()
                || PlayerPassportUtils.isStudentVip();
    }

    public static boolean isVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isVip();
        }
        return false;
    }

    @Deprecated
    public static boolean isTWVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isTWVip();
        }
        return false;
    }

    /**
     * @param isTw 是否是台湾区
     * @return isTw = true ---> 判断是否是台湾区vip; ---> false ---> 判断是否是国内vip
     */
    public static boolean isAreaValidVip(boolean isTw) {
        // true routes to isTaiwanVip and false to isVip; both return false when no adapter is set.
        if (isTw) {
            return isTaiwanVip();
        } else {
            return isVip();
        }
    }

    /**
     * Falls back to null, whereas getVipLevel and getAllVipTypes fall back to an empty string, so
     * callers must handle both kinds of empty result.
     */
    public static String getAuthCookie() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getAuthCookie();
        }
        return null;
    }


    public static String getVipLevel() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getVipLevel();
        }
        return "";
    }

    public static String getUserId() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getUserId();
        }
        return null;
    }

    public static UserInfo getUserInfo() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getUserInfo();
        }
        return null;
    }

    public static String getAllVipTypes() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getAllVipTypes();
        }
        return "";
    }

    public static boolean isTennisVip() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isTennisVip();
        }
        return false;
    }

    public static boolean isVipValid() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.isVipValid();
        }
        return false;
    }

    /**
     * 0 is only the no-adapter fallback; any other value comes from the adapter.
     */
    public static int getLoginType() {
        if (sPassportWrapper != null) {
            return sPassportWrapper.getLoginType();
        }
        return 0;
    }
}
