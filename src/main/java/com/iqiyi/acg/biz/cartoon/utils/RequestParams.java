/*
 * Static helpers used when building requests: a map of common request parameters, a clock
 * corrected by a stored offset, two id lookups through the account listener holder, and a few
 * fixed values. getCommonParams is the main path. It combines build type codes, the device id,
 * login data when signed in, and the corrected timestamp.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.app.module.account.ListenerHolder;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.HashMap;

import org.velreren.android.pingback.context.PingbackParameters;

public class RequestParams {

    /**
     * Does a case-insensitive match against the simple class name of ComicsMainActivity; a null
     * name gives false. isComicsMainActivityName below behaves the same way.
     */
    public static boolean isComicsMainActivity(String activityName) {
        if (ComicsMainActivity.class.getSimpleName().equalsIgnoreCase(activityName)) {
            return true;
        }
        return false;
    }

    public static boolean isComicsMainActivityName(String activityName) {
        if (ComicsMainActivity.class.getSimpleName().equalsIgnoreCase(activityName)) {
            return true;
        }
        return false;
    }

    public static float getDefaultRatio() {
        return 0.1F;
    }

    public static String getQiyiId2() {
        return ListenerHolder.getInstance().getQiyiId(AppState.context);
    }

    public static String getQiyiIdV2() {
        return ListenerHolder.getInstance().getQiyiIdV2(AppState.context);
    }

    public static int[] getStatusCodes() {
        return new int[]{62, 71, 72, 81};
    }

    /**
     * Adds the offset held by RetrofitHelper to the local clock. For example, local 1,000,000 ms
     * with an offset of 1,500 gives 1,001,500.
     */
    public static long getServerTimeMillis(){
        long offsetMillis = RetrofitHelper.timeOffset.get();
        long currentTime = System.currentTimeMillis();
        return currentTime + offsetMillis;
    }

    public static HashMap<String, String> getCommonParams() {
        // A new map is built on each call, so a caller can change it without affecting others. The
        // six entries put before the try block are always present.
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("agentVersion", TypeCodes.agentVersion);
        commonParams.put("srcPlatform", TypeCodes.srcPlatform);
        commonParams.put("appVer", TypeCodes.appVersion);
        commonParams.put("targetX", "app");
        commonParams.put("appChannel", AppConfig.getExportKey());
        commonParams.put("agentType", TypeCodes.agentType);
        // Any exception is only printed. Entries already put stay in the map, and the ones after
        // the failing call are missing.
        try {
            commonParams.put("qiyiId", DeviceIdProvider.getQiyiId(AppState.context));
            commonParams.put("qypid", "02023771010000000000");
            // userId and authCookie appear only for a logged-in user, so consumers must not rely
            // on them otherwise.
            if (UserInfoHelper.isLogin()) {
                commonParams.put("userId", UserInfoHelper.getUserId());
                commonParams.put("authCookie", UserInfoHelper.getAuthCookie());
            }
            //添加当前服务器时间戳
            commonParams.put("timeStamp", getServerTimeMillis() + "");
            commonParams.put("dfp", PingbackParameters.getDfp(AppState.context));

            //增加能力字段
            commonParams.put("capability", "3");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }
}
