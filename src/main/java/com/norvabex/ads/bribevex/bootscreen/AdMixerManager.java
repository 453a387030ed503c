/*
 * Fetches, parses and caches ad schedules for two screen positions through one shared singleton.
 * It builds mixer request URLs from device and session parameters, sends them through
 * HttpRetryTask, and keeps the results in memory fields, BootScreenPrefs and a private file. A
 * position-1 response is reduced to a compact per-slot summary saved as bbsd. That parse also
 * collects start times for a position-2 pre-request, whose result is saved as gsd and bgsd. Hosts,
 * timeouts and the last response load lazily from memory, then prefs, then a default or the cache
 * file, and a successful parse replaces them; init must run first, since URL building reads
 * requestParams and the file helpers use context.
 */
package com.norvabex.ads.bribevex.bootscreen;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.norvabex.ads.AdListener;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.bribevex.cache.BootScreenPrefs;
import com.norvabex.ads.internal.common.AdPlaybackInfo;
import com.norvabex.ads.internal.common.AdsSdkUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.HttpRetryTask;
import com.norvabex.ads.internal.net.NetConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMixerManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null, and every caller
     * shares one set of cached hosts, timeouts and responses.
     */
    private static AdMixerManager instance = new AdMixerManager();

    private AdPlaybackInfo requestParams;
    private Context context;
    /**
     * Starts empty, and updateLocalResponse2 does nothing while it stays empty; it is also sent as
     * the oris query value.
     */
    private String lastImpressionOrderItemId = "";
    private String realtimeMixerHost;
    private String mixerHost;
    private static final String defaultHost = NetConfig.DEFAULT_MIXER_HOST;
    /**
     * Filled lazily by getReqTimeouts, or replaced by parseReqTimeouts with the raw server values.
     */
    private List<Integer> reqTimeouts;
    /**
     * The raw reqTimeouts JSON text, kept only so saveBootScreenData can persist it under
     * req_timeouts.
     */
    private String reqTimeoutsJson;

    /**
     * Raw text of the last mixer response, still holding its adSlots, which is the form
     * updateLocalResponse2 edits; it is not the bbsd summary.
     */
    private String mixerResponse;
    /**
     * Stays null until handleGiantScreenResponse gets a zero error code, and is then saved as gsd.
     */
    private String giantResponse;
    private String ims;
    /**
     * With 0, requestGiantScreen first asks the handler for local data and goes to the network
     * only if that fails; any other value goes straight to the network.
     */
    private int giantMode = 0;
    /**
     * Compared directly with slot start and end times in updateLocalResponse2, so it must use the
     * same unit as those times.
     */
    private long currentTime = 0;

    private AdMixerManager() {
    }

    /**
     * Lookup order is memory, then the mixer_host pref, then defaultHost. The default is returned
     * without being cached, so the pref is read again on each call until a host is stored.
     */
    private synchronized String getMixerHost() {
        if (AdsSdkUtils.isNotEmpty(mixerHost)) {
            return mixerHost;
        }
        mixerHost = BootScreenPrefs.getInstance().getValue("mixer_host");
        if (AdsSdkUtils.isNotEmpty(mixerHost)) {
            return mixerHost;
        }
        return defaultHost;
    }

    /**
     * Same lookup as getMixerHost but for realtime_mixer_host; buildRequestUrl uses it only for a
     * real-time position-1 request.
     */
    private synchronized String getRealtimeMixerHost() {
        if (AdsSdkUtils.isNotEmpty(realtimeMixerHost)) {
            return realtimeMixerHost;
        }
        realtimeMixerHost = BootScreenPrefs.getInstance().getValue("realtime_mixer_host");
        if (AdsSdkUtils.isNotEmpty(realtimeMixerHost)) {
            return realtimeMixerHost;
        }
        return defaultHost;
    }


    /**
     * Returns an empty list, never null, when the pref is missing or is not a JSON array; optInt
     * turns a non-numeric entry into 0.
     */
    private List<Integer> loadReqTimeoutsFromLocal() {
        List<Integer> reqList = new ArrayList<>();
        try {
            String jsonText = BootScreenPrefs.getInstance().getValue("req_timeouts");
            if (AdsSdkUtils.isNotEmpty(jsonText)) {
                JSONArray jsonArray = new JSONArray(jsonText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    reqList.add(jsonArray.optInt(i));
                }
            }
        } catch (Exception e) {
            Logger.debug("getReqTimeOutsFromLocal(): ", e);
        }

        return reqList;
    }

    /**
     * 更新本地缓存请求返回的response
     */
    private synchronized void updateLocalResponse2() {
        Logger.debug("updateLocalResponse(): lastImpressionOrderItemId: " + lastImpressionOrderItemId);
        if (lastImpressionOrderItemId.equals("")) {
            return;
        }
        String localResponse = getMixerResponse();
        try {
            // An empty or unparsable cached response throws JSONException here and leaves both
            // caches as they were.
            JSONObject mixerResponseJson = new JSONObject(localResponse);
            if (!mixerResponseJson.has("adSlots")) {
                return;
            }
            JSONArray slotArrayOld = mixerResponseJson.getJSONArray("adSlots");
            int size = slotArrayOld.length();
            JSONArray slotArrayNew = new JSONArray();
            for (int i = 0; i < size; i++) {
                JSONObject data = slotArrayOld.getJSONObject(i);
                int newStartTime = data.optInt("orderItemStartTime");
                int newEndTime = data.optInt("orderItemEndTime");
                // Bounds are exclusive: for a slot from 100 to 200, a currentTime of 150 removes
                // it, while 100 or 200 keeps it. Only the slot running now is dropped; past and
                // future slots stay.
                if (newStartTime < currentTime && currentTime < newEndTime) {
                    Logger.debug("updateLocalResponse(): delete id: " + newStartTime);
                } else {
                    slotArrayNew.put(data);
                }
            }
            mixerResponseJson.put("adSlots", slotArrayNew);
            // 写sp文件和缓存
            mixerResponse = mixerResponseJson.toString();
            // Only memory and the pref are rewritten; the cupidBootScreenResponse file keeps the
            // unpruned text.
            BootScreenPrefs.getInstance().putValue("mixer_response", mixerResponse);
        } catch (JSONException e) {
            Logger.debug("updateLocalResponse(): ", e);
        }
    }

    /**
     * 真实大屏投放请求
     */
    private void requestGiantScreen(AdListener outer, AdsClient client) {
        // One handler, built with the current giantMode, serves both as the local reader and as
        // the network callback.
        HttpRetryTask.ResultCallback httpRequestCallback
                = new GiantScreenHandler(outer, client, giantMode);
        // 先读本地
        if (giantMode == 0
                && ((GiantScreenHandler) httpRequestCallback).getGiantScreenByLocal2(getLastImpressionOrderItemId())) {
            Logger.debug("readGiantByLocal: " + giantMode);
            return;
        }
        // Position 2 still uses the normal mixer host, because the realtime host is chosen only
        // for position 1, but the true flag makes buildRequestUrl add oris.
        String url = buildRequestUrl(2, true);
        new HttpRetryTask(2, getReqTimeouts(2),
                httpRequestCallback).execute(url);
    }

    /**
     * Stores the raw response and the date-to-id map in one putValues call, so giantResponse must
     * already hold the new text.
     */
    private void saveGiantMixerData2(String giantSuggestData) {
        Logger.debug("saveGiantMixerData(): " + giantSuggestData);
        Map<String, String> mixerMap = new HashMap<>();
        mixerMap.put("gsd", giantResponse);
        mixerMap.put("bgsd", giantSuggestData);
        BootScreenPrefs.getInstance().putValues(mixerMap);
    }

    public static AdMixerManager getInstance() {
        return instance;
    }

    /**
     * Must run before any request: buildRequestUrl reads requestParams and writeFile opens files
     * through context.
     */
    public void init(AdPlaybackInfo info, Context ctx) {
        this.requestParams = info;
        this.context = ctx;
    }

    /**
     * Any position other than 1 or 2 is ignored and no callback is made.
     */
    public void request(int position, AdListener outer, AdsClient client) {
        if (1 == position) {
            requestBootScreen(outer, client);
        } else if (2 == position) {
            requestGiantScreen(outer, client);
        }
    }


    //启动屏
    public void requestAd2(int requestType) {
        try {
            String url = buildRequestUrl(requestType, false);
            Logger.debug("requestAd(): url: " + url);
            // requestType is used both as the task's first argument and to pick the timeouts.
            new HttpRetryTask(requestType, getReqTimeouts(requestType), new HttpRetryTask.ResultCallback() {
                @Override
                public void onResult(Map<String, Object> response, int errorCode) {
                    handleHttpResponse2(response, errorCode);
                }
            }).execute(url);
        } catch (Exception e) {
            // A failure while building the URL or starting the task is passed on as error code 3,
            // so it counts as a failed request but does not prune the cached slots.
            Map<String, Object> error = new HashMap<>();
            error.put("responseData", "url error: " + e.toString());
            handleHttpResponse2(error, 3);
            Logger.debug("requestAd():", e);
        }
    }

    /**
     * A non-zero error code is only logged, so the earlier gsd and bgsd values stay as they were.
     */
    private void handleGiantScreenResponse(Map<String, Object> response, int errorCode) {
        if (errorCode != 0) {
            Logger.debug("parseGiantScreenMixerResponse(): " + errorCode);
            return;
        }
        try {
            // Assigned before parsing, so the text stays in memory even when the response has no
            // adSlots, though nothing is saved in that case.
            giantResponse = String.valueOf(response.get("responseData"));
            JSONObject responseObj = new JSONObject(giantResponse);
            JSONObject giantSuggestData = new JSONObject();

            JSONArray slotArray = responseObj.optJSONArray("adSlots");
            if (slotArray == null) {
                return;
            }
            int slotSize = slotArray.length();
            for (int i = 0; i < slotSize; i++) {
                JSONObject slotObject = slotArray.optJSONObject(i);
                if (slotObject == null) {
                    continue;
                }
                // The start time is treated as seconds and scaled by 1000 before being formatted
                // as a yyyy-MM-dd key.
                long startTime = slotObject.optLong("orderItemStartTime") * 1000L;
                JSONArray addArray = slotObject.optJSONArray("ads");
                if (addArray == null) {
                    continue;
                }
                // Only the first ad of each slot is read. Slots on the same day share one key, so
                // a later slot replaces an earlier slot's id.
                JSONObject addObject = addArray.optJSONObject(0);
                if (addObject == null) {
                    continue;
                }
                String addOrderItemId = addObject.optString("addOrderItemId");
                if (AdsSdkUtils.isNotEmpty(addOrderItemId)) {
                    giantSuggestData.put(AdsSdkUtils.formatTimestamp(startTime, "yyyy-MM-dd"), addOrderItemId);
                }
            }
            saveGiantMixerData2(giantSuggestData.toString());
        } catch (Exception e) {
            Logger.debug("saveMixerResponse(): ", e);
        }
    }

    /**
     * bbsd is the compact slot summary from parseMixerResponse2. Empty in-memory values are left
     * out, so values stored earlier stay.
     */
    private void saveBootScreenData(String bbsd) {
        Map<String, String> mixerMap = new HashMap<>();
        if (AdsSdkUtils.isNotEmpty(mixerResponse)) {
            mixerMap.put("mixer_response", mixerResponse);
        }
        if (AdsSdkUtils.isNotEmpty(reqTimeoutsJson)) {
            mixerMap.put("req_timeouts", reqTimeoutsJson);
        }
        if (AdsSdkUtils.isNotEmpty(mixerHost)) {
            mixerMap.put("mixer_host", mixerHost);
        }
        if (AdsSdkUtils.isNotEmpty(realtimeMixerHost)) {
            mixerMap.put("realtime_mixer_host", realtimeMixerHost);
        }
        if (AdsSdkUtils.isNotEmpty(ims)) {
            mixerMap.put("ims", ims);
        }
        // 大屏真实数据
        mixerMap.put("gsd", "");
        // 大屏投放建议
        mixerMap.put("bgsd", "");
        mixerMap.put("bbsd", bbsd);
        // gsd and bgsd are cleared before parseMixerResponse2 starts the pre-request, which drops
        // position-2 data from the previous schedule; saveGiantMixerData2 later refills both keys.
        BootScreenPrefs.getInstance().putValues(mixerMap);
        // 写缓存文件
        writeFile("cupidBootScreenResponse", mixerResponse);

    }

    private void requestBootScreen(AdListener outer, AdsClient client) {
        BootScreenHandler handler
                = new BootScreenHandler(outer, client);
        Pair<Integer, String> bootScreenRequestType = handler.getRealTimeData2();
        // A null pair means no real-time request is needed, so no network call is made.
        if (bootScreenRequestType == null) {
            return;
        }
        Logger.debug("bootScreenRealRequest(): ");
        int requestType = 1;
        // With code 4, the pair's second value is fetched as a complete URL. With 5 or 20, it is
        // appended as query text after bfs=1 to a real-time mixer URL. Any other code sends
        // nothing.
        if (bootScreenRequestType.first == 4) {
            new HttpRetryTask(0, 1580, handler).execute(bootScreenRequestType.second);
            handler.ensureJsonParsed();
        } else if (bootScreenRequestType.first == 5
                || 20 == bootScreenRequestType.first) {
            String realTimeUrl = buildRequestUrl(requestType, true) + "&bfs=1&" + bootScreenRequestType.second;
            new HttpRetryTask(0, 1580, handler).execute(realTimeUrl);
        }
    }


    public String getLastImpressionOrderItemId() {
        return lastImpressionOrderItemId;
    }

    /**
     * Encodes the start times as the first time, then each entry's whole-day offset from it and
     * its id. Keys 1000 and 173800 with ids A and B give "1000;0:A;2:B;", because 172800 / 86400 =
     * 2.
     */
    private void preRequestGiantScreen(TreeMap<Long, String> suggestData) {
        if (suggestData == null || suggestData.isEmpty()) {
            return;
        }
        long firstKey = suggestData.firstKey();
        StringBuilder suggestDataStr = new StringBuilder();
        suggestDataStr.append(firstKey).append(";");
        for (Long key : suggestData.keySet()) {
            suggestDataStr.append((key - firstKey) / 86400).append(":").append(suggestData.get(key)).append(";");
        }
        try {
            String url = buildRequestUrl(2, false);
            // rm=0 and the url-encoded fso string go on a non-real-time position-2 URL, so no oris
            // is sent.
            url += "&rm=0" + "&fso=" + AdsSdkUtils.urlEncode(suggestDataStr.toString());
            Logger.debug("requestAd(): url: " + url);
            // Uses the position-1 timeouts, and the result goes to handleGiantScreenResponse
            // rather than to a GiantScreenHandler.
            new HttpRetryTask(2,
                    getReqTimeouts(1),
                    new HttpRetryTask.ResultCallback() {
                        @Override
                        public void onResult(Map<String, Object> response, int errorCode) {
                            handleGiantScreenResponse(response, errorCode);
                        }
                    }).execute(url);
        } catch (Exception e) {
            Logger.debug("giantScreenPreRequest():", e);
        }

    }

    /**
     * Affects later URLs through oris and enables pruning in updateLocalResponse2.
     */
    public void setLastImpressionOrderItemId2(String lastImpressionOrderItemId) {
        Logger.debug("setLastImpressionOrderItemId(): " + lastImpressionOrderItemId);
        this.lastImpressionOrderItemId = lastImpressionOrderItemId;
    }

    public void setGiantMode(int giantMode) {
        this.giantMode = giantMode;
    }

    /**
     * Picks the host, switches to https when the flag is 1, and appends device and session
     * parameters. Most values are appended as returned; only the last four are url-encoded.
     */
    private String buildRequestUrl(int cupidPosition, boolean isRealTime) {
        String uuid = AdsSdkUtils.generateUuid();
        String mixerHost = getMixerHost();
        // 启动屏启动时实时拉取
        if (cupidPosition == 1 && isRealTime) {
            mixerHost = getRealtimeMixerHost();
        }
        if (AdsSdkUtils.getUseHttps() == 1 && mixerHost.startsWith("http://")) {
            mixerHost = "https" + mixerHost.substring(4);
        }

        StringBuilder builder = new StringBuilder(mixerHost);
        builder.append("?");
        builder.append("a=").append(requestParams.getAdId());
        builder.append("&n=").append(requestParams.getAdUrl());
        builder.append("&e=").append(requestParams.getTrackingUrl());
        builder.append("&r=").append(requestParams.getImpressionUrl());
        // The same uuid is sent as both o and rid.
        builder.append("&o=").append(uuid);
        builder.append("&rid=").append(uuid);
        builder.append("&y=").append(AdsSdkUtils.getAztParam(cupidPosition));
        builder.append("&q=").append(AdsSdkUtils.getResolutionDensity());
        builder.append("&v=").append(AdsSdkUtils.getVipFlag());
        builder.append("&nw=").append(AdsSdkUtils.getNetworkType());
        builder.append("&d=").append(AdsSdkUtils.getPlayerId());
        builder.append("&i=").append(AdsSdkUtils.getClientType());
        builder.append("&imei=").append(AdsSdkUtils.getImeiMd5());
        builder.append("&oaid=").append(AdsSdkUtils.getOaid());
        builder.append("&aid=").append(AdsSdkUtils.getAndroidId());
        builder.append("&mac=").append(AdsSdkUtils.getMac());
        builder.append("&lgt=").append(AdsSdkUtils.getLongitude());
        builder.append("&ltt=").append(AdsSdkUtils.getLatitude());
        builder.append("&pi=").append(AdsSdkUtils.getPassportId());
        builder.append("&pc=").append(AdsSdkUtils.getPassportCookie());
        builder.append("&dfp=").append(AdsSdkUtils.getDfp());
        // Read from the pref rather than the ims field, so a newly parsed value is sent only after
        // saveBootScreenData stores it.
        builder.append("&ims=").append(BootScreenPrefs.getInstance().getValue("ims"));
        builder.append("&upd=").append(AdsSdkUtils.getUsePartnerData());
        builder.append("&nut=").append(AdsSdkUtils.getNut());
        builder.append("&ea=1");
        builder.append("&xas=").append(AdsSdkUtils.getAdxAdSwitch());


        // oris goes on every position-1 URL and on any real-time URL.
        if (cupidPosition == 1 || isRealTime) {
            // 带上上次展示的orderItemId
            builder.append("&oris=").append(getLastImpressionOrderItemId());
        }

        // If one of these throws, the exception is logged and the URL is returned without the
        // remaining encoded parameters.
        try {
            builder.append("&l=").append(
                    AdsSdkUtils.urlEncode(requestParams.getThumbnailUrl()));
            builder.append("&res=").append(
                    AdsSdkUtils.urlEncode(AdsSdkUtils.getResolution()));
            builder.append("&m=").append(
                    AdsSdkUtils.urlEncode(Build.MODEL));
            builder.append("&os=").append(
                    AdsSdkUtils.urlEncode(Build.VERSION.RELEASE));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return builder.toString();
    }


    /**
     * Error code 0 means success, and 3 comes from requestAd2 when the URL could not be built.
     * Every other failure prunes the cached slots running at currentTime.
     */
    private void handleHttpResponse2(Map<String, Object> response, int errorCode) {
        Logger.debug("handleHttpResponse(): statusInfo: " + errorCode + ", response: " + response);

        if (errorCode == 0) {
            parseMixerResponse2(String.valueOf(response.get("responseData")));

            if (AdsSdkUtils.getNut().equals("2")) {
                BootScreenPrefs.getInstance().reportEvent(47, null);
            } else {
                BootScreenPrefs.getInstance().reportEvent(35, null);
            }
            // The value goes through String.valueOf, so a missing duration is stored as "null".
            BootScreenPrefs.getInstance().putValue("req_bootscreen_spend_time", String.valueOf(response.get("duration")));
        } else {
            if (errorCode != 3) {
                updateLocalResponse2();
            }

            // Code 1 reports one event, and every other failure, including 3, reports another.
            if (errorCode != 1) {
                BootScreenPrefs.getInstance().reportEvent(34, null);
            } else {
                BootScreenPrefs.getInstance().reportEvent(33, null);
            }
        }
    }

    /**
     * Lookup is memory, then the mixer_response pref, then the cache file. readFile returns ""
     * rather than null when nothing can be read, and an empty result is looked up again on the
     * next call.
     */
    public synchronized String getMixerResponse() {
        if (AdsSdkUtils.isNotEmpty(mixerResponse)) {
            return mixerResponse;
        }
        mixerResponse = BootScreenPrefs.getInstance().getValue("mixer_response");
        if (AdsSdkUtils.isNotEmpty(mixerResponse)) {
            return mixerResponse;
        }
        mixerResponse = readFile("cupidBootScreenResponse");
        return mixerResponse;
    }

    /**
     * The list is cached after the first non-empty load, so the position passed on that load
     * decides whether the position-2 cut is applied. Later calls get the same list whatever their
     * position, and an empty load is retried next time.
     */
    private synchronized List<Integer> getReqTimeouts(int cupidPosition) {
        if (reqTimeouts != null && reqTimeouts.size() > 0) {
            return reqTimeouts;
        }
        reqTimeouts = loadReqTimeoutsFromLocal();
        if (2 == cupidPosition) {
            for (int i = 0; i < reqTimeouts.size(); i++) {
                // Position 2 takes 3000 off each entry of at least 5000, so [6000, 3000, 5000]
                // becomes [3000, 3000, 2000].
                int time = reqTimeouts.get(i) >= 5000 ? reqTimeouts.get(i) - 3000 : reqTimeouts.get(i);
                reqTimeouts.set(i, time);
            }
        }
        return reqTimeouts;
    }

    private void parseMixerResponse2(String response) {
        // The monitor is held for the whole parse, including saving and starting the pre-request.
        synchronized (this) {
            // A null or empty response leaves all cached state untouched.
            if (!AdsSdkUtils.isNotEmpty(response)) {
                return;
            }
            try {
                JSONObject responseObj = new JSONObject(response);
                // This local object shadows the field: the field gets the raw response text, while
                // this summary becomes bbsd.
                JSONObject mixerResponse = new JSONObject();
                mixerResponse.put("status", "0");
                // Set before the slots are parsed, so the raw text stays in memory even if parsing
                // later throws, but in that case nothing is saved.
                this.mixerResponse = response;
                // 解析ims
                if (responseObj.has("ims")) {
                    ims = responseObj.optString("ims");
                } else {
                    // An empty ims is not written by saveBootScreenData, so the stored pref value
                    // stays in use by buildRequestUrl.
                    ims = "";
                }
                // 解析realtimeMixer，mixer
                if (responseObj.has("urlConfig")) {
                    parseUrlConfig(responseObj.optJSONObject("urlConfig"));
                }
                // 解析reqTimeouts
                if (responseObj.has("reqTimeouts")) {
                    parseReqTimeouts(responseObj.optJSONArray("reqTimeouts"));
                }
                // mixer返回的requestId
                if (responseObj.has("requestId")) {
                    String rid = responseObj.optString("requestId");
                    mixerResponse.put("rid", rid);
                    Logger.debug("parseMixerResponse(): " + "requestId: " + rid);
                }
                boolean isOpen;
                int isMergeRequestOpen = 0;
                JSONObject interResponse = responseObj.optJSONObject("interstitialConfig");
                if (interResponse != null) {
                    // bon is written only when interstitialConfig exists, and it defaults to true
                    // when firstCheckOpen is missing.
                    isOpen = interResponse.optBoolean("firstCheckOpen", true);
                    mixerResponse.put("bon", isOpen);
                }
                JSONObject globalConfig = responseObj.optJSONObject("globalConfig");
                // Without globalConfig, the pre-request stays enabled and merge mode stays off.
                boolean jmLocalOpen = true;
                if (globalConfig != null) {
                    jmLocalOpen = globalConfig.optBoolean("jmLocalOpen", true);
                    isMergeRequestOpen = globalConfig.optInt("isMergeRequestOpen", 0);
                }
                // 需要做新老大屏预请求key为startTime
                TreeMap<Long, String> giantSuggestData = new TreeMap<>();
                // The TreeMap keeps start times in order, so preRequestGiantScreen can take the
                // earliest one as its base.
                if (responseObj.has("adSlots")) {
                    JSONArray slotArray = responseObj.optJSONArray("adSlots");
                    if (slotArray != null) {
                        JSONArray slotsOut = new JSONArray();
                        int size = slotArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject slotObject = slotArray.optJSONObject(i);
                            if (slotObject == null) {
                                continue;
                            }

                            JSONObject slotOut = new JSONObject();
                            // Copied as given; a missing field becomes 0.
                            Long startTime = slotObject.optLong("orderItemStartTime");
                            Long endTime = slotObject.optLong("orderItemEndTime");
                            slotOut.put("st", startTime);
                            slotOut.put("et", endTime);
                            // 3 remains when the ads array has no usable object; otherwise the
                            // code set by the last ad processed wins.
                            int orderType = 3;

                            JSONArray adsArray = slotObject.optJSONArray("ads");
                            if (adsArray != null) {
                                int adsSize = adsArray.length();
                                // bootScreen打点信息
                                StringBuilder boiBuilder = new StringBuilder();
                                for (int j = 0; j < adsSize; j++) {
                                    JSONObject data = adsArray.optJSONObject(j);
                                    if (data == null) {
                                        continue;
                                    }
                                    int type = data.optInt("orderItemType");
                                    String orderItemId = data.optString("orderItemId");
                                    // Code 4 applies only to a slot with a single ad that is
                                    // neither type 2 nor a type-1 ad in merge mode, and that ad
                                    // adds a full tracking URL with its date and id. Every other
                                    // ad gives 5 for type 2 or 20 otherwise, plus an ori/cra/crn
                                    // entry.
                                    if (type != 2
                                            && !(isMergeRequestOpen == 1 && type == 1)
                                            && adsSize <= 1) {
                                        boiBuilder.append("http://tracking.example/baiai?dt=")
                                                .append(AdsSdkUtils.formatTimestamp(startTime * 1000, "yyyy-MM-dd"))
                                                .append("&oi=").append(orderItemId);
                                        orderType = 4;
                                    } else {
                                        if (type == 2) {
                                            orderType = 5;
                                        } else {
                                            orderType = 20;
                                        }
                                        String creativeId = data.optString("creativeId");
                                        JSONObject creativeObj = data.optJSONObject("creativeObject");
                                        if (creativeObj == null) {
                                            // An ad without creativeObject is skipped entirely,
                                            // including the type-1 check below.
                                            continue;
                                        }
                                        String renderType = creativeObj.optString("renderType");
                                        String materialUrl;
                                        if (renderType.equals("image")) {
                                            materialUrl = creativeObj.optString("portraitUrl");
                                        } else {
                                            materialUrl = creativeObj.optString("dynamicUrl");
                                        }
                                        // Only the first four characters of the last path segment
                                        // are kept, so "abcdef.mp4" becomes "abcd".
                                        materialUrl = AdsSdkUtils.lastPathSegment(materialUrl);
                                        if (materialUrl != null && materialUrl.length() > 4) {
                                            materialUrl = materialUrl.substring(0, 4);
                                        }
                                        boiBuilder.append("ori:").append(orderItemId).append(",cra:")
                                                .append(creativeId).append(",crn:").
                                                append(materialUrl).append(";");
                                    }
                                    // Only the first qualifying type-1 ad per start time is
                                    // recorded. String.valueOf makes both a boolean true and the
                                    // string "true" match, while a missing value becomes "null".
                                    if (type == 1
                                            && !giantSuggestData.containsKey(startTime)) {
                                        JSONObject creativeObject = data.optJSONObject("creativeObject");
                                        if (creativeObject == null) {
                                            continue;
                                        }
                                        String hasAdd = String.valueOf(creativeObject.opt("addDelivery"));
                                        if ("true".equals(hasAdd)) {
                                            giantSuggestData.put(startTime, orderItemId);
                                        }
                                    }
                                }
                                // For 5 and 20, bd holds the url-encoded boi text after rm=1,
                                // which is a query fragment; for 4, it holds the tracking URL as
                                // is; for 3, no bd is written. These are the two shapes
                                // requestBootScreen handles for codes 4 and 5/20.
                                slotOut.put("ot", orderType);
                                if (orderType == 5
                                        || orderType == 20) {
                                    slotOut.put("bd", "rm=1&boi=" + AdsSdkUtils.urlEncode(boiBuilder.toString()));
                                } else if (orderType == 4) {
                                    slotOut.put("bd", boiBuilder.toString());
                                }
                            } else {
                                // A slot with no ads array gets ot 3 only when emptyTracking is
                                // present; otherwise it carries only st and et.
                                JSONObject emptyTracking = slotObject.optJSONObject("emptyTracking");
                                if (emptyTracking != null) {
                                    slotOut.put("ot", 3);
                                }
                            }
                            slotsOut.put(slotOut);
                        }

                        mixerResponse.put("data", slotsOut);
                    }
                }
                // Saved before the pre-request starts, which matters because saving clears gsd and
                // bgsd.
                saveBootScreenData(mixerResponse.toString());
                Logger.debug(jmLocalOpen + ", " + giantSuggestData);
                // The pre-request runs only when jmLocalOpen is true and at least one qualifying
                // type-1 ad was found.
                if (jmLocalOpen && !giantSuggestData.isEmpty()) {
                    preRequestGiantScreen(giantSuggestData);
                }
            } catch (Exception e) {
                Logger.debug("saveMixerResponse(): ", e);
            }
        }
    }

    /**
     * Only non-empty entries replace the cached hosts, and they reach prefs later through
     * saveBootScreenData.
     */
    private void parseUrlConfig(JSONObject urlConfig) throws JSONException {
        if (urlConfig == null) {
            return;
        }
        String realtimeHost = urlConfig.optString("realtimeMixer");
        if (AdsSdkUtils.isNotEmpty(realtimeHost)) {
            realtimeMixerHost = realtimeHost;
        }
        JSONArray mixerHosts = urlConfig.optJSONArray("mixer");
        if (mixerHosts != null && mixerHosts.length() > 0) {
            // 只取第一个
            mixerHost = String.valueOf(mixerHosts.get(0));
        }
    }

    /**
     * The server values replace the cached list unchanged, so the position-2 cut in getReqTimeouts
     * does not apply to them.
     */
    private void parseReqTimeouts(JSONArray jsonReqTimeouts) {
        if (jsonReqTimeouts == null) {
            return;
        }
        List<Integer> reqList = new ArrayList<>();
        for (int i = 0; i < jsonReqTimeouts.length(); i++) {
            reqList.add(jsonReqTimeouts.optInt(i));
        }
        reqTimeoutsJson = jsonReqTimeouts.toString();
        reqTimeouts = reqList;
    }

    /**
     * Only updateLocalResponse2 reads this value, and no conversion is done here.
     */
    public void setCurrentTime2(long time) {
        Logger.debug("setCurrentTime(): time: " + time);
        this.currentTime = time;
    }


    /**
     * Overwrites the private file named by level with the given text. Null text writes nothing,
     * and errors are printed, not rethrown.
     */
    private void writeFile(String level, String machineCode) {
        if (machineCode == null) return;
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try {
            fos = context.openFileOutput(level, Context.MODE_PRIVATE);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(machineCode);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins all lines with no separator. A null context, a missing file or a read error yields
     * whatever was read so far, which is often "".
     */
    public String readFile(String fileName) {
        if (null == context) {
            return "";
        } else {
            FileInputStream fis = null;
            String res = "";
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();
            try {
                fis = context.openFileInput(fileName);
                br = new BufferedReader(new InputStreamReader(fis));

                while ((res = br.readLine()) != null) {
                    sb.append(res);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();

        }
    }

    /**
     * Null until a position-2 pre-request response with error code 0 has been received.
     */
    public String getGiantResponse() {
        return giantResponse;
    }
}
