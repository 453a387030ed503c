/*
 * Stores and reads the traffic plugin's settings, mostly as strings in SharedPrefs under the
 * "qy_traffic_plugin_sp" file, plus in-memory static flags taken from the operators baseline. Each
 * parse method fetches one JSON baseline from BaselineConfig, logs it and hands its fields to the
 * save methods; parsePartnerNode goes through applyPartnerNode, which fans out to most of the
 * setters below. The numeric getters parse the stored string on every read and fall back to a
 * default (0, 50 or -1) when the value is absent or not a number. The operator and entry flags are
 * never persisted and stay null until parseOperatorsNode succeeds, while the server base is a
 * volatile static changed only by setServerBase.
 */
package com.velreren.qytraffic.flow;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;
import com.velreren.qytraffic.config.ImageFlowDomains;
import com.velreren.qytraffic.jumpdata.JumpTextConfig;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.network.BaselineConfig;
import com.velreren.qytraffic.network.LocProvStore;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.network.StorageProxy;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.meal.CmccManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSettings extends TrafficBase {
    /**
     * Per-operator enable flags, where only the exact string "1" means enabled. parseOperatorsNode
     * is the only writer and isCmccEnabled, isCtccEnabled and isCuccEnabled read them, choosing
     * the cellular or wifi set by the current network type. Since they live only in memory, each
     * new process sees them as null until the operators baseline is parsed again.
     */
    private static String cellularCtccEnabled;
    private static String cellularCmccEnabled;
    private static String cellularCuccEnabled;
    private static String wifiCtccEnabled;
    private static String wifiCuccEnabled;
    private static String wifiCmccEnabled;
    /**
     * Entry flags compared against "1" by isEntryCellular and isEntryWifi. A null value before
     * parsing, or an empty value from a missing key, both read as false.
     */
    private static String entryCellular;
    private static String entryWifi;
    /**
     * Filled from the operators node, so getProvince returns null before the first successful
     * parse and an empty string when the key is missing.
     */
    private static String province;

    /**
     * The operator string is written under the same key to both SharedPrefs (its default file) and
     * StorageProxy, so readers of either store get the same value; changing one key means changing
     * both calls.
     */
    public static void saveOperator(Context context) {
        if (context == null) {
            return;
        }

        String operator = SettingFlow.getOperator(context);
        SharedPrefs.put(context, "SP_TRAFFIC_OPERATOR_STR", operator);
        StorageProxy.putString(context, "SP_TRAFFIC_OPERATOR_STR", operator);
        TrafficLog.logInfo("SettingFlow_switch", "setTrafficOperator:", operator);
    }

    /**
     * Records the current wall-clock time in milliseconds. isFreeNetDataShowExpired measures from
     * this stamp, so calling this hides the promotion image from canShowFlowPromotionImg for the
     * next 24 hours.
     */
    public static void saveFreeNetDataShowTime(Context context) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "free_net_data_show_times", System.currentTimeMillis(), "qy_traffic_plugin_sp");
    }

    /**
     * Mirrors the fake id from SettingFlow into both stores under one key, the same way
     * saveOperator does.
     */
    public static void saveFakeId(Context context) {
        if (context == null) {
            return;
        }
        String fakeId = SettingFlow.getFakeId(context);
        SharedPrefs.put(context, "SP_TRAFFIC_FAKEID_STR", fakeId);
        StorageProxy.putString(context, "SP_TRAFFIC_FAKEID_STR", fakeId);
        TrafficLog.logInfo("SettingFlow_switch", "setTrafficFakeId:", fakeId);
    }

    /**
     * Copies SettingFlow.getInitLoginType into both stores as an int under the pingback order
     * status key.
     */
    public static void savePingbackOrderStatus(Context context) {
        if (context == null) {
            return;
        }

        int initOrderStatus = SettingFlow.getInitLoginType(context);

        SharedPrefs.put(context, "SP_TRAFFIC_PINGBACK_ORDER_STATUS", initOrderStatus);
        StorageProxy.putInt(context, "SP_TRAFFIC_PINGBACK_ORDER_STATUS", initOrderStatus);
        TrafficLog.logInfo("SettingFlow_switch", "setTrafficPingbackOrderStatus:", String.valueOf(initOrderStatus));
    }

    /**
     * Loads the resource baseline into JumpTextConfig. An empty baseline is logged as an error and
     * leaves JumpTextConfig as it was. Malformed JSON is logged and swallowed, so callers never
     * see the exception.
     */
    public static void parseResourceNode(Context context) {
        if (context == null) {
            return;
        }

        String resourceNode = BaselineConfig.getResourceBaseline(context);

        if (TextUtils.isEmpty(resourceNode)) {
            TrafficLog.logErrorWithCaller("SettingFlow_switch", "resouceNode is empty");
            return;
        } else {
            TrafficLog.logInfo("SettingFlow_switch", "resourceNode:", resourceNode);
        }
        try {
            JSONObject resourceNodeObj = new JSONObject(resourceNode);

            JumpTextConfig.loadConfig(resourceNodeObj);
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Applies the partner baseline through applyPartnerNode and, on a mobile network only, marks
     * the open-in-cellular flag true. This method never writes false, so a true flag persists
     * across later calls made on wifi.
     */
    public static void parsePartnerNode(Context context) {
        if (context == null) {
            return;
        }
        try {
            String partnerNode = BaselineConfig.getPartnerBaseline(context);

            if (TextUtils.isEmpty(partnerNode)) {
                TrafficLog.logInfo("SettingFlow_switch", "partnerNode is empty");
                return;
            } else {
                TrafficLog.logInfo("SettingFlow_switch", "partnerNode:", partnerNode);
            }

            JSONObject partnerObj = new JSONObject(partnerNode);

            applyPartnerNode(context, partnerObj);

            // This line is reached only when the JSON parsed, because the JSONObject constructor
            // is the only step here that throws JSONException; malformed JSON skips both the apply
            // step and this flag.
            if (NetworkTypeHelper.isMobileNetwork(context)) {
                saveOpenInCellular(context, true);
            }
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Every key is read with optString, so a missing key never throws but yields its fallback, and
     * most fallbacks are empty strings that overwrite earlier stored values. The getters then turn
     * those empties into their own defaults; for example, a node without max_req_ctcc stores ""
     * and getMaxReqCtcc later returns 50.
     */
    private static void applyPartnerNode(Context context, JSONObject obj) {
        String traditionalAbtest = obj.optString("flow_tips_traditional", "");
        String simplifiedAbtest = obj.optString("flow_tips_simplified", "");

        savePlayerDescriptionAbtest(context, simplifiedAbtest);
        savePlayerDescriptionAbtestTraditional(context, traditionalAbtest);

        // The fallback "3" is in minutes; saveCmccLeftquotaInterval turns it into 3 * 60 * 1000 =
        // 180000 ms for CmccManager.
        String leftquotaInterval = obj.optString("cmcc_leftquota_interval", "3");
        saveCmccLeftquotaInterval(context, leftquotaInterval);

        // Location provinces are only refreshed on a mobile network; on wifi the values stored
        // earlier in LocProvStore are kept.
        if (NetworkTypeHelper.isMobileNetwork(context)) {
            String pCmcc = obj.optString("cmcc_loc_prov", "");
            String pCucc = obj.optString("cucc_loc_prov", "");
            String pCtcc = obj.optString("ctcc_loc_prov", "");
            LocProvStore.setLocProv(context, "cmcc", pCmcc);
            LocProvStore.setLocProv(context, "cucc", pCucc);
            LocProvStore.setLocProv(context, "ctcc", pCtcc);
        }

        // The fallback "-1" is never empty, so parsing always runs; a missing key stores -1, the
        // same value getCtccOrderRetryTs returns when nothing is stored. A non-numeric value such
        // as "abc" is logged and the previously stored number stays.
        String telecom_baidu_retry = obj.optString("telecom_baidu_retry", "-1");
        if (!TextUtils.isEmpty(telecom_baidu_retry)) {
            try {
                saveCtccOrderRetryTs(context, Integer.parseInt(telecom_baidu_retry));
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }

        String playerUi = obj.optString("player_entry_ui", "");
        String playerUiTraditional = obj.optString("player_entry_ui_traditional", "");

        savePlayerEntryUi(context, playerUi);
        savePlayerEntryUiTraditional(context, playerUiTraditional);

        // optString without a fallback yields an empty string for a missing key, and that empty
        // value is what gets stored.
        String live_biz = obj.optString("live_biz");
        saveLiveBiz(context, live_biz);

        String unicom_interval = obj.optString("unicom_interval", "");
        saveUnicomInterval(context, unicom_interval);

        String unicom_interval2 = obj.optString("unicom_interval_2", "");
        saveUnicomInterval2(context, unicom_interval2);

        String sim_interval = obj.optString("sim_interval", "");
        saveSimInterval(context, sim_interval);

        String req_ctcc = obj.optString("max_req_ctcc", "");
        saveMaxReqCtcc(context, req_ctcc);

        String req_cmcc = obj.optString("max_req_cmcc", "");
        saveMaxReqCmcc(context, req_cmcc);

        String req_cucc = obj.optString("max_req_cucc", "");
        saveMaxReqCucc(context, req_cucc);

        String net_change_interval = obj.optString("net_change_interval", "");
        saveNetChangeInterval(context, net_change_interval);

        // The domain version is only pushed while NetworkUtils3.isTrafficSdkEnabled is true. Otherwise
        // ImageFlowDomains keeps its current version.
        if (NetworkUtils3.isTrafficSdkEnabled(context)) {
            String domainVersion = obj.optString("domain_version", "");
            ImageFlowDomains.getInstance().setVersion(context, domainVersion);
        }

        // The h5 URL goes to the default SharedPrefs file rather than the plugin file; getH5Url
        // replaces a stored empty value with its built-in URL.
        String h5Url = obj.optString("h5_url", "");

        saveH5Url(context, h5Url);
    }

    public static void savePlayerEntryUi(Context context, String playerEntryUi) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo("SettingFlow_switch", "setPlayerEntryUI:", playerEntryUi);
        SharedPrefs.put(context, "player_entry_ui", playerEntryUi, "qy_traffic_plugin_sp");
    }

    /**
     * Returns only the simplified-text variant; callers pick between this and
     * getPlayerEntryUiTraditional themselves, unlike getPlayerDescriptionAbtest, which chooses by
     * locale internally.
     */
    public static String getPlayerEntryUi(Context context) {
        if (context == null) {
            return "";
        }
        return SharedPrefs.get(context, "player_entry_ui", "", "qy_traffic_plugin_sp");
    }

    public static void savePlayerDescriptionAbtest(Context context, String desAbtest) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "key_traffic_player_description_abtest", desAbtest, "qy_traffic_plugin_sp");
    }

    public static void savePlayerDescriptionAbtestTraditional(Context context, String desAbtestTraditional) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "key_traffic_player_description_abtest_traditional", desAbtestTraditional, "qy_traffic_plugin_sp");
    }

    /**
     * Selects the traditional or simplified key according to NetworkUtils3.isTraditionalChinese,
     * matching the two save methods that applyPartnerNode fills from flow_tips_traditional and
     * flow_tips_simplified.
     */
    public static String getPlayerDescriptionAbtest(Context context) {
        if (context == null) {
            return "";
        }

        boolean isTraditional = NetworkUtils3.isTraditionalChinese();
        TrafficLog.logInfo("SettingFlow_switch", "isTraditional:", isTraditional);
        String playerDesc = isTraditional ? SharedPrefs.get(context, "key_traffic_player_description_abtest_traditional", "", "qy_traffic_plugin_sp")
                : SharedPrefs.get(context, "key_traffic_player_description_abtest", "", "qy_traffic_plugin_sp");
        TrafficLog.logInfo("SettingFlow_switch", "getTrafficPlayerDescriptionABTest:", playerDesc);
        return playerDesc;
    }

    public static void saveLiveBiz(Context context, String liveBiz) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo("SettingFlow_switch", "save live biz:", liveBiz);
        SharedPrefs.put(context, "SP_TRAFFIC_LIVE_BIZ", liveBiz, "qy_traffic_plugin_sp");
    }

    /**
     * Returns "0" both for a null context and for a key that was never written.
     */
    public static String getLiveBiz(Context context) {
        if (context == null) {
            return "0";
        }
        String liveBiz = SharedPrefs.get(context, "SP_TRAFFIC_LIVE_BIZ", "0", "qy_traffic_plugin_sp");
        TrafficLog.logInfo("SettingFlow_switch", "get live biz:", liveBiz);
        return liveBiz;
    }

    public static void saveUnicomInterval(Context context, String interval) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "SP_UNICOM_INTERVAL", interval, "qy_traffic_plugin_sp");
    }

    /**
     * Parses the stored string on each call: "30" gives 30, while an empty string or something
     * like "30s" gives 0, the latter after logging the NumberFormatException.
     */
    public static int getUnicomInterval(Context context) {
        if (context == null) {
            return 0;
        }
        String intervalStr = SharedPrefs.get(context, "SP_UNICOM_INTERVAL", "", "qy_traffic_plugin_sp");
        int interval = 0;
        if (!TextUtils.isEmpty(intervalStr)) {
            try {
                interval = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return interval;
    }

    public static void savePlayerEntryUiTraditional(Context context, String playerEntryUi) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "player_entry_ui_traditional", playerEntryUi, "qy_traffic_plugin_sp");
    }

    public static String getPlayerEntryUiTraditional(Context context) {
        if (context == null) {
            return "";
        }
        return SharedPrefs.get(context, "player_entry_ui_traditional", "", "qy_traffic_plugin_sp");
    }

    public static void saveSimInterval(Context context, String interval) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "SP_SIM_INTERVAL", interval, "qy_traffic_plugin_sp");
    }

    /**
     * Same parse-or-zero rule as getUnicomInterval, applied to the SIM interval key.
     */
    public static int getSimInterval(Context context) {
        if (context == null) {
            return 0;
        }
        String intervalStr = SharedPrefs.get(context, "SP_SIM_INTERVAL", "", "qy_traffic_plugin_sp");
        int interval = 0;
        if (!TextUtils.isEmpty(intervalStr)) {
            try {
                interval = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return interval;
    }

    public static void saveUnicomInterval2(Context context, String interval) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "SP_UNICOM_INTERVAL2", interval, "qy_traffic_plugin_sp");
    }

    /**
     * Same parse-or-zero rule as getUnicomInterval, for the second unicom interval key.
     */
    public static int getUnicomInterval2(Context context) {
        if (context == null) {
            return 0;
        }
        String intervalStr = SharedPrefs.get(context, "SP_UNICOM_INTERVAL2", "", "qy_traffic_plugin_sp");
        int interval = 0;
        if (!TextUtils.isEmpty(intervalStr)) {
            try {
                interval = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return interval;
    }

    public static void saveMaxReqCtcc(Context context, String reqCtcc) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "SP_TRAFFIC_MAX_REQ_CTCC", reqCtcc, "qy_traffic_plugin_sp");
    }

    /**
     * Any value that is missing, unparsable, zero or negative maps to 50, so "20" gives 20 but "",
     * "x", "0" or "-5" all give 50. A null context returns 0 instead, which is the only way this
     * getter yields a non-positive result.
     */
    public static int getMaxReqCtcc(Context context) {
        if (context == null) {
            return 0;
        }
        String maxReqCtcc = SharedPrefs.get(context, "SP_TRAFFIC_MAX_REQ_CTCC", "", "qy_traffic_plugin_sp");
        int maxCtcc = 0;
        if (!TextUtils.isEmpty(maxReqCtcc)) {
            try {
                maxCtcc = Integer.parseInt(maxReqCtcc);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return maxCtcc > 0 ? maxCtcc : 50;
    }

    public static void saveMaxReqCmcc(Context context, String reqCmcc) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "SP_TRAFFIC_MAX_REQ_CMCC", reqCmcc, "qy_traffic_plugin_sp");
    }

    /**
     * Same rule as getMaxReqCtcc: 50 unless a positive number is stored, and 0 for a null context.
     */
    public static int getMaxReqCmcc(Context context) {
        if (context == null) {
            return 0;
        }
        String maxReqCmcc = SharedPrefs.get(context, "SP_TRAFFIC_MAX_REQ_CMCC", "", "qy_traffic_plugin_sp");
        int maxCmcc = 0;
        if (!TextUtils.isEmpty(maxReqCmcc)) {
            try {
                maxCmcc = Integer.parseInt(maxReqCmcc);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return maxCmcc > 0 ? maxCmcc : 50;
    }

    public static void saveMaxReqCucc(Context context, String reqCucc) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "SP_TRAFFIC_MAX_REQ_CUCC", reqCucc, "qy_traffic_plugin_sp");
    }

    /**
     * Same rule as getMaxReqCtcc: 50 unless a positive number is stored, and 0 for a null context.
     */
    public static int getMaxReqCucc(Context context) {
        if (context == null) {
            return 0;
        }
        String maxReqCucc = SharedPrefs.get(context, "SP_TRAFFIC_MAX_REQ_CUCC", "", "qy_traffic_plugin_sp");
        int maxCucc = 0;
        if (!TextUtils.isEmpty(maxReqCucc)) {
            try {
                maxCucc = Integer.parseInt(maxReqCucc);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return maxCucc > 0 ? maxCucc : 50;
    }

    public static void saveNetChangeInterval(Context context, String interval) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "SP_NET_CHANGE_INTERVAL", interval, "qy_traffic_plugin_sp");
    }

    /**
     * Same parse-or-zero rule as the other interval getters, for the network-change interval.
     */
    public static int getNetChangeInterval(Context context) {
        if (context == null) {
            return 0;
        }
        String intervalStr = SharedPrefs.get(context, "SP_NET_CHANGE_INTERVAL", "", "qy_traffic_plugin_sp");
        int interval = 0;
        if (!TextUtils.isEmpty(intervalStr)) {
            try {
                interval = Integer.parseInt(intervalStr);
            } catch (NumberFormatException e) {
                ExceptionUtils2.logThrowable(e);
            }
        }
        return interval;
    }

    public static void saveFlowPromotionIsValid(Context context, String isValid) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "key_traffic_switch_flow_promotion_is_valid", isValid, "qy_traffic_plugin_sp");
    }

    /**
     * Defaults to "1", so a promotion counts as valid until a baseline stores something else; both
     * canShow methods compare this value with "1".
     */
    public static String getFlowPromotionIsValid(Context context) {

        if (context == null) {
            return "1";
        }

        String isValid = SharedPrefs.get(context, "key_traffic_switch_flow_promotion_is_valid", "1", "qy_traffic_plugin_sp");

        return isValid;
    }

    public static void saveFlowPromotionText(Context context, String textUrl) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "key_traffic_switch_flow_promotion_text_url", textUrl, "qy_traffic_plugin_sp");
    }

    public static String getFlowPromotionText(Context context) {
        if (context == null) {
            return "";
        }
        String textUrl = SharedPrefs.get(context, "key_traffic_switch_flow_promotion_text_url", "", "qy_traffic_plugin_sp");

        TrafficLog.logInfo("SettingFlow_switch", "flowPromotionText:", textUrl);
        return textUrl;
    }

    /**
     * The raw string is stored first, then converted from minutes to milliseconds for CmccManager:
     * "3" becomes 180000. A non-numeric value is still stored, but CmccManager keeps its previous
     * interval. Values above 35791 minutes overflow int arithmetic and wrap negative.
     */
    public static void saveCmccLeftquotaInterval(Context context, String quotaInterval) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "key_traffic_switch_flow_cmcc_leftquota_interval", quotaInterval, "qy_traffic_plugin_sp");

        try {
            // interval is given in minutes
            CmccManager.setLeftquotaInterval(Integer.parseInt(quotaInterval) * 60 * 1000);
        } catch (NumberFormatException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Returns the stored string unparsed, with "3" as the fallback for both a null context and an
     * unset key.
     */
    public static String getCmccLeftquotaInterval(Context context) {
        if (context == null) {
            return "3";
        }

        String leftquotaInterval = SharedPrefs.get(context, "key_traffic_switch_flow_cmcc_leftquota_interval", "3", "qy_traffic_plugin_sp");

        return leftquotaInterval;
    }

    public static void saveFlowPromotionImgUrl(Context context, String imgUrl) {
        if (context == null) {
            return;
        }
        SharedPrefs.put(context, "key_traffic_switch_flow_promotion_img_url", imgUrl, "qy_traffic_plugin_sp");
    }

    public static String getFlowPromotionImgUrl(Context context) {
        if (context == null) {
            return "";
        }
        String imgUrl = SharedPrefs.get(context, "key_traffic_switch_flow_promotion_img_url", "", "qy_traffic_plugin_sp");
        TrafficLog.logInfo("SettingFlow_switch", "flowPromotionImgUrl:", imgUrl);
        return imgUrl;
    }

    /**
     * The traffic server that answers the operator requests (which operator the network's IP
     * belongs to, the SIM check) and the operators' order and left-traffic queries. It points at
     * this machine, where no stand-in answers it yet (the content stand-in on 8080 refuses the
     * path); setServerBase points it elsewhere.
     */
    private static volatile String serverBase = "http://localhost:8080/traffic/";

    /**
     * Read fresh by getServerUrl on every call, so a setServerBase call takes effect for URLs
     * built afterwards.
     */
    public static String getServerBase() {
        return serverBase;
    }

    /**
     * Null or empty input is ignored and the previous base kept; a missing trailing slash is added
     * so that appending a relative path in getServerUrl forms a proper path segment.
     */
    public static void setServerBase(String base) {
        if (!TextUtils.isEmpty(base)) {
            serverBase = base.endsWith("/") ? base : base + "/";
        }
    }

    /**
     * Builds the operator endpoint by appending "carrier/1.0/operator" to whatever base is current
     * at call time.
     */
    public static String getServerUrl() {
        return serverBase + "carrier/1.0/operator";
    }

    /**
     * Uses the SharedPrefs overload without a file name, unlike most setters here, so the value
     * lands in the default file that getH5Url also reads.
     */
    public static void saveH5Url(Context context, String h5Url) {
        if (context == null) {
            return;
        }
        TrafficLog.logInfo("SettingFlow_switch", "set h5_url:", h5Url);
        SharedPrefs.put(context, "SP_H5_URL", h5Url);
    }

    /**
     * Falls back to the built-in URL for a null context, an unset key, and a stored empty string
     * such as the one applyPartnerNode writes when h5_url is missing. The result is also buffered
     * into RecLog.
     */
    public static String getH5Url(Context context) {
        if (context == null) {
            return "https://www.streaming.example/common/flow_select.html";
        }

        String h5Url = SharedPrefs.get(context, "SP_H5_URL", "https://www.streaming.example/common/flow_select.html");
        if (TextUtils.isEmpty(h5Url)) {
            h5Url = "https://www.streaming.example/common/flow_select.html";
        }
        TrafficLog.logInfo("SettingFlow_switch", "get h5_url:", h5Url);
        RecLog.bufferLog("getH5Url:" + h5Url);
        return h5Url;
    }

    /**
     * Stored as an int in the plugin file; getUnicomScardType reports -1 until this has been
     * called.
     */
    public static void saveUnicomScardType(Context context, int scardType) {
        if (context == null) {
            return;
        }

        TrafficLog.logInfo("SettingFlow_switch", new Object[] { "setUnicomScardType:" + scardType });
        SharedPrefs.put(context, "SP_UNICOM_SCARD_TYPE", scardType, "qy_traffic_plugin_sp");
    }

    /**
     * Returns -1 for a null context or when no type was saved.
     */
    public static int getUnicomScardType(Context context) {
        if (context == null) {
            return -1;
        }
        int scardType;
        scardType = SharedPrefs.get(context, "SP_UNICOM_SCARD_TYPE", -1, "qy_traffic_plugin_sp");
        TrafficLog.logInfo("SettingFlow_switch", new Object[] { "getUnicomScardType:" + scardType });
        return scardType;
    }

    public static String getProvince() {
        return province;
    }

    /**
     * True only for the exact string "1"; null before parseOperatorsNode and "" from a missing key
     * are both false.
     */
    public static boolean isEntryCellular() {
        return "1".equals(entryCellular);
    }

    public static boolean isEntryWifi() {
        return "1".equals(entryWifi);
    }

    /**
     * Takes its context from TrafficState rather than a parameter, so the network check depends on
     * TrafficState having been given a context.
     */
    public static boolean isCmccEnabled() {
        Context context = TrafficState.getContext();

        // The cellular flag applies on a mobile network and the wifi flag otherwise. Both flags
        // stay null until parseOperatorsNode has run, so this is false before then.
        return NetworkTypeHelper.isMobileNetwork(context)
                ? "1".equals(cellularCmccEnabled) : "1".equals(wifiCmccEnabled);
    }

    public static boolean isCtccEnabled() {
        Context context = TrafficState.getContext();

        return NetworkTypeHelper.isMobileNetwork(context)
                ? "1".equals(cellularCtccEnabled) : "1".equals(wifiCtccEnabled);
    }

    public static boolean isCuccEnabled() {
        Context context = TrafficState.getContext();

        return NetworkTypeHelper.isMobileNetwork(context)
                ? "1".equals(cellularCuccEnabled) : "1".equals(wifiCuccEnabled);
    }

    /**
     * All five checks must hold, and && short-circuits, so later getters and their logging run
     * only when earlier checks pass. Unlike canShowFlowPromotionImg, the text has no 24-hour
     * limit.
     */
    public static boolean canShowFlowPromotionText(Context context) {
        if (context == null) {
            return false;
        }
        boolean show = OrderEntryHelper.isOrderEntryShownForPlayer(context)
                && !SettingFlow.isDirectFlowEnabled(context)
                && "1".equals(TrafficSettings.getFlowPromotionIsValid(context))
                && !TextUtils.isEmpty(TrafficSettings.getFlowPromotionText(context))
                && !BaselineConfig.isTaiwanMode();
        return show;
    }

    /**
     * With no stored stamp the default 0 makes the gap huge, so the first check is expired. Saved
     * at T, a check at T + 23 h gives false and T + 25 h gives true; 24 * 60 * 60 * 1000 =
     * 86,400,000 fits in int. If the clock moves back before the stamp, the gap is negative and
     * the result is false.
     */
    private static boolean isFreeNetDataShowExpired(Context context) {
        if (context == null) {
            return false;
        }
        long showTime = SharedPrefs.get(context, "free_net_data_show_times", 0L, "qy_traffic_plugin_sp");
        long nowTime = System.currentTimeMillis();
        boolean expired = (nowTime - showTime) > 24 * 60 * 60 * 1000;

        return expired;
    }

    /**
     * Adds the 24-hour expiry check in front of the same conditions used for the text, and also
     * requires a non-empty image URL.
     */
    public static boolean canShowFlowPromotionImg(Context context) {
        if (context == null) {
            return false;
        }

        boolean show = isFreeNetDataShowExpired(context)
                && OrderEntryHelper.isOrderEntryShownForPlayer(context)
                && !SettingFlow.isDirectFlowEnabled(context)
                && "1".equals(TrafficSettings.getFlowPromotionIsValid(context))
                && !TextUtils.isEmpty(TrafficSettings.getFlowPromotionImgUrl(context))
                && !BaselineConfig.isTaiwanMode();
        return show;
    }

    public static void saveOpenInCellular(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPrefs.save(context, "SP_OPEN_IN_CELLUAR", enabled, "qy_traffic_plugin_sp", true);
    }

    /**
     * Returns false when the flag was never written; only parsePartnerNode sets it in this class.
     */
    public static boolean isOpenInCellular(Context context) {
        boolean enabled = SharedPrefs.get(context, "SP_OPEN_IN_CELLUAR", false, "qy_traffic_plugin_sp");
        return enabled;
    }

    /**
     * The log line runs before the null check, so it appears even when nothing is parsed. Missing
     * img_url or text_url keys store empty strings, which make the matching canShow method return
     * false; a missing is_valid stores "1".
     */
    public static void parseFlowPromotionNode(Context context) {
        TrafficLog.logInfo("SettingFlow_switch", "parseBaseLinePromotionNode");
        if (context == null) {
            return;
        }
        try {
            String flowPromotionNode = BaselineConfig.getFlowPromotionBaseline(context);

            if (TextUtils.isEmpty(flowPromotionNode)) {
                TrafficLog.logInfo("SettingFlow_switch", "flowPromotionNode is empty");
                return;
            } else {
                TrafficLog.logInfo("SettingFlow_switch", "flowPromotionNode", flowPromotionNode);
            }

            JSONObject obj = new JSONObject(flowPromotionNode);

            String imgUrl = obj.optString("img_url", "");
            String isValid = obj.optString("is_valid", "1");
            String textUrl = obj.optString("text_url", "");

            TrafficSettings.saveFlowPromotionImgUrl(context, imgUrl);
            TrafficSettings.saveFlowPromotionIsValid(context, isValid);
            TrafficSettings.saveFlowPromotionText(context, textUrl);
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }

    /**
     * Stored as an int; applyPartnerNode writes -1 when telecom_baidu_retry is absent.
     */
    public static void saveCtccOrderRetryTs(Context context, int ctccOrderRetryTs) {
        if (context == null) {
            return;
        }

        SharedPrefs.put(context, "sp_ctcc_order_retry_ts", ctccOrderRetryTs, "qy_traffic_plugin_sp");
    }

    /**
     * Returns -1 for a null context or when no value was stored.
     */
    public static int getCtccOrderRetryTs(Context context) {
        if (context == null) {
            return -1;
        }

        int ctccOrderRetryTs = SharedPrefs.get(context, "sp_ctcc_order_retry_ts", -1, "qy_traffic_plugin_sp");

        return ctccOrderRetryTs;
    }

    /**
     * Overwrites all nine static fields in one pass. A missing key becomes "" through optString,
     * which turns that flag off. An empty baseline or malformed JSON returns before any
     * assignment, so the previous values stay in effect.
     */
    public static void parseOperatorsNode(Context context) {
        if (context == null) {
            return;
        }

        try {
            String operatorsNode = BaselineConfig.getOperatorsBaseline(context);

            if (TextUtils.isEmpty(operatorsNode)) {
                TrafficLog.logInfo("SettingFlow_switch", new Object[] { "operatorsNode is empty" });
                return;
            } else {
                TrafficLog.logInfo("SettingFlow_switch", "operatorsNode:", operatorsNode);
            }
            JSONObject obj = new JSONObject(operatorsNode);

            wifiCtccEnabled = obj.optString("function_wifi_ctcc");
            wifiCuccEnabled = obj.optString("function_wifi_cucc");
            wifiCmccEnabled = obj.optString("function_wifi_cmcc");

            cellularCtccEnabled = obj.optString("function_cellular_ctcc");
            cellularCuccEnabled = obj.optString("function_cellular_cucc");
            cellularCmccEnabled = obj.optString("function_cellular_cmcc");

            entryCellular = obj.optString("entry_cellular");
            entryWifi = obj.optString("entry_wifi");

            province = obj.optString("province");
        } catch (JSONException e) {
            ExceptionUtils2.logThrowable(e);
        }
    }
}
