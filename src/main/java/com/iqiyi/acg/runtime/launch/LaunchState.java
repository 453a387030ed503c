/*
 * Keeps launch-related values in SettingsStore through one lazily created singleton: the ad id,
 * the sign-in activity id, a first-launch marker, a gender flag and the last sign-in day.
 * saveSignDay writes DateUtils2.getToday() and posts an EventMessage on the default EventBus.
 * isSignedInToday compares that stored string with a fresh getToday() call. Every accessor reads
 * or writes the store directly, so the object holds no state beyond the instance.
 */
package com.iqiyi.acg.runtime.launch;

import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.constant.ApplicationContext;

/**
 * 记录启动相关的状态信息
 */
public class LaunchState {

    private static LaunchState instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LaunchState getInstance() {
        if (instance == null) {
            instance = new LaunchState();
        }
        return instance;
    }

    /**
     * Empty or null ids are ignored, so a previously stored id survives.
     */
    public void saveAdId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        SettingsStore.getInstance(ApplicationContext.app).putString("ad", adId);
    }

    /**
     * Unlike saveAdId, there is no emptiness check; whatever is passed is written.
     */
    public void saveSignInActivity(String id) {
        SettingsStore.getInstance(ApplicationContext.app).putString("signin_activity", id);
    }

    public boolean isSignedInToday() {
        if (!UserInfoHelper.isLogin()) {//未登录时视为已签到
            return true;
        }
        String today = DateUtils2.getToday();
        String signDay = SettingsStore.getInstance(ApplicationContext.app).getString("signday");
        // No stored day means the user has not signed in. Otherwise the check passes only when the
        // stored string equals today's exactly, so a value saved yesterday returns false.
        if (TextUtils.isEmpty(signDay)) {
            return false;
        } else {
            if (!today.equals(signDay)) {
                return false;
            }
        }
        return true;
    }

    public boolean isFemale() {
        // Defaults to true when the key was never written; this read uses AppState.context rather
        // than ApplicationContext.app.
        return SettingsStore.getInstance(AppState.context).getBoolean("sp_is_female", true);
    }

    public boolean isFirstLaunch() {
        // Only emptiness matters: any non-empty stored value, such as the one markFirstLaunch
        // writes, makes this false from then on.
        String firstLaunch = SettingsStore.getInstance(ApplicationContext.app).getString("first_launch");
        if (TextUtils.isEmpty(firstLaunch)) {
            return true;
        }
        return false;
    }

    public void markFirstLaunch() {
        SettingsStore.getInstance(ApplicationContext.app).putString("first_launch", "firstLaunch");
    }

    public void saveSignDay() {
        String today = DateUtils2.getToday();
        SettingsStore.getInstance(ApplicationContext.app).putString("signday", today);
        // 通知签到状态变化
        EventBus.getDefault().post(new EventMessage(61));
    }

    public String getSignInActivity() {
        return SettingsStore.getInstance(ApplicationContext.app).getString("signin_activity");
    }

    public String getAdId() {
        return SettingsStore.getInstance(ApplicationContext.app).getString("ad");
    }
}
