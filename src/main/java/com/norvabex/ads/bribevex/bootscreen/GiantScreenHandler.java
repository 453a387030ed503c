/*
 * Resolves the giant-screen ad either from a locally cached response whose id is listed under
 * today's GMT+8 date, or from an HTTP reply passed to onResult. Both paths build ScreenData and
 * report through callBackAppResultId3, which turns the start time into elapsed milliseconds, calls
 * the listener and sends a pingback carrying localCacheStatus. serverStatus is 19 after a
 * successful parse and is refined to 2 or 3 just before the pingback.
 */
package com.norvabex.ads.bribevex.bootscreen;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.AdListener;
import com.norvabex.ads.bribevex.cache.BootScreenPrefs;
import com.norvabex.ads.core.model.AdItem;
import com.norvabex.ads.core.model.ScreenData;
import com.norvabex.ads.internal.common.AdRequestInfo;
import com.norvabex.ads.internal.common.AdsSdkUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.HttpRetryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 巨幕广告处理器。
 * 优先取本地巨幕数据，否则处理在线请求结果。
 */

public class GiantScreenHandler implements HttpRetryTask.ResultCallback {

    private int serverStatus; //服务端返回状态码

    private ScreenData giantScreenData; //当前请求返回的数据
    private String responseData; //巨幕返回的原始数据

    /**
     * Set by getGiantScreenByLocal2: 7 for an empty id, 4 for nothing cached, 5 for an id not
     * listed today, 6 for a parse error, 1 for a hit. The pingback sends it as lc.
     */
    private int localCacheStatus; //本地缓存状态
    /**
     * Holds the construction time until callBackAppResultId3 replaces it with the elapsed
     * milliseconds.
     */
    private long requestDuration; //请求耗时
    private AdListener resultCallback;
    private AdsClient adsClient;
    private AdRequestInfo requestConfig; //分析配置

    GiantScreenHandler(AdListener callback, AdsClient adsClient,
                       int localCacheStatus) {
        giantScreenData = null;
        responseData = null;

        requestDuration = AdsSdkUtils.currentTimeMillis();
        this.localCacheStatus = localCacheStatus;

        requestConfig = new AdRequestInfo();
        this.adsClient = adsClient;
        resultCallback = callback;

        GiantScreenHandler.this.requestConfig.setSessionType(AdsSdkUtils.getPlayerId());
    }


    /**
     * 解析巨幕广告数据。
     */
    private int parseGiantScreenData2(String responseData) {
        int requestId = -1;

        try {
            requestId = AdsSdkUtils.nextRequestId();

            JSONObject inputJson  = new JSONObject(responseData);
            // Online replies set replay false; the local-cache path sets it true.
            requestConfig.setReplay(false);
            giantScreenData = new ScreenData(requestId, inputJson, requestConfig);

            Logger.debug("parseGiantScreenData(): " + giantScreenData.getDebugInfo());

            serverStatus = 19;
        } catch (Exception e) {
            requestId = -1;
            // A failed parse returns -1 with status 1.
            serverStatus = 1;
            Logger.debugException("parseGiantScreenData(): ", e);
        }

        return requestId;
    }

