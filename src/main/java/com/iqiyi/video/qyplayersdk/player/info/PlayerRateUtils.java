/*
 * Builds the player's list of selectable bitrates (PlayerRate) from the core's BigCoreBitRate list
 * and a control JSON, and converts between the two forms. buildPlayerRates is the main path. It
 * converts the core rates and puts the VIP rates parsed from the "data" node (live or non-live,
 * chosen by a "liveType" key) ahead of them. It then filters and dedups the result against a local
 * list, replaces HDR/Dolby Vision flags from the core list, and sorts. The other public helpers
 * parse Dolby audio streams, ut/vut arrays and VIP types, rebuild a PlayerRate from its JSON form,
 * look up rates by value, fill in data sizes and read a download's res_type from the download
 * cache. All methods are static and share only the TAG string; descriptions come from
 * CodecInfoParser maps, with app resources as the fallback.
 */
package com.iqiyi.video.qyplayersdk.player.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.common.PlayerResourceIds;
import org.teldetix.video.mode.CodecInfoParser;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.mode.TipCodeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class PlayerRateUtils {
    /**
     * Log tag passed to DebugLog and ExceptionUtils throughout; most DebugLog calls pass the
     * "PLAY_SDK_CORE" module name before it.
     */
    private static final String TAG = "PlayerRateUtils";

    /**
     * Step order matters: VIP rates are merged first so they take the slot for their rate value,
     * and mergeHdrFlags runs last so the core list decides the HDR/Dolby Vision flags. controlJson
     * must be non-null because parseVipRates reads it directly. localPlayerRates decides which
     * rate values survive.
     */
    public static List<PlayerRate> buildPlayerRates(List<BigCoreBitRate> bitRates,
                                                                   JSONObject controlJson,
                                                                   List<PlayerRate> localPlayerRates) {
        // Kept as its own list because mergeHdrFlags later uses it as the source of HDR/Dolby
        // Vision flags; entries are null wherever the core list held null.
        List<PlayerRate> allPlayerRates = convertToPlayerRates(bitRates);
        // VIP rates come first, and a core rate is appended only when no VIP rate has the same
        // value, e.g. core {4,8,16} and VIP {16,512} give [16(VIP),512,4,8].
        List<PlayerRate> allPlayerRatesTmp2 = mergeMissingRates(allPlayerRates, parseVipRates(controlJson));
        // Only rate values also present in localPlayerRates remain, in that list's order, with
        // duplicate values collapsed into their first entry.
        allPlayerRatesTmp2 = mergeDolbyFlags(allPlayerRatesTmp2, localPlayerRates);
        allPlayerRatesTmp2 = mergeHdrFlags(allPlayerRatesTmp2, allPlayerRates);
        DebugLog.i("PLAY_SDK_CORE", TAG, "; all bit Rates=", allPlayerRatesTmp2);
        // Final order comes from PlayerRate's own compareTo, so the localPlayerRates order from
        // the filtering step does not survive.
        Collections.sort(allPlayerRatesTmp2);
        return allPlayerRatesTmp2;
    }

    /**
     * The rate of the list whose rate value (PlayerRate.getRate) is the one given, or null when the
     * list is null or holds none.
     */
    public static PlayerRate findRateByValue(int rate, List<PlayerRate> rates) {
        if (rates == null) {
            return null;
        }
        for (PlayerRate playerRate : rates) {
            // Null entries are skipped and the first match wins.
            if (playerRate != null && playerRate.getRate() == rate) {
                return playerRate;
            }
        }
        return null;
    }

    /**
     * Maps the core's bid to a player rate value through TipCodeMap.toType and searches with the
     * int overload, so a null, empty or non-matching list gives null with a warning logged.
     */
    public static PlayerRate retrievePlayerRate(BigCoreBitRate bigCoreBitRate, List<PlayerRate> rates) {
        if (bigCoreBitRate == null) {
            DebugLog.w("PLAY_SDK_CORE", TAG, "; retrievePlayerRate from BigCoreBitRate, but bigCoreBitRate == null.");
            return null;
        }
        int rate = TipCodeMap.toType.get(bigCoreBitRate.getRate());
        return retrievePlayerRate(rate, rates);
    }

    /**
     * True when data.ctl.formatconfigs holds an object under either "DOLBY_5.1" or "DOLBY_ATMOS".
     * A missing "data" node makes getJSONObject throw, which is caught and logged, so the result
     * is false; a missing ctl or formatconfigs also gives false. controlJson itself must be
     * non-null.
     */
    public static boolean hasDolbyFormat(JSONObject controlJson) {
        boolean hasDolbyFormat5D1 = false;
        boolean hasDolbyFormatAtmos = false;
        try {
            JSONObject ctl = controlJson.getJSONObject("data").optJSONObject("ctl");
            if (ctl != null) {
                JSONObject formatconfigs = ctl.optJSONObject("formatconfigs");
                if (formatconfigs != null) {
                    JSONObject dolby5D1 = formatconfigs.optJSONObject("DOLBY_5.1"); // 杜比音频（5.1声道）
                    if (dolby5D1 != null) {
                        hasDolbyFormat5D1 = true;
                    }
                    JSONObject dolbyAtmos = formatconfigs.optJSONObject("DOLBY_ATMOS"); // 杜比全景声
                    if (dolbyAtmos != null) {
                        hasDolbyFormatAtmos = true;
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        return hasDolbyFormat5D1 || hasDolbyFormatAtmos;
    }

    /**
     * 解析data -> streams中formatType为DOLBY_5.1或DOLBY_ATMOS的码率，s字段取自ctl -> formatconfigs.
     *
     * @param dataJson 包含data节点的数据
     */
    public static List<PlayerRate> parseDolbyLiveRates(JSONObject dataJson) {
        // dataJson is the outer object: ut, vut and streams are read from its "data" child, while
        // parseFormatS is handed the outer object and goes through "data" itself.
        final JSONObject dataJsonTmp1 = dataJson.optJSONObject("data");
        final JSONArray streams = dataJsonTmp1.optJSONArray("streams");
        final List<PlayerRate> dolbyPlayerRateList = new ArrayList<>();
        // These same ut and vut arrays are shared by every Dolby rate built below.
        int[] ut = parseUtArray(dataJsonTmp1);
        int[] vut = parseVutArray(dataJsonTmp1);
        if (streams != null && streams.length() > 0) {
            final int size =  streams.length();
            JSONObject stream;
            String formatType;
            String dolbyType;
            for(int i=0; i < size; i++) {
                stream = streams.optJSONObject(i);
                if (stream != null) {
                    formatType = stream.optString("formatType");
                    if (!TextUtils.isEmpty(formatType)) {
                        // Upper-casing makes the match case-insensitive, e.g. "dolby_atmos" is
                        // accepted as "DOLBY_ATMOS".
                        dolbyType = formatType.toUpperCase();
                        if (TextUtils.equals("DOLBY_5.1", dolbyType)
                                || TextUtils.equals("DOLBY_ATMOS", dolbyType)) {
                            int bid = stream.optInt("bid");
                            // A stream without "bid" uses optInt's default of 0 before mapping to
                            // a rate value.
                            int rate = TipCodeMap.toType.get(bid);
                            PlayerRate playerRate = new PlayerRate(rate, 1);
                            playerRate.setUt(ut);
                            playerRate.setVut(vut);
                            // s comes from the matching formatconfigs entry, or -1 when that entry
                            // or its s is absent.
                            if (TextUtils.equals("DOLBY_5.1", dolbyType)) {
                                playerRate.setS(parseFormatS(dataJson, "DOLBY_5.1"));
                            }
                            if (TextUtils.equals("DOLBY_ATMOS", dolbyType)) {
                                playerRate.setS(parseFormatS(dataJson, "DOLBY_ATMOS"));
                            }
                            // Audio track type is 2 for DOLBY_5.1 and 4 for DOLBY_ATMOS; only
                            // those two types reach this line.
                            playerRate.setAudioTrackType(TextUtils.equals("DOLBY_5.1", dolbyType) ? 2 : 4);
                            dolbyPlayerRateList.add(playerRate);
                        }
                    }
                }
            }
        }
        DebugLog.i("PLAY_SDK_CORE", TAG, "; parse dolby rate from live: ", dolbyPlayerRateList);
        return dolbyPlayerRateList;
    }

    /**
     * The parameter is the "data" node, not the outer control JSON. Returns null when ctl or ut is
     * missing or ut is empty.
     */
    public static int[] parseUtArray(JSONObject dataJsonTmp1) {
        JSONObject ctl = dataJsonTmp1.optJSONObject("ctl");
        if (ctl == null) {
            return null;
        }

        int[] ut = null;
        JSONArray utJsonArray = ctl.optJSONArray("ut");
        if (utJsonArray != null && utJsonArray.length() > 0) {
            ut = new int[utJsonArray.length()];
            for(int i = 0; i < utJsonArray.length(); i++) {
                // optInt gives 0 for elements that are not numbers.
                ut[i] = utJsonArray.optInt(i);
            }
        }
        // A ut of exactly [0] is treated like a missing ut and becomes null, while [0,3] stays
        // {0,3}.
        if (ut != null && ut.length == 1 && ut[0] == 0) {
            ut = null;
        }

        return ut;
    }

    /**
     * Reads ctl.vut the way parseUtArray reads ut, except that a lone 0 is kept, so [0] gives {0}.
     */
    public static int[] parseVutArray(JSONObject dataJsonTmp1) {
        JSONObject ctl = dataJsonTmp1.optJSONObject("ctl");
        if (ctl == null) {
            return null;
        }

        int[] vut = null;
        JSONArray vutJsonArray = ctl.optJSONArray("vut");
        if (vutJsonArray != null && vutJsonArray.length() > 0) {
            vut = new int[vutJsonArray.length()];
            for(int i = 0; i < vutJsonArray.length(); i++) {
                vut[i] = vutJsonArray.optInt(i);
            }
        }

        return vut;
    }

    /**
     * The parser is chosen by whether the data node has a "liveType" key at all, whatever its
     * value; with no "data" node the VIP list is empty. The result is the list that takes
     * precedence in mergeMissingRates.
     */
    private static List<PlayerRate> parseVipRates(JSONObject controlJson) {
        JSONObject dataJson = controlJson.optJSONObject("data");
        List<PlayerRate> vipRates;
        if (dataJson != null) {
            // 直播需要有liveType字段
            if (dataJson.has("liveType")) {
                vipRates = parseLiveVipRates(dataJson);
            } else {
                vipRates = parseUnLiveVipRates(dataJson);
            }
        } else {
            vipRates = new ArrayList<>();
        }
        return vipRates;
    }

    /**
     * 取ctl中vip的types，并取ctl中以type为key的数据(其中key为bid，需含s字段)，生成对应的PlayerRate.
     *
     * @param controlJson data节点(包含ctl)
     */
    private static List<PlayerRate> parseLiveVipRates(JSONObject controlJson) {
        // The parameter is the "data" node (parseVipRates passes it), not the outer control JSON.
        if (controlJson == null) {
            return new ArrayList<>();
        }
        JSONObject ctl = controlJson.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }

        // ut and vut are parsed as in parseUtArray and parseVutArray, including the [0] → null
        // rule for ut only, and every live VIP rate shares them.
        int[] vut = null;
        JSONArray vutJsonArray = ctl.optJSONArray("vut");
        if (vutJsonArray != null && vutJsonArray.length() > 0) {
            vut = new int[vutJsonArray.length()];
            for (int i=0; i<vutJsonArray.length(); i++) {
                vut[i] = vutJsonArray.optInt(i);
            }
        }

        int[] ut = null;
        JSONArray utJsonArray = ctl.optJSONArray("ut");
        if (utJsonArray != null && utJsonArray.length() > 0) {
            ut = new int[utJsonArray.length()];
            for(int i = 0; i < utJsonArray.length(); i++) {
                ut[i] = utJsonArray.optInt(i);
            }
        }
        if (ut != null && ut.length == 1 && ut[0] == 0) {
            ut = null;
        }

        // ctl.vip.types lists names of other ctl keys. Each such key holds an object whose keys
        // are decimal bid strings, and each bid object carrying "s" becomes one rate. For example,
        // types ["a"] with ctl.a = {"8":{"s":1}} yields one rate from bid 8 with s 1 and ctype -1.
        JSONObject vip = ctl.optJSONObject("vip");
        final List<PlayerRate> vipPlayerRateList = new ArrayList<>();
        SparseArray<PlayerRate> rateSparse = new SparseArray<>();
        if (vip != null) {
            JSONArray types = vip.optJSONArray("types");
            if (types != null) {
                int size = types.length();
                String type;
                for (int i = 0; i < size; i++) {
                    type = types.optString(i);
                    // Type names with no matching ctl key are skipped.
                    if (ctl.has(type)) {
                        try {
                            JSONObject vipObject = ctl.getJSONObject(type);
                            Iterator<String> keys = vipObject.keys();
                            String key;
                            JSONObject vipRateObject;
                            while (keys.hasNext()) {
                                key = keys.next();
                                vipRateObject = vipObject.optJSONObject(key);
                                // Bid entries without an "s" field are left out.
                                if (vipRateObject.has("s")) {
                                    int bid = Integer.parseInt(key);
                                    int rate = TipCodeMap.toType.get(bid);
                                    PlayerRate playerRate = new PlayerRate(rate, 1);
                                    playerRate.setDescription(getDescription(playerRate));
                                    playerRate.setSimpleDesc(getSimpleDesc(playerRate));
                                    playerRate.setVut(vut);
                                    playerRate.setUt(ut);
                                    playerRate.setS(vipRateObject.optInt("s"));
                                    // ctype defaults to -1 when absent, whereas the non-live path
                                    // defaults it to 0.
                                    playerRate.setCtype(vipRateObject.optInt("ctype", -1));
                                    // A bid listed under two types gives two entries here;
                                    // mergeDolbyFlags later keeps the first per rate value.
                                    vipPlayerRateList.add(playerRate);
                                    rateSparse.put(rate, playerRate);
                                }
                            }
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(TAG, e);
                        }
                    }
                }
            }
        }
        DebugLog.d("PLAY_SDK_CORE", TAG, "; parse vip rate from live: ", vipPlayerRateList);
        return vipPlayerRateList;
    }

    /**
     * Non-live VIP rates come from data.program.video, and both program and ctl must be present,
     * otherwise an empty list is returned. ut comes from ctl and is shared by all entries, while
     * vut is read per video entry.
     */
    private static List<PlayerRate> parseUnLiveVipRates(JSONObject dataObject) {
        DebugLog.i("PLAY_SDK_CORE", TAG, "; parseVipBitRatesFromUnLive: ", dataObject);
        if (dataObject == null) {
            return new ArrayList<>();
        }

        final JSONObject program = dataObject.optJSONObject("program");
        if (program == null) {
            return new ArrayList<>();
        }

        final JSONObject ctl = dataObject.optJSONObject("ctl");
        if (ctl == null) {
            return new ArrayList<>();
        }

        int[] ut = null;
        JSONArray utJsonArray = ctl.optJSONArray("ut");
        if (utJsonArray != null && utJsonArray.length() > 0) {
            ut = new int[utJsonArray.length()];
            for(int i = 0; i < utJsonArray.length(); i++) {
                ut[i] = utJsonArray.optInt(i);
            }
        }
        if (ut != null && ut.length == 1 && ut[0] == 0) {
            ut = null;
        }

        JSONArray videos = program.optJSONArray("video");
        final List<PlayerRate> vipPlayerRateList = new ArrayList<>();
        if (videos != null && videos.length() > 0) {
            final int size = videos.length();
            JSONArray vutJsonArray;
            // vut is declared outside the loop and is reset for each video entry, so an entry
            // without its own "vut" gets null.
            int[] vut = null;
            int vipRate;
            for(int i=0;i<size;i++) {
                vut = null;
                int bid;
                int rateVipLevel;
                int dynamicRange;
                int cType;
                try {
                    JSONObject videoJSONObject = videos.getJSONObject(i);
                    // Entries lacking either "bid" or "s" are skipped entirely.
                    if (!videoJSONObject.has("bid") || !videoJSONObject.has("s")) {
                        continue;
                    }
                    bid = videoJSONObject.getInt("bid");
                    rateVipLevel = videoJSONObject.optInt("s");
                    // dr 3 is folded into 1 so both are marked Dolby Vision below; dr 2 marks HDR,
                    // and any other value, including the -1 default, sets neither flag.
                    dynamicRange = videoJSONObject.optInt("dr", -1);
                    if (dynamicRange == 3) {
                        dynamicRange = 1;
                    }
                    // ctype defaults to 0 here when absent.
                    cType = videoJSONObject.optInt("ctype");
                    //解析当前码率下可以自适应码率
                    if (videoJSONObject.has("vut")) {
                        try {
                            vutJsonArray = videoJSONObject.getJSONArray("vut");
                            vut = new int[vutJsonArray.length()];
                            for (int j = 0; j < vutJsonArray.length(); j++) {
                                // get returns an Object that is cast to int, e.g. "vut":[1,2]
                                // gives {1,2}. An element that is not an Integer makes the cast
                                // throw, and the catch then skips the whole video entry, not just
                                // its vut.
                                vut[j] = (int) vutJsonArray.get(j);
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
                vipRate = TipCodeMap.toType.get(bid);
                PlayerRate playerRate = new PlayerRate(vipRate, 1);
                playerRate.setDescription(getDescription(playerRate));
                playerRate.setSimpleDesc(getSimpleDesc(playerRate));
                playerRate.setVut(vut);
                playerRate.setUt(ut);
                playerRate.setS(rateVipLevel);
                playerRate.setIsSupportDolbyVision(dynamicRange == 1);
                playerRate.setIsSupportHdr(dynamicRange == 2);
                playerRate.setCtype(cType);
                vipPlayerRateList.add(playerRate);
            }
        }
        DebugLog.i("PLAY_SDK_CORE", TAG, "; parse vip rate from unlive: ", vipPlayerRateList);
        return vipPlayerRateList;
    }

    /**
     * 解析program中的vipTypes
     */
    private static int[] parseProgramVipTypes(final JSONObject dataJson) {
        // Reads data.program.vipTypes, turning elements that are not numbers into -1. Returns null
        // when program or vipTypes is missing or a JSONException is thrown.
        if (dataJson.has("program")) {
            try {
                final JSONObject program = dataJson.getJSONObject("program");
                if (program != null && program.has("vipTypes")) {
                    JSONArray vipTypes = program.getJSONArray("vipTypes");
                    if (vipTypes != null) {
                        int[] data = new int[vipTypes.length()];
                        for (int i = 0; i < vipTypes.length(); i++) {
                            final int type = vipTypes.optInt(i, -1);
                            data[i] = type;
                        }
                        return data;
                    }
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(TAG, e);
            }
        }
        return null;
    }

    /**
     * Same reading as parseProgramVipTypes but from data.content.vipTypes, which parseVipTypes
     * uses for non-live data.
     */
    private static int[] parseContentVipTypes(final JSONObject dataJson) {
        try {
            if (dataJson.has("content")) {
                final JSONObject content = dataJson.getJSONObject("content");
                if (content.has("vipTypes")) {
                    JSONArray vipTypes = content.getJSONArray("vipTypes");
                    if (vipTypes != null) {
                        int[] data = new int[vipTypes.length()];
                        for (int i = 0; i < vipTypes.length(); i++) {
                            final int type = vipTypes.optInt(i, -1);
                            data[i] = type;
                        }
                        return data;
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        return null;
    }

    /**
     * Returns a new list: every entry of missing (nulls included), then each non-null entry of
     * primary whose rate value is not in missing. Neither input list is changed, and the same
     * PlayerRate objects are placed in the result. Both lists must be non-null.
     */
    private static List<PlayerRate> mergeMissingRates(List<PlayerRate> primary, List<PlayerRate> missing) {
        SparseArray<PlayerRate> sparseArray = new SparseArray<>();
        for (PlayerRate playerRate : missing) {
            if (playerRate != null) {
                sparseArray.put(playerRate.getRate(), playerRate);
            }
        }
        final List<PlayerRate> targetList = new ArrayList<>();
        targetList.addAll(missing);
        PlayerRate playerRate;
        for (int i = 0, size = primary.size(); i < size; i++) {
            playerRate = primary.get(i);
            if (playerRate == null) {
                continue;
            }
            // Matching is by rate value only, so a VIP entry displaces every core entry with that
            // value whatever its type.
            if (null == sparseArray.get(playerRate.getRate())) {
                targetList.add(playerRate);
            }
        }
        return targetList;
    }

    /**
     * 将BigCoreBitRate 转换为 PlayerRate 列表.
     *
     * @param rates BigCoreBitRate 列表.
     * @return PlayerRate 列表
     */
    private static List<PlayerRate> convertToPlayerRates(List<BigCoreBitRate> rates) {
        // Keeps the input's size and order; a null element produces a null entry, which later
        // steps skip.
        if (rates == null) {
            return new ArrayList<>();
        }
        final List<PlayerRate> freePlayerRateList = new ArrayList<>(rates.size());
        for (int i = 0, size = rates.size(); i < size; i++) {
            PlayerRate playerRate = toPlayerRate(rates.get(i));
            freePlayerRateList.add(playerRate);
        }
        DebugLog.d("PLAY_SDK_CORE", TAG, "; convertToPlayerRate free rate: ", freePlayerRateList);
        return freePlayerRateList;
    }

    /**
     * Looks up CodecInfoParser's map by rate value first, then falls back to the string resource
     * chosen by RateConstants.getRateResId; returns "" without a context or rate. The context
     * comes through AppInfoHelper, unlike getSimpleDesc, which reads PlayerSettings.appContext
     * directly.
     */
    private static String getDescription(PlayerRate rate) {
        Context context = AppInfoHelper.getAppContext(PlayerSettings.appContext);
        HashMap<Integer, String> descList = CodecInfoParser.getRateDescriptions();

        if (context != null && rate != null) {
            String description = descList.get(rate.getRate());
            if (TextUtils.isEmpty(description)) {
                description = context.getString(PlayerResourceIds.getResId(RateConstants.getRateResId(rate)));
            }
            return description;
        } else {
            return "";
        }
    }

    /**
     * Tries CodecInfoParser's short-description map first, then a fixed switch from rate value to
     * a string resource, e.g. rate 512 with no map entry gives R.string.player_rate_simple_1080.
     * Values outside the switch keep the map's result, which may be null or empty. Returns ""
     * without a context or rate.
     */
    public static String getSimpleDesc(PlayerRate playerrate) {
        final Context context = PlayerSettings.appContext;
        HashMap<Integer, String> rateSimpleDescList = CodecInfoParser.getShortRateDescriptions();

        if (context != null && playerrate != null) {
            String s = rateSimpleDescList.get(playerrate.getRate());
            if (TextUtils.isEmpty(s)) {
                switch (playerrate.getRate()) {
                    case 2048:
                        s = context.getString(R.string.player_rate_simple_4k);
                        break;
                    case 1024:
                        s = context.getString(R.string.player_rate_simple_2k);
                        break;
                    case 512:
                        s = context.getString(R.string.player_rate_simple_1080);
                        break;
                    case 17: // 原画
                        s = context.getString(R.string.player_rate_orig);
                        break;
                    case 16: // 超清
                        s = context.getString(R.string.player_rate_simple_cq);
                        break;
                    case 2: // 高清
                        s = context.getString(R.string.player_rate_simple_gq);
                        break;
                    // Values 1, 4, 32 and 128 share the player_rate_simple_js label, just as 2 and
                    // 8 share player_rate_simple_gq.
                    case 1:
                        s = context.getString(R.string.player_rate_simple_js);
                        break;
                    case 4:
                        s = context.getString(R.string.player_rate_simple_js);
                        break;
                    case 8: //高清
                        s = context.getString(R.string.player_rate_simple_gq);
                        break;
                    case 32:
                        s = context.getString(R.string.player_rate_simple_js);
                        break;
                    case 128://极速
                        s = context.getString(R.string.player_rate_simple_js);
                        break;
                    case 522:
                        s = context.getString(R.string.player_rate_simple_1080_60);
                        break;
                    case 532:
                        s = context.getString(R.string.player_rate_simple_1080_6M);
                        break;
                    case 542:
                        s = context.getString(R.string.player_rate_simple_1080_8M);
                        break;
                    // 552 and 1034, like 17, use the player_rate_orig label.
                    case 552:
                        s = context.getString(R.string.player_rate_orig);
                        break;
                    case 1034:
                        s = context.getString(R.string.player_rate_orig);
                        break;
                }
            }
            return s;
        } else {
            return "";
        }
    }

    /**
     * format -> DOLBY_5.1 或 DOLBY_ATMOS 中的 s字段
     *
     * @param dataJson         数据节点
     * @param dolbyType        DOLBY_5.1 或 DOLBY_ATMOS
     * @return s字段，取不到时为-1
     */
    private static int parseFormatS(JSONObject dataJson, String dolbyType) {
        // dataJson is the outer object; without "data" the JSONException is caught and -1 is
        // returned.
        try {
            JSONObject controlJson = dataJson.getJSONObject("data");
            JSONObject ctl = controlJson.optJSONObject("ctl");
            if (ctl != null) {
                JSONObject formatconfigs = ctl.optJSONObject("formatconfigs");
                if (formatconfigs != null) {
                    JSONObject dolbyObject = formatconfigs.optJSONObject(dolbyType);
                    if (dolbyObject != null) {
                        return dolbyObject.optInt("s", -1);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        return -1;
    }


    /**
     * Inverse of toPlayerRate: maps the rate value back to a bid through TipCodeMap.toCode and
     * keeps the type and a dynamic-range type from getDynamicRangeType. Returns null for null
     * input.
     */
    public static BigCoreBitRate toBigCoreBitRate(PlayerRate playList) {
        if (playList == null) {
            return null;
        }

        int bid = TipCodeMap.toCode.get(playList.getRate());
        BigCoreBitRate bigCoreBitRate = new BigCoreBitRate(bid, playList.getType(), getDynamicRangeType(playList));
        return bigCoreBitRate;
    }

    //将json格式字符串转成int数组
    private static int[] parseIntArray(final String jsonString) {
        DebugLog.d("PlayerRateUtils", "generateIntArray --> input : " + jsonString);
        if (TextUtils.isEmpty(jsonString) || jsonString.equals("null")) {
            return null;
        }
        // Drops the first and last characters (the brackets) and splits on commas, e.g. "[1,2]"
        // gives {1,2}; a literal "null" or an empty string returned null above.
        final String newJsonSting = jsonString.substring(1, jsonString.length() -1);
        final String[] stringArray = newJsonSting.split(",");
        int[] intArray = new int[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            intArray[i] = Integer.parseInt(stringArray[i]);
        }
        return intArray;
    }

    /**
     * Reads the keys rt, mType, mUt, mVut, desc, mCtype, mS, simpleDesc, isSupportHdr and
     * isSupportDolbyVision; absent keys take the defaults shown (rate -1, type 0, ctype and s -1).
     * Malformed JSON makes the JSONObject constructor throw before any PlayerRate exists, so null
     * is returned, as it is for empty input.
     */
    public static PlayerRate convertJsonToPlayerRate(final String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        DebugLog.d("PlayerRateUtils", "convertJsonToPlayerRate --> json : " + json);
        PlayerRate playerRate = null;
        try {
            final JSONObject jsonObject = new JSONObject(json);
            playerRate = new PlayerRate(jsonObject.optInt("rt", -1));
            playerRate.setType(jsonObject.optInt("mType", 0));
            // mUt and mVut hold bracketed strings that parseIntArray turns back into arrays;
            // absent keys give "" and so null.
            playerRate.setUt(parseIntArray(jsonObject.optString("mUt", "")));
            playerRate.setVut(parseIntArray(jsonObject.optString("mVut", "")));
            playerRate.setDescription(jsonObject.optString("desc", ""));
            playerRate.setCtype(jsonObject.optInt("mCtype", -1));
            playerRate.setS(jsonObject.optInt("mS", -1));
            playerRate.setSimpleDesc(jsonObject.optString("simpleDesc", ""));
            playerRate.setIsSupportHdr(jsonObject.optBoolean("isSupportHdr", false));
            playerRate.setIsSupportDolbyVision(jsonObject.optBoolean("isSupportDolbyVision", false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return playerRate;
    }

    /**
     * 按playerRateResult的顺序取出playerRates中码率相同的PlayerRate，playerRates中同码率重复项的杜比视界/HDR标识合并到第一项.
     *
     * @param playerRates   待筛选的码率
     * @param playerRateResult 用于筛选和排序的码率列表
     * @return 筛选后的码率列表
     */
    private static List<PlayerRate> mergeDolbyFlags(List<PlayerRate> playerRates, List<PlayerRate> playerRateResult) {
        // The first object per rate value is changed in place, so the added flags show in every
        // list holding that object; flags are only raised here, never cleared.
        SparseArray<PlayerRate> sparseArray = new SparseArray<>();
        for (PlayerRate playerRate : playerRates) {
            if (playerRate == null) {
                continue;
            }
            PlayerRate oldRate = sparseArray.get(playerRate.getRate());
            if (oldRate != null) {
                if (playerRate.isSupportDolbyVision()) {
                    oldRate.setIsSupportDolbyVision(true);
                }
                if (playerRate.isSupportHdr()) {
                    oldRate.setIsSupportHdr(true);
                }
            } else {
                sparseArray.put(playerRate.getRate(), playerRate);
            }
        }
        final List<PlayerRate> targetList = new ArrayList<>();
        PlayerRate playerRate;
        // Walking playerRateResult in order drops values it lacks and imposes its order. E.g.
        // playerRates [16a(DV),16b(HDR),8] with result order [8,16,32] gives [8, 16a with DV and
        // HDR]. A value repeated in playerRateResult adds the same object twice.
        for (int i = 0, size = playerRateResult.size(); i < size; i++) {
            playerRate = playerRateResult.get(i);
            if (playerRate == null) {
                continue;
            }
            PlayerRate sameRate = sparseArray.get(playerRate.getRate());
            if (sameRate != null) {
                targetList.add(sameRate);
            }
        }
        return targetList;
    }

    /**
     * 将playerRateResult中同码率的HDR/杜比视界标识同步到playerRates.
     *
     * @param playerRates   需要更新标识的码率
     * @param playerRateResult 提供HDR/杜比视界标识的码率
     * @return playerRates
     */
    private static List<PlayerRate> mergeHdrFlags(List<PlayerRate> playerRates, List<PlayerRate> playerRateResult) {
        final SparseArray<PlayerRate> hdrSparseArray = new SparseArray<>();
        int size = playerRateResult.size();
        PlayerRate playerRate;
        // 按码率放入sparsearray，同码率重复项的HDR/杜比视界标识合并
        for (int i = 0; i < size; i++) {
            playerRate = playerRateResult.get(i);
            if (playerRate == null) {
                continue;
            }
            // The first entry per value in the source list collects its duplicates' flags, which
            // changes that object inside buildPlayerRates' core list.
            if (hdrSparseArray.get(playerRate.getRate()) == null) {
                hdrSparseArray.put(playerRate.getRate(), playerRate);
            } else {
                PlayerRate updatePlayerRate = hdrSparseArray.get(playerRate.getRate());
                if (!updatePlayerRate.isSupportHdr() && playerRate.isSupportHdr()) {
                    updatePlayerRate.setIsSupportHdr(true);
                }
                if (!updatePlayerRate.isSupportDolbyVision() && playerRate.isSupportDolbyVision()) {
                    updatePlayerRate.setIsSupportDolbyVision(true);
                }
            }
        }

        // 码率相同时，取sparsearray中的HDR/杜比视界标识
        for (int j = 0, rateSize = playerRates.size(); j < rateSize; j++) {
            playerRate = playerRates.get(j);
            if (playerRate == null) {
                continue;
            }
            // Unlike mergeDolbyFlags, both flags are overwritten, not just raised, and rates
            // absent from playerRateResult keep their flags. E.g. a VIP rate 16 marked Dolby
            // Vision by dr 1 ends with Dolby Vision false when the core entry for 16 has hdr type
            // 0.
            PlayerRate sameRate = hdrSparseArray.get(playerRate.getRate());
            if (sameRate != null) {
                playerRate.setIsSupportHdr(sameRate.isSupportHdr());
                playerRate.setIsSupportDolbyVision(sameRate.isSupportDolbyVision());
            }
        }
        // The same list that was passed in is returned, with its elements changed in place.
        return playerRates;
    }

    /**
     * Returns 2 when HDR is open, else 1 when Dolby Vision is open, else -1. HDR is checked first,
     * so a rate with both open gives 2; these codes match the hdr types toPlayerRate reads.
     */
    private static int getDynamicRangeType(PlayerRate playerRate) {
        if (playerRate == null) {
            return -1;
        }
        if (playerRate.isOpenHdr()) {
            return 2;
        }
        if (playerRate.isDolbyVisionOpen()) {
            return 1;
        }
        return -1;
    }

    /**
     * 将BigCoreBitRate转换为PlayerRate.
     *
     * @return PlayerRate
     */
    private static PlayerRate toPlayerRate(BigCoreBitRate data) {
        // Returns null for a null core rate. Core hdr type 2 sets the HDR flag and 1 the Dolby
        // Vision flag; any other value sets neither.
        if (data == null) {
            return null;
        }
        int rate = TipCodeMap.toType.get(data.getRate());
        PlayerRate playerRate = new PlayerRate(rate, data.getType());
        playerRate.setDescription(getDescription(playerRate));
        playerRate.setSimpleDesc(getSimpleDesc(playerRate));
        playerRate.setIsSupportHdr(data.getHdrType() == 2);
        playerRate.setIsSupportDolbyVision(data.getHdrType() == 1);
        return playerRate;
    }

    /**
     * Returns the first entry with the given rate value. It behaves like findRateByValue, but a
     * null or empty list and a value not found are each logged as a warning before null is
     * returned.
     */
    public static PlayerRate retrievePlayerRate(int rateValue, List<PlayerRate> playerRates) {
        if (playerRates == null || playerRates.isEmpty()) {
            DebugLog.w("PLAY_SDK_CORE", TAG, "; retrievePlayerRate, rates = ", playerRates);
            return null;
        }
        PlayerRate playerRate;
        for (int i = 0, size = playerRates.size(); i < size; i++) {
            playerRate = playerRates.get(i);
            if (playerRate != null && playerRate.getRate() == rateValue) {
                return playerRate;
            }
        }
        // 如果执行到此处， 则说明rate不在当前rates中.
        DebugLog.w("PLAY_SDK_CORE", TAG, "; retrievePlayerRate, rateValue isn't in rates, rateValue=", rateValue, ",rates=", playerRates);
        return null;
    }

    /**
     * Builds a fallback BitRateInfo holding a single PlayerRate of value 0, described by the
     * "player_rate_bd" resource; that one object is passed both as the rate and as the only list
     * element. context must be non-null.
     */
    public static BitRateInfo buildDefaultBitRateInfo(Context context) {
        final PlayerRate playerRate = new PlayerRate(0);
        playerRate.setDescription(context.getString(PlayerResourceIds.getResId("player_rate_bd")));
        List<PlayerRate> playerRateList = new ArrayList<>();
        playerRateList.add(playerRate);
        return new BitRateInfo(playerRate, playerRateList);
    }

    /**
     * Sets each rate's length from PlayerInfoHelper.getDataSizeForRate for this playerInfo; the
     * list is iterated directly, so it must not change during the loop.
     */
    public static void updateVideoDataSize(PlayerInfo playerInfo, List<PlayerRate> rates) {
        if (rates == null || rates.isEmpty()) {
            DebugLog.w("PLAY_SDK_CORE", TAG,
                    "; can not update video data size to PlayRate, becase rates is empty.");
            return;
        }
        try {
            for (PlayerRate rate : rates) {
                rate.setLength(PlayerInfoHelper.getDataSizeForRate(playerInfo, rate));
            }
        } catch (ConcurrentModificationException e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException("updateVideoDataSize2PlayRate error!");
            }
        }
        DebugLog.i("PLAY_SDK_CORE", TAG, "; after update video size; rates=", rates);
    }

    /**
     * Uses the same liveType switch as parseVipRates: live data reads program.vipTypes and other
     * data reads content.vipTypes, with null when there is no "data" node. controlJson must be
     * non-null.
     */
    public static int[] parseVipTypes(JSONObject controlJson) {
        JSONObject dataJson = controlJson.optJSONObject("data");
        if (dataJson != null) {
            if (dataJson.has("liveType")) {
                return parseProgramVipTypes(dataJson);
            }

            return parseContentVipTypes(dataJson);
        }

        return null;
    }

    /**
     * Returns the res_type of the DownloadObject cached under "DOWNLOAD" for this video, or -1
     * when nothing of that type is cached under the key.
     */
    public static int getDownloadResType(String tvId, String videoId) {
        DownloadObject downloadObject = null;

        String key = tvId;
        // The key is "tvId~videoId", or "tvId~tvId" when videoId is empty or "0"; e.g. tvId "100"
        // with videoId "0" gives "100~100".
        if (!TextUtils.isEmpty(videoId) && !videoId.equals("0")) {
            key = key + "~" + videoId;
        } else {
            key = key + "~" + key;
        }

        Object cachedObject = DownloadHelper.getObjectFromCache("DOWNLOAD", key);
        if (cachedObject instanceof DownloadObject) {
            downloadObject = (DownloadObject) cachedObject;
        }
        if (downloadObject != null) {
            return downloadObject.res_type;
        }
        return -1;
    }

}
