/*
 * Assembles a new HashMap of request parameters that describe the app build, the device, the
 * network, the login state and a time shifted by an offset held in RetrofitHelper. getCommonParams
 * is a shortcut that passes the context stored in AppState to buildCommonParams. Each call builds
 * a fresh map, so a caller can add entries without affecting other calls.
 */
package com.iqiyi.acg.runtime.baseutils.http;

import android.content.Context;

import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.util.HashMap;

import org.velreren.android.pingback.context.PingbackParameters;

public class HttpCommonParams {
    public static HashMap<String, String> getCommonParams() {
        return buildCommonParams(AppState.appContext);
    }

    public static HashMap<String, String> buildCommonParams(Context context) {
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("agentVersion", TypeCodes.agentVersion);
        commonParams.put("srcPlatform", TypeCodes.srcPlatform);
        commonParams.put("appVer", TypeCodes.appVersion);
        commonParams.put("targetX", "app");
        commonParams.put("appChannel", AppConfig.getExportKey());
        commonParams.put("agentType", TypeCodes.agentType);
        commonParams.put("apiLevel", AppInfo.getApiLevel());
        commonParams.put("deviceModel", DeviceUtil2.getManufacturerAndModel());
        commonParams.put("ntwk", NetworkUtils2.getNetworkTypeCode());
        // Appending an empty string turns the numeric version code into text.
        commonParams.put("versionCode", PackageUtils.getVersionCode(context) + "");
        // Every entry from here on sits inside the try. If one lookup throws, the entries already
        // put stay in the map, the later ones are skipped, the stack trace is printed and the
        // partial map is still returned.
        try {
            commonParams.put("qiyiId", DeviceIdProvider.getQiyiId(context));

            commonParams.put("qypid", "02023771010000000000");
            // The auth cookie and the membership state are sent only for a logged-in user;
            // otherwise both keys are absent from the map.
            if (UserInfoHelper.isLogin()) {
                commonParams.put("authCookie", UserInfoHelper.getAuthCookie());
                commonParams.put("funMember", String.valueOf((UserInfoHelper.getMonthlyMemberState())));
            }
            commonParams.put("timeStamp", getServerTimeMillis() + "");
            commonParams.put("dfp", PingbackParameters.getDfp(context));

            commonParams.put("capability", "3");

            commonParams.put("iqid",  AppInfo.getIqid(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    /**
     * Returns the local clock plus the offset read from RetrofitHelper.timeOffset; for example, a
     * local 1000 ms with an offset of 250 gives 1250.
     */
    public static long getServerTimeMillis() {
        long timeOffset = RetrofitHelper.timeOffset.get();
        return System.currentTimeMillis() + timeOffset;
    }
}
