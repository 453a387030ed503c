/*
 * Reads the current passport state from the passport module through ModuleManager, one
 * PassportExBean query code per value, and turns empty answers into defaults: "" for strings, "0"
 * for the user id and false for isFun. getCommonParams builds a shared request parameter map from
 * app constants and a timestamp, adding the user id and auth cookie when logged in. fillUserInfo
 * copies all these values into an AcgUserInfo. isLogin and isVipValid unbox the module's Boolean
 * answer as it comes, with no default applied.
 */
package com.iqiyi.acg.userinfo.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.HashMap;

import org.velreren.video.module.icommunication.ModuleManager;

public class PassportHelper2 {

    /**
     * The module answer is cast to String; null or empty becomes "", so this getter never returns
     * null.
     */
    public static String getAuthCookie() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(102));
        String authCookie = (String) object;
        if (TextUtils.isEmpty(authCookie)) {
            authCookie = "";
        }

        return authCookie;
    }

    /**
     * Each call builds a fresh map, with timeStamp set to the current epoch milliseconds as a
     * string.
     */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("agentVersion", TypeCodes.agentVersion);
        map.put("srcPlatform", TypeCodes.srcPlatform);
        map.put("appVer", TypeCodes.appVersion);
        map.put("targetX", "app");
        map.put("appChannel", AppConfig.getExportKey());
        map.put("agentType", "115");
        map.put("timeStamp", System.currentTimeMillis() + "");
        // Any exception from the login check, the id, the cookie or the device id is printed and
        // swallowed, so the map is still returned, possibly without userId, authCookie or qiyiId.
        try {
            if (isLogin()) {
                map.put("userId", getUserId());
                map.put("authCookie", PassportHelper2.getAuthCookie());
            }

            map.put("qiyiId", DeviceIdProvider.getQiyiId(null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static String getUserIcon() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(105));
        String uName = (String) object;
        if (TextUtils.isEmpty(uName)) {
            uName = "";
        }

        return uName;
    }

    /**
     * An empty id becomes "0", the same fallback UserInfoComponent uses for a missing KEY_USER_ID.
     */
    public static String getUserId() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
        String uid = (String) object;

        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }

        return uid;
    }

    public static String getUserInfo() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        UserInfo userInfo = (UserInfo) object;

        // The passport UserInfo is reduced to its toString form, or "" when the module returns
        // null.
        return userInfo == null ? "" : userInfo.toString();
    }

    public static String getUserName() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
        String uName = (String) object;
        if (TextUtils.isEmpty(uName)) {
            uName = "";
        }

        return uName;
    }

    public static String getUserPhone() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(106));
        String userPhone = (String) object;
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = "";
        }

        return userPhone;
    }

    public static boolean isFun() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
        Boolean isFun = (Boolean) object;
        // A null answer reads as false.
        if (isFun == null) {
            isFun = false;
        }

        return isFun;
    }

    public static boolean isLogin() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        return (Boolean) object;
    }

    public static boolean isVipValid() {
        Object object = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        return (Boolean) object;
    }

    /**
     * 根据登录及会员状态返回等级标识：未登录为1，否则按类型与续费状态返回2、3或4
     */
    public static String getVipLevel(int qyVipType, int qyVipRefund) {
        // Logged-out users get "1" whatever the two arguments are.
        if (!isLogin()) {
            return "1";
        }

        // Once logged in, type 1 with refund 1 gives "2", type 1 with any other refund gives "4",
        // and every other type gives "3" regardless of refund.
        if (qyVipType == 1) {
            if (qyVipRefund == 1) {
                return "2";
            } else {
                return "4";
            }
        } else {
            return "3";
        }

    }

    /**
     * Nine separate module queries fill the fields one after another, so the values are not read
     * as one snapshot.
     */
    public static void fillUserInfo(@NonNull AcgUserInfo userInfo) {
        userInfo.isFun = isFun();
        userInfo.isLogin = isLogin();
        userInfo.userInfo = getUserInfo();
        userInfo.authCookie = getAuthCookie();
        userInfo.userId = getUserId();
        userInfo.userName = getUserName();
        userInfo.userIcon = getUserIcon();
        userInfo.userPhone = getUserPhone();
        userInfo.isVipValid = isVipValid();
    }
}
