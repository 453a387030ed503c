/*
 * Decides the boot-screen ad outcome for one request and reports it to the listener and a
 * pingback. getRealTimeData2 first reads cached Mixer data from BootScreenPrefs and falls back to
 * the cached creative-library response. For codes 4, 5 and 20 it returns the pair to the caller;
 * otherwise it resolves the ad from the saved JSON at once. onResult handles a later HTTP reply
 * the same way, and both paths end in handleAdDataByScene2, which parses, calls back, rewrites
 * serverStatus and sends the pingback. Each step reads the serverStatus left by the one before, so
 * the order of calls matters.
 */
package com.norvabex.ads.bribevex.bootscreen;

import android.util.Pair;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告处理器。
 * 优先取Mixer开屏数据，其次取创意库开屏数据。
 */
public class BootScreenHandler implements HttpRetryTask.ResultCallback {

    /**
     * Shared code passed through every method: onResult and handleAdDataByScene2 branch on the
     * value an earlier step left here, and the pingback finally reports it.
     */
    private int serverStatus; //服务端返回状态码

    private ScreenData bootScreenData; //当前请求返回的数据
    /**
     * getBriefBootScreen2 sets this from the mixer_response preference before any check, so a
     * non-empty value makes getCupidBootScreen skip reading the cupidBootScreenResponse file; the
     * pingback also sends it.
     */
    private String rawResponse; //创意库返回的原始数据
    /**
     * Parsed form of rawResponse, filled by getCupidBootScreen, ensureJsonParsed or
     * storeResponseData; the last two write it inside synchronized(this).
     */
    private JSONObject responseJson; //保存已解析的JSON数据

    private AdListener resultCallback; //上层回调
    private AdsClient adsClient; //广告服务
    private AdRequestInfo requestConfig; //分析配置

    BootScreenHandler(AdListener callback, AdsClient adsClient) {
        serverStatus = 0;
        bootScreenData = null;
        rawResponse = null;
        responseJson = null;

        requestConfig = new AdRequestInfo();
        this.adsClient = adsClient;
        resultCallback = callback;

        // 设置分析数据。
        requestConfig.setSessionType(AdsSdkUtils.getPlayerId());
        requestConfig.setPause(true);
    }

    /**
     * 获取精简体开屏广告(Mixer)。
     *
     * 该方法并不保证一定返回会数据，调用方需要额外检查，
     * 若结果为空，或状态码为2，需要继续获取创意库开屏广告。
     */
    private Pair<Integer, String> getBriefBootScreen2() {
        // Returns null when Mixer data is absent or broken, so the caller falls back. Returns code
        // 2 with empty data when no entry is live. Otherwise returns the live entry's ot scene and
        // bd string. serverStatus mirrors the code on every path.
        try {
            List<String> keys = new ArrayList<String>();
            keys.add("mixer_response");
            keys.add("bbsd");
            Map<String, String> prefsMap = BootScreenPrefs.getInstance().getPrefsMap(keys);

            // 先记录创意库原始数据。
            rawResponse = prefsMap.get("mixer_response");
            String bbsdStr = prefsMap.get("bbsd");

            Logger.debug("getBriefBootScreen(): " + bbsdStr);

            if (!AdsSdkUtils.isNotEmpty(bbsdStr)) {
                // 没有Mixer数据，继续获取创意库开屏广告。
                serverStatus = 0;
                return null;
            }

            // 检查Mixer返回结果状态。
            // 1. Mixer解析错误;
            JSONObject jsonItem = new JSONObject(bbsdStr);
            // A missing status counts as 1, so only an explicit status 0 lets the data be used.
            int status = jsonItem.optInt("status", 1);
            if (status != 0) {
                serverStatus = 1;
                return null;
            }

            // 2. 检查Mixer总开关;
            boolean enableSwitch = jsonItem.optBoolean("bon", true);

            // 3. Mixer无广告 / Mixer数据不完整。
            JSONArray jsonArr = jsonItem.optJSONArray("data");
            // A missing data array is treated as no ad, and code 2 makes getRealTimeData2 try the
            // creative-library data next.
            if (jsonArr == null) {
                serverStatus = 2;
                return new Pair<Integer, String>(2, "");
            }

            // 解析Mixer响应数据。
            int scene = -1;
            // Seconds since the epoch, the same unit as the st and et fields compared below.
            long currentTimestamp = new Date().getTime() / 1000;
            for (int i = 0, len = jsonArr.length(); i < len; i++) {
                // 找到在线之间的数据。
                jsonItem = jsonArr.getJSONObject(i);

                long startTime = jsonItem.optLong("st");
                long endTime = jsonItem.optLong("et");

                // Start is inclusive and end exclusive: with now at 1000, an entry with st 900 and
                // et 1000 is skipped, while et 1001 matches. The first matching entry wins.
                if (startTime <= currentTimestamp && endTime > currentTimestamp) {
                    // 解析在线之间广告数据。
                    String data = jsonItem.optString("bd");
                    scene = jsonItem.optInt("ot");

                    // Mixer总开关关闭时转化广告场景为7。
                    if (!enableSwitch && (4 == scene || 20 == scene)) {
                        // Example: bon false and ot 20 give scene 7, which getRealTimeData2
                        // resolves from the saved JSON instead of returning it as real-time data.
                        scene = 7;
                    }
                    serverStatus = scene;
                    return new Pair<Integer, String>(serverStatus, data);
                }
            }
            // 没有找到在线之间的数据。
            serverStatus = 2;
            return new Pair<Integer, String>(2, "");
        } catch (Exception e) {
            // Any parse failure, including a malformed array element, gives code 1 and null, which
            // also sends getRealTimeData2 to the creative-library fallback.
            serverStatus = 1;
            return null;
        }
    }

