/*
 * Keeps the current AcgUserInfo and the previous one in static volatile fields and persists the
 * current one under ACG_USER_INFO in SettingsStore, writing its toString form and reading it back
 * with Gson. init loads the stored value, falling back to a new object filled from PassportHelper2
 * when nothing loads. getUserInfo, save and refreshFromPassport call init lazily while the current
 * value is null. updateUserInfo notifies UserInfoHelper, moves the current value into
 * lastUserInfo, and on a real change saves and updates the VIP red dot.
 */
package com.iqiyi.acg.userinfo.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.ObjectUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import org.velreren.context.QyContext;

public class UserInfoCache {
    private static final String TAG = "a";

    private static volatile AcgUserInfo userInfo;
    private static volatile AcgUserInfo lastUserInfo;

    public static void updateUserInfo(AcgUserInfo acgUserInfo) {
        // Change is judged against lastUserInfo rather than the current userInfo, and the
        // notification receives that same lastUserInfo as the old value.
        boolean isUserInfoChanged = !ObjectUtils2.equalsSameType(lastUserInfo, acgUserInfo);
        UserInfoHelper.notifyUserInfoChanged(lastUserInfo, acgUserInfo);

        // lastUserInfo becomes a new AcgUserInfo built from the current value, or an empty one
        // when none is loaded yet.
        lastUserInfo = userInfo == null ? new AcgUserInfo() : new AcgUserInfo(userInfo);
        userInfo = acgUserInfo;
        if (isUserInfoChanged) {
            Logger2.log(TAG, "AcgUserInfo update: new userInfo: " + acgUserInfo);

            // 当用户信息变化时，更新保存的用户信息缓存
            save();
            updateVipRedDot();
        } else {
            Logger2.log(TAG, "AcgUserInfo update: not change");
        }
    }

    public static AcgUserInfo getUserInfo() {
        // Lazy load on first access; init leaves userInfo non-null on every path, so this never
        // returns null.
        if (userInfo == null) {
            init();
        }

        return userInfo;
    }

    public static void init() {
        Logger2.log(TAG, "AcgUserInfo init...");

        try {
            SettingsStore store = SettingsStore.getInstance(QyContext.sAppContext);
            String data = store.getString("ACG_USER_INFO");
            // An empty or missing stored string skips parsing; a parse failure is logged and also
            // ends in the passport fallback below.
            if (!TextUtils.isEmpty(data)) {
                userInfo = new Gson().fromJson(data, AcgUserInfo.class);
            }

        } catch (Throwable e) {
            Logger2.logThrowable(TAG + "=> init", e);
            e.printStackTrace();
        }

        if (userInfo == null) {
            userInfo = new AcgUserInfo();

            PassportHelper2.fillUserInfo(userInfo);
        }

        Logger2.log(TAG, "AcgUserInfo initialized: " + userInfo);
    }

    private static void updateVipRedDot() {
        // The dot starts shown unless KEY_TO_VIP_HINT is stored as true.
        boolean show = !SettingsStore.getInstance(QyContext.sAppContext).getBoolean("KEY_TO_VIP_HINT", false);
        // 已开通包月会员时不展示小红点
        if (userInfo != null && 1 == userInfo.isMonthlyMember) {
            show = false;
        }
        RedDotManager.getInstance().updateStatus("vip_red_point_v", show);
    }


    /**
     * 获取最新的passport用户信息
     */
    public static void refreshFromPassport() {
        // lastUserInfo is taken before init and the passport fill, so it holds the pre-refresh
        // value; the refreshed fields are written into the existing userInfo in place and are not
        // saved here.
        lastUserInfo = userInfo == null ? new AcgUserInfo() : new AcgUserInfo(userInfo);

        // 初始化缓存用户信息
        if (userInfo == null) {
            init();
        }
        PassportHelper2.fillUserInfo(userInfo);
    }

    public static void save() {
        Logger2.log(TAG, "AcgUserInfo save...");

        if (userInfo == null) {
            init();
        }

        try {
            // The toString form stored here is what init later parses with Gson.
            String data = userInfo.toString();
            SettingsStore.getInstance(QyContext.sAppContext).putString("ACG_USER_INFO", data);
        } catch (Throwable e) {
            Logger2.logThrowable(TAG + "=> save", e);
            e.printStackTrace();
        }
    }

    public static AcgUserInfo getLastUserInfo(){
        // Before any update this creates an empty AcgUserInfo on demand, so callers never get
        // null.
        if(lastUserInfo == null){
            lastUserInfo = new AcgUserInfo();
        }
        return lastUserInfo;
    }
}
