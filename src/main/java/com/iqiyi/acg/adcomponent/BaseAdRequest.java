/*
 * Base for ad requests. The constructor keeps the application context, creates a `Pingback2`
 * instance and builds an `AdApi` against `ApiConfig.getBaseUrl()`. `getCommonParams()` builds the
 * shared query map that `AdApi.fetchAdResources` expects.
 */
package com.iqiyi.acg.adcomponent;

import android.content.Context;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.HashMap;

import org.velreren.android.pingback.context.PingbackParameters;

public class BaseAdRequest {
    public Context appContext;
    public Pingback2 runtimeConfig;
    protected AdApi adApi;

    public BaseAdRequest(Context context) {
        // Holding the application context rather than the one passed in avoids keeping an Activity
        // alive through this object.
        appContext = context.getApplicationContext();
        runtimeConfig = Pingback2.create();
        adApi = ApiFactory.createService(AdApi.class, ApiConfig.getBaseUrl());
    }

    /**
     * Builds a new map on every call. The fixed app and platform keys are added first. The device
     * and user keys sit inside the try block, so if one lookup throws, the keys added before it
     * stay and the rest are missing; the exception is printed and the partial map is still
     * returned. `userId` and `authCookie` are added only while a user is logged in.
     */
    protected final HashMap<String, String> getCommonParams() {
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("agentVersion", TypeCodes.agentVersion);
        commonParams.put("srcPlatform", TypeCodes.srcPlatform);
        commonParams.put("appVer", TypeCodes.appVersion);
        commonParams.put("targetX", "app");
        commonParams.put("appChannel", AppConfig.getExportKey());
        commonParams.put("agentType", TypeCodes.agentType);
        commonParams.put("apiLevel", AppInfo.getApiLevel());
        try {
            commonParams.put("qiyiId", DeviceIdProvider.getQiyiId(appContext));

            commonParams.put("qypid", "02023771010000000000");

            if(UserInfoHelper.isLogin()) {
                commonParams.put("userId", UserInfoHelper.getUserId());
                commonParams.put("authCookie", UserInfoHelper.getAuthCookie());
            }
            commonParams.put("dfp", PingbackParameters.getDfp(appContext));
            commonParams.put("capability", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    /**
     * Does nothing here; because the method is public and not final, subclasses can override it.
     */
    public void track(String rseat, String block,String rpage,String event) {
    }
}