    /**
     * 获取创意库开屏数据。
     */
    private Pair<Integer, String> getCupidBootScreen() {
        // Uses whatever getBriefBootScreen2 stored from mixer_response; the file is read only when
        // that is empty.
        if (!AdsSdkUtils.isNotEmpty(rawResponse)) {
            rawResponse = AdMixerManager.getInstance().readFile("cupidBootScreenResponse");
            if (!AdsSdkUtils.isNotEmpty(rawResponse)) {
                // No data at all gives code 0 and null, which getRealTimeData2 reports to the
                // listener with no data.
                serverStatus = 0;
                return null;
            }
        }

        JSONArray jsonArr = null;
        JSONObject reserveJson = null; //空广告位跟踪信息
        JSONObject interstitialConfig = null; //开屏配置
        JSONObject globalConfig = null; //全局配置
        try {
            // Kept in the field so that a later ensureJsonParsed finds it already parsed.
            responseJson = new JSONObject(rawResponse);

            // 获取开屏配置信息。
            interstitialConfig = responseJson.optJSONObject("interstitialConfig");
            boolean isAllowShow = true;
            if (interstitialConfig != null) {
                // When firstCheckOpen is false, scene 4 or 20 is later turned into 7.
                isAllowShow = interstitialConfig.optBoolean("firstCheckOpen", true);
            }

            // 获取是否开启合并配置，1为开启，否则为关闭。
            int isMergeOpen = 0;
            globalConfig = responseJson.optJSONObject("globalConfig");
            if (globalConfig != null) {
                isMergeOpen = globalConfig.optInt("isMergeRequestOpen", 0);
            }

            // 获取当前时间戳。
            long currentTimestamp = new Date().getTime() / 1000;
            int scene = -1; //status:4 / status:7 / status:20 / status:5
            StringBuilder builder = new StringBuilder();

            jsonArr = responseJson.optJSONArray("adSlots");
            // No slot list means no ad: code 2 with empty data.
            if (null == jsonArr) {
                serverStatus = 2;
                return new Pair<Integer, String>(2, "");
            }

            // in case there are multiple ads at current time, use the first.
            for (int i = 0, len = jsonArr.length(); i < len; i++) {
                JSONObject inner = jsonArr.optJSONObject(i);
                if (null == inner) {
                    // should not get here.
                    continue;
                }

                // 检查是否在预约时间内。
                long startTime = inner.optLong("orderItemStartTime"); //开始时间
                long endTime = inner.optLong("orderItemEndTime"); //结束时间
                // Same window rule as the Mixer data, in seconds: start inclusive, end exclusive.
                // Slots outside it are skipped.
                if (startTime > currentTimestamp || endTime <= currentTimestamp) {
                    continue;
                }

                // 获取广告位内的广告。
                JSONArray adsArr = inner.optJSONArray("ads");
                if (null == adsArr) {
                    // A live slot with no ads array ends the search: code 3 when emptyTracking
                    // exists, otherwise 2, both with empty data.
                    reserveJson = inner.optJSONObject("emptyTracking"); //展位内广告无返回
                    serverStatus = (reserveJson != null) ? 3 : 2;
                    return new Pair<Integer, String>(serverStatus, "");
                }

                // 遍历广告，确定开屏场景，遇到点播开屏广告时停止。
                for (int k = 0, adLen = adsArr.length(); k < adLen; k++) {
                    //根据orderItemType类型来决定是使用预约，还是精简开屏广告
                    JSONObject adItem = adsArr.optJSONObject(k); //当前时段的广告
                    if (null == adItem) {
                        // should not happen.
                        continue;
                    }
                    int orderItemType = adItem.optInt("orderItemType"); //广告的orderItemType值
                    String orderItemId = adItem.optString("orderItemId"); //订单号

                    // && binds tighter than ||, so this matches type 2, or type 1 only while merge
                    // is on. Each matching ad appends one record and the loop goes on.
                    if (orderItemType == 2 || isMergeOpen == 1 && orderItemType == 1) {
                        // 预约 / 合并请求开屏类单。
                        // 设置对应状态码。
                        scene = (orderItemType == 2) ? 5 : 20;

                        String creaId = adItem.optString("creativeId"); //creativeId值
                        JSONObject creativeItem = adItem.optJSONObject("creativeObject"); //创意对象
                        if (creativeItem != null) {
                            String cid; //创意地址的末段
                            String rt = creativeItem.optString("renderType");

                            if (rt.equals("image")) {
                                // Query portraitUrl for an image, dynamicUrl otherwise.
                                cid = creativeItem.optString("portraitUrl");
                            } else {
                                cid = creativeItem.optString("dynamicUrl");
                            }
                            cid = AdsSdkUtils.lastPathSegment(cid);
                            // The segment is cut to its first four characters; for example,
                            // abcdef.jpg becomes abcd.
                            if (cid != null && cid.length() > 4) {
                                cid = cid.substring(0, 4);
                            }
                            // Records pile up one per ad, for example ori:11,cra:22,crn:abcd;
                            // followed by the next ad's record.
                            builder.append("ori:").append(orderItemId).append(",");
                            builder.append("cra:").append(creaId).append(",");
                            builder.append("crn:").append(cid).append(";");
                        }
                    } else {
                        // 点播开屏广告。
                        scene = 4;
                        // Any other type discards the records collected so far and puts a URL
                        // built from the slot start date and order item id in their place, then
                        // stops scanning this slot's ads.
                        builder.setLength(0);

                        //预约开屏广告链接
                        builder.append("http://track.ads");
                        builder.append(".example/baiai?dt=");
                        // startTime is in seconds, so it is scaled to milliseconds for formatting.
                        builder.append(AdsSdkUtils.formatTimestamp(startTime * 1000, "yyyy-MM-dd"));
                        builder.append("&oi=");
                        builder.append(orderItemId);
                        break;
                    }
                }

                // 首次检查关闭时转化广告场景为7。
                if (!isAllowShow && (4 == scene || 20 == scene)) {
                    scene = 7;
                }

                // 预约 / 合并请求开屏，返回编码后的创意信息。
                if (20 == scene || 5 == scene) {
                    // The joined records are URL-encoded into one query value after rm=1.
                    String data = "rm=1&boi=" + AdsSdkUtils.urlEncode(builder.toString());
                    serverStatus = scene;
                    return new Pair<Integer, String>(scene, data);
                }

                // 点播开屏。
                if (4 == scene || 7 == scene) {
                    serverStatus = scene;
                    return new Pair<Integer, String>(scene, builder.toString());
                }

                // 其他情况继续查找下一个广告位。
            }
            // Reached when every slot was outside its window or produced none of the handled
            // scenes.
            serverStatus = 2;
            return new Pair<Integer, String>(2, "");
        } catch (Exception e) {
            Logger.error(e.toString());
            // Malformed JSON gives code 1 and null.
            serverStatus = 1;
            return null;
        }
    }

