/*
 * Sends a fire-and-forget GET that reports traffic data. deliver stamps the caller's params with
 * app, device, network and user fields, buildDeliverUrl folds them into the query string, and
 * HttpClient performs the request, whose outcome is only logged.
 */
package com.velreren.qytraffic.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.AppInfoUtils;
import com.velreren.qytraffic.flow.SettingFlow;
import com.velreren.qytraffic.net.HttpClient;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.state.TrafficState;

import java.util.HashMap;
import java.util.Map;

/**
 * 流量相关数据的投递类
 */
public class TrafficDeliverHelper {

    /**
     * 投递流量相关数据
     *
     * @param url    投递url
     * @param params url参数
     */
    public static void deliver(Context context, final String url, HashMap<String, String> params) {
        if (context == null || url == null || params == null) {
            return;
        }
        // The main app is checked first, then the mobile app, and any other app gets the third
        // code.
        String platformCode = AppInfoUtils.isMainApp(context) ? "2_22_222" : AppInfoUtils.isMobileApp(context) ? "202_22_222" : "2798_22_222";
        // These puts change the caller's map and overwrite any entries it already had under the
        // same keys.
        params.put("p1", platformCode);
        params.put("v", AppInfoUtils.getVersionName(context));
        params.put("u", TrafficManager.getConfig().getUid());
        params.put("os", TrafficManager.getConfig().getOs());
        params.put("ua_model", TrafficManager.getConfig().getUaModel());
        params.put("net_work", NetworkTypeHelper.getNetworkCodeViaProvider(context));
        params.put("plugin_v", "3.12");
        //fakeid
        params.put("fakeid", SettingFlow.getFakeId(TrafficState.getContext()));
        final String deliverUrl = buildDeliverUrl(url, params);
        TrafficLog.logInfo("SettingFlow_TrafficDeliverHelper", "construct deliver url :" + deliverUrl);
        HttpClient.getInstance().request(deliverUrl, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                TrafficLog.logInfo("SettingFlow_TrafficDeliverHelper", "deliver success:" + deliverUrl);
            }

            @Override
            public void onFailure(Throwable t, int httpCode, String msg) {
                TrafficLog.logInfo("SettingFlow_TrafficDeliverHelper", "deliver failed:" + deliverUrl);
            }
        });
    }

    private static String buildDeliverUrl(String url, HashMap<String, String> params) {
        if (params != null) {
            StringBuilder builder = new StringBuilder(url);
            // Picks the separator so the params extend an existing query instead of starting a
            // second "?".
            if (url.contains("?")) {
                builder.append('&');
            } else {
                builder.append('?');
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                String paramKey = param.getKey();
                // A null or empty value becomes "key=".
                String paramValue = TextUtils.isEmpty(param.getValue()) ? "" : Uri.encode(param.getValue());
                // Keys are appended as they are and values are URL encoded, in HashMap
                // iteration order.
                builder.append(paramKey).append('=').append(paramValue).append('&');
            }
            builder.deleteCharAt(builder.length() - 1);
            url = builder.toString();
        }
        return url;
    }
}