    /**
     * 获取本地巨幕广告数据。
     */
    public boolean getGiantScreenByLocal2(String screenId) {
        // Returns true only on a cache hit, after the listener and pingback have already run;
        // every false return leaves a localCacheStatus saying why.
        boolean finished = true;

        if (!AdsSdkUtils.isNotEmpty(screenId)) {
            Logger.debug("getGiantScreenByLocal(): id empty.");
            localCacheStatus = 7;
            return false;
        }

        // 检查是否有本地巨幕广告数据。
        List<String> keys = new ArrayList<String>();
        keys.add("gsd");
        keys.add("bgsd");
        Map<String, String> prefsMap = BootScreenPrefs.getInstance().getPrefsMap(keys);
        responseData = prefsMap.get("gsd");
        String bgsdStr = prefsMap.get("bgsd");

        if (!AdsSdkUtils.isNotEmpty(bgsdStr) || !AdsSdkUtils.isNotEmpty(responseData)) {
            Logger.debug("getGiantScreenByLocal(): empty.");
            localCacheStatus = 4;
            return false;
        }

        // 解析本地巨幕广告。
        try {
            // Today's date string is the key into the bgsd object.
            String cacheDate = AdsSdkUtils.formatDateGmt8("yyyy-MM-dd");

            JSONObject jsonItem = new JSONObject(bgsdStr);
            // The ids are wrapped in ";" so an id at either end still has delimiters around it,
            // and the id is looked up with its delimiters, so only a whole listed id matches.
            String cacheId = ";" + jsonItem.optString(cacheDate) + ";";
            Logger.debug("getGiantScreenByLocal(): " + cacheId + ", " + screenId);

            // Example: an entry a1;b2 becomes ;a1;b2;, which contains ;b2; but not ;b;.
            if (!cacheId.contains(";" + screenId + ";")) {
                localCacheStatus = 5;
                return false;
            }
            localCacheStatus = 1;
            int requestId = AdsSdkUtils.nextRequestId();

            JSONObject inputJson  = new JSONObject(responseData);
            requestConfig.setReplay(true);
            giantScreenData = new ScreenData(requestId, inputJson, requestConfig);

            serverStatus = 19;
            // Reports the hit through the same path an online reply uses, including the pingback.
            callBackAppResultId3(requestId);
        } catch (Exception e) {
            localCacheStatus = 6;
            Logger.debugException("getGiantScreenByLocal(): ", e);
            return false;
        }

        return finished;
    }

    /**
     * 发送巨幕Pingback。
     */
    private void sendBootScreenPingback3(int resultId) {
        Logger.debug("sendBootScreenPingback(): " + resultId);

        // A successful parse is downgraded: no data or no items gives 2, and an invalid first item
        // gives 3.
        if (serverStatus == 19) {
            if (giantScreenData == null) {
                serverStatus = 2;
            } else {
                List<AdItem> itemList = giantScreenData.getAdItems();
                if (itemList.isEmpty()) {
                    serverStatus = 2;
                } else if (itemList.get(0).isInvalid()) {
                    serverStatus = 3;
                }
            }
        }

        // Failures still get a fresh id registered with whatever giantScreenData holds.
        if (resultId == -1) {
            resultId = AdsSdkUtils.nextRequestId();
            adsClient.syncResult(resultId, giantScreenData, requestConfig);
        }

        int watchPoint = 2;
        Map<String, String> customInfo = new HashMap<String, String>();
        // Example: 250 ms elapsed and cache status 5 give rd:250;lc:5;pc:0;.
        String info = "rd:" + requestDuration + ";"
                + "lc:" + localCacheStatus + ";"
                + "pc:" + 0 + ";";
        customInfo.put("customInfo", info);

        adsClient.sendBootScreenPingback(resultId, serverStatus,
                watchPoint, responseData, requestConfig, customInfo);
    }

    @Override
    public void onResult(Map<String, Object> response, int statusInfo) {
        Logger.debug("responseCallback(): statusInfo: " + statusInfo + ", " + response.toString());
        int resultId = -1;

        if (statusInfo == 0) {
            responseData  = String.valueOf(response.get("responseData"));
            resultId = parseGiantScreenData2(responseData);
        } else {
            if (statusInfo == 1) {
                // Non-zero statusInfo skips parsing: 1 gives 18, other values give 17, and
                // resultId stays -1.
                serverStatus = 18;
            } else {
                serverStatus = 17;
            }
        }

        callBackAppResultId3(resultId);
    }

    /**
     * 回调巨幕请求结果。
     */
    private void callBackAppResultId3(int resultId) {
        AdListener tmpCallback;
        AdsClient tmpClient;

        // Without a client or a listener nothing is reported, not even the pingback.
        if ((tmpClient = adsClient) != null && (tmpCallback = resultCallback) != null) {
            Logger.debug("callBackAppResultId(): AdsClient: " + tmpClient.hashCode()
                    + ", resultId: " + resultId);

            if (resultId != -1) {
                // Only a real id is synced here; -1 is replaced with a fresh id inside the
                // pingback step.
                adsClient.syncResult(resultId, giantScreenData, requestConfig);
            }

            requestDuration = AdsSdkUtils.currentTimeMillis() - requestDuration;

            resultCallback.onResultId(resultId);

            // 发送统计数据，包含请求耗时。
            sendBootScreenPingback3(resultId);
        } else {
            Logger.error("callBackAppResultId error!");
        }

    }
}