    /**
     * 确保创意库数据已解析为JSON。
     */
    public int ensureJsonParsed() {
        // Returns 1 when responseJson is available, and 0 when there is nothing to parse or
        // parsing fails. The unlocked first check skips the lock once parsed, and the check inside
        // the lock avoids parsing twice.
        if (responseJson != null) {
            return 1;
        } else {
            synchronized (this) {
                try {
                    if (responseJson == null) {
                        // A null rawResponse here is reported as a parse failure.
                        if (rawResponse == null) {
                            return 0;
                        }
                        responseJson = new JSONObject(rawResponse);
                    }
                } catch (JSONException e) {
                    return 0; //json数据解析异常
                }
            }
            return 1;
        }
    }

    /**
     *  获取实时开屏数据。
     */
    public Pair<Integer, String> getRealTimeData2() {
        // 先取Mixer开屏数据。
        // resultPair: 状态码 + 广告数据
        Pair<Integer, String> resultPair = getBriefBootScreen2();
        // Null (absent or broken Mixer data) and code 2 both fall back to the creative library;
        // any other Mixer scene is final.
        if (resultPair == null || resultPair.first == 2) {
            // 当前无Mixer开屏广告，取创意库实时开屏数据。
            resultPair = getCupidBootScreen();
        }

        Logger.debug("getRealTimeData(): " + ((resultPair != null) ? resultPair.second : "null"));

        // Nothing is reported for these codes here. serverStatus keeps the code, and code 4 later
        // steers onResult into its first branch.
        if (resultPair != null &&
                (resultPair.first == 4
                        || resultPair.first == 5
                        || resultPair.first == 20)) {
            // 有实时数据，则直接使用。
            return resultPair;
        } else if (resultPair != null && (resultPair.first == 7
                || resultPair.first == 3
                || resultPair.first == 2)) {
            // 需要解析已保存的数据。
            if (ensureJsonParsed() == 1) {
                // Codes 7, 3 and 2 are resolved now from the saved creative-library JSON, and the
                // caller gets null.
                handleAdDataByScene2(responseJson);
            } else {
                // 解析失败。
                serverStatus = 1;
                // Setting status 1 makes handleAdDataByScene2 skip parsing and report the failure.
                handleAdDataByScene2(null);
            }

            return null;
        }

        // 其他情况不带数据处理。
        handleAdDataByScene2(null);
        // Reached for a null result (serverStatus 0 or 1) or any other scene code; the listener
        // still receives -1 unless the sequence suppresses it.
        return null;
    }

