/*
 * Assembles the common key-value parameters attached to pingback reports: app version, platform
 * and channel codes, device and user identifiers, and a server-corrected timestamp, plus the user
 * id and auth cookie for logged-in users. getCommonParams calls the other static helpers and
 * builds a new map on each call.
 */
package com.iqiyi.dataloader.comic;

import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.HashMap;

import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;

public class PingbackParams {

    /**
     * 获取公共的pingback参数
     */
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appVer", AppInfo.getAppVersion());
        map.put("agentVersion", AppInfo.getAppVersion());
        //体系代码
        map.put("srcPlatform", TypeCodes.srcPlatform);
        // Apk打包渠道
        map.put("appChannel", AppConfig.getExportKey());
        map.put("targetX", "app");
        map.put("agentType", TypeCodes.agentType);
        // The identity lookups run inside try. If one fails, the error is logged and the map is
        // still returned with the entries put so far, and the static app fields above are always
        // present.
        try {
            String qiyiId = getQiyiId();
            String userId = getUserId();
            map.put("qiyiId", qiyiId);
            map.put("qypid", "YOUR_QYPID");
            map.put("timeStamp", getServerTimeMillis() + "");
            // The user id and cookie are added only when logged in, so anonymous reports lack both
            // keys.
            if (isLogin()) {
                map.put("userId", userId);
                String cookie2 = UserInfoHelper.getAuthCookie();
                map.put("authCookie", cookie2);
            }
            map.put("dfp", PingbackParameters.getDfp(AppState.context));
            map.put("capability", "3");
        } catch (Exception e) {
            AcgLog.logException(e);
        }
        return map;
    }

    /**
     * 获取qyid
     */
    public static String getQiyiId() {
        return QyContext.getQiyiId();
    }

    /**
     * 获取userId，未登录时返回"0"
     */
    public static String getUserId() {
        // Anonymous users map to "0" rather than null.
        if (!isLogin()) {
            return "0";
        } else {
            return UserInfoHelper.getUserId();
        }
    }

    /**
     * 获取按服务器时间偏移校正后的当前时间
     */
    public static long getServerTimeMillis() {
        // Adds the offset read from RetrofitHelper.timeOffset to local time, e.g. local 1 000 000
        // with offset -500 gives 999 500.
        long offset = RetrofitHelper.timeOffset.get();
        return System.currentTimeMillis() + offset;
    }

    public static synchronized boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    /**
     * Joins two keys with an underscore, so a and b give a_b. A null argument appears as the text
     * null.
     */
    public static String joinKeys(String k1, String k2){
        return k1 + "_" + k2;
    }

}