    /**
     * 保存创意库数据。
     */
    private int storeResponseData(String responseData) {
        // Both fields are replaced under the lock. On a parse error rawResponse keeps the new text
        // while responseJson is cleared, so ensureJsonParsed would try that text again.
        synchronized (this) {
            try {
                rawResponse = responseData;
                responseJson = new JSONObject(responseData);
            } catch (JSONException e) {
                responseJson = null;
                return 0; //json数据解析异常
            }
        }
        return 1;
    }

    /**
     * 解析开屏数据。
     */
    private int parseBootScreenData2(JSONObject inputJson) {
        int resultId;

        if (inputJson == null) {
            // Null input returns -1 without touching serverStatus.
            return -1;
        }

        try {
            resultId = AdsSdkUtils.nextRequestId();

            bootScreenData = new ScreenData(resultId, inputJson, requestConfig);

            // 发送开屏广告请求结果。
            adsClient.syncResult(resultId, bootScreenData, requestConfig);

            Logger.debug("parseBootScreenData(): " + bootScreenData.getDebugInfo());
        } catch (Exception e) {
            resultId = -1;
            // Status 1 here may be overwritten again by the final mapping in handleAdDataByScene2.
            serverStatus = 1;
            Logger.error("parseBootScreenData(): " + e.toString());
        }

        return resultId;
    }

    /**
     * 请求结果回调。
     */
    @Override
    public void onResult(Map<String, Object> response, int statusInfo) {
        Logger.debug("responseCallback(): statusInfo: " + statusInfo + ", " + response.toString());
        // Status 4 was left by getRealTimeData2, so this reply is a yes/no answer checked against
        // the saved JSON rather than new ad data.
        if (serverStatus == 4) {
            // 点播开屏请求。
            if (statusInfo == 0) {
                // 请求成功。
                String responseStr = String.valueOf(response.get("responseData"));
                // Only a body of true (any case, surrounding whitespace ignored) together with
                // parseable saved JSON leads to code 11; anything else gives 10.
                if ("true".equalsIgnoreCase(responseStr.trim())
                        && ensureJsonParsed() == 1) {
                    serverStatus = 11;
                    handleAdDataByScene2(responseJson);
                    return;
                }

                serverStatus = 10;
            } else if (statusInfo == 1) {
                // Non-zero statusInfo maps to separate failure codes: 1 gives 9 and other values
                // give 8 here, and 13 and 12 in the online branch below.
                serverStatus = 9;
            } else {
                serverStatus = 8;
            }
        } else {
            // 正常在线请求。
            if (statusInfo == 0) {
                // 在线请求成功。
                String responseStr = String.valueOf(response.get("responseData"));
                // The body becomes the new rawResponse and responseJson; a parse failure gives 14
                // and the no-data report.
                if (0 == storeResponseData(responseStr)) {
                    // 数据解析失败。
                    serverStatus = 14;
                } else {
                    serverStatus = 16;
                    handleAdDataByScene2(responseJson);
                    return;
                }
            } else if (statusInfo == 1) {
                serverStatus = 13;
            } else {
                serverStatus = 12;
            }
        }

        // 其他情况不带数据处理。
        handleAdDataByScene2(null);
    }

    /**
     * 解析返回结果，并根据广告scene更新状态码。
     */
    private void handleAdDataByScene2(JSONObject inputJson) {
        Logger.debug("handleAdDataByScene(): serverStatus: " + serverStatus);
        int sequence;
        int resultId;

        // 解析数据。
        if (serverStatus == 7
                || serverStatus == 11
                || serverStatus == 16) {
            // Codes 7, 11 and 16 parse first, then call back with the resulting id.
            resultId = parseBootScreenData2(inputJson);
            sequence = callBackAppResultId2(resultId);
        } else if (serverStatus == 3
                || serverStatus == 2) {
            // 广告无数据，先回调上层。
            sequence = callBackAppResultId2(-1);
            // A positive sequence means the listener was not called, so parsing is skipped.
            // Otherwise the data is parsed after the -1 callback, so the pingback can still carry
            // a parsed id.
            if (0 < sequence) {
                resultId = -1;
            } else {
                resultId = parseBootScreenData2(inputJson);
            }
        } else {
            // 无可解析数据。
            resultId = -1;
            sequence = callBackAppResultId2(-1);
        }

        // 更新状态码。
        // sequence > 0 时说明未回调上层；
        // resultId = -1 时说明解析错误或者没有数据。
        if (serverStatus == 7
                || serverStatus == 3
                || serverStatus == 2) {
            // Example: 16 with the listener called but a failed parse becomes 15, while 16 with a
            // positive sequence becomes 13 whatever the parse gave.
            if (sequence > 0) {
                serverStatus = 9;
            } else if (resultId == -1) {
                serverStatus = 1;
            }
        } else if (serverStatus == 11) {
            if (sequence > 0) {
                serverStatus = 9;
            } else if (resultId == -1) {
                serverStatus = 10;
            }
        } else if (serverStatus == 16) {
            if (sequence > 0) {
                serverStatus = 13;
            } else if (resultId == -1) {
                serverStatus = 15;
            }
        }

        // 没有结果ID时生成新的结果ID并同步。
        if (resultId == -1) {
            // Failure paths still register a fresh id with bootScreenData, which may be null or
            // left from an earlier parse, so the pingback has an id.
            resultId = AdsSdkUtils.nextRequestId();
            adsClient.syncResult(resultId, bootScreenData, requestConfig);
        }

        // serverStatus is passed as the scene and the sequence as the timeout.
        sendBootScreenPingback2(resultId, serverStatus, sequence);
    }

    /**
     * 发送开屏PingBack。
     */
    private void sendBootScreenPingback2(int resultId, int scene, int timeout) {
        Logger.debug("sendBootScreenPingback(): " + resultId + ", scene:" + scene + ", , timeout:" + timeout);

        // Status 16 is downgraded to 14 when bootScreenData is null or none of its items is valid;
        // for example, two invalid items give 14.
        if (serverStatus == 16) {
            // 在线请求成功但没有实时广告时更新状态码。
            boolean hasRealTimeAd = false;
            if (bootScreenData != null) {
                for (AdItem item : bootScreenData.getAdItems()) {
                    if (!item.isInvalid()) {
                        hasRealTimeAd = true;
                        break;
                    }
                }
            }

            if (!hasRealTimeAd) {
                serverStatus = 14;
                Logger.debug("sendBootScreenPingback(): no real time ad.");
                scene = 14;
            }
        }

        Map<String, String> customInfo = new HashMap<String, String>();
        long reqServerTime = BootScreenPrefs.getInstance().getReqServerTime();
        customInfo.put("req_server_time", String.valueOf(reqServerTime));
        // Only a positive sequence, meaning the listener was not called, adds the duration field.
        if (timeout > 0) {
            customInfo.put("requestDuration", String.valueOf(timeout));
        }

        int watchPoint = 1;
        adsClient.sendBootScreenPingback(resultId, scene, watchPoint,
                rawResponse, requestConfig, customInfo);
    }

    /**
     * 回调开屏请求结果。
     */
    private int callBackAppResultId2(int resultId) {
        AdsClient tmpClient;
        // A positive sequence suppresses the callback and is returned. Otherwise the listener gets
        // resultId and -1 is returned. With a null adsClient the non-positive sequence comes back
        // and there is no callback.
        int sequence = AdsSdkUtils.getSequence();

        if (sequence <= 0 && (tmpClient = adsClient) != null) {
            Logger.debug("callBackAppResultId(): AdsClient: " + tmpClient.hashCode()
                    + ", resultId: " + resultId);

            resultCallback.onResultId(resultId);
        } else {
            return sequence;
        }

        return -1;
    }

}
