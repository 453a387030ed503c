/*
 * Turns a JSON codec capability description into the shared CodecRuntimeStatus held by
 * DLController, then pushes the result to PumaPlayer and Cupid. updateCodecInfo is the entry
 * point. It reads four vendor preferences, then parses either the caller's JSON or a built-in
 * JSON, with the vendor values laid over the built-in one. parseCodecInfoJson copies the display
 * and audio flags, then takes one of two paths: a kernel_rate array refreshes only the rate list,
 * while the rate/pano_rate form also caches descriptions, builds the download list and decoder
 * config, and sends them out. The description maps and hevcBids persist across calls and are read
 * through the public getters.
 */
package org.teldetix.video.mode;

import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class CodecInfoParser {

    /**
     * Maps a rate code (a key under "rate", such as 512) to the desc of that key's first entry.
     * Only cacheRateDescriptions fills it, and it adds or overwrites but never removes, so keys
     * from earlier configs remain.
     */
    private static HashMap<Integer, String> rateDescriptions = new HashMap();
    /**
     * Same keys as rateDescriptions, holding short_desc instead of desc.
     */
    private static HashMap<Integer, String> shortRateDescriptions = new HashMap();
    /**
     * Comma-terminated list of rate keys that have an hevc entry. buildDecoderInfo rebuilds it
     * only when a rate object is present, so it stays null until then.
     */
    private static String hevcBids;
    /**
     * Values the stored vendor preferences are compared with: the three HDR-type preferences match
     * on 1, 1 and 2, and vendor_wide_vine matches on either 1 or 2.
     */
    private static int VENDOR_HDR_FLAG = 1;
    private static int IQIYI_HDR_FLAG = 1;
    private static int DOLBY_VISION_FLAG = 2;
    private static int WIDEVINE_FLAG_1 = 1;
    private static int WIDEVINE_FLAG_2 = 2;

    /**
     * A missing preference reads as 0, which matches no flag. If any preference matches, the
     * caller's codecInfo is ignored and the built-in JSON is parsed with the vendor values so they
     * can override it. Otherwise codecInfo is parsed with every override set to 0, which none of
     * the checks in parseCodecInfoJson accept. For example, vendor_dolby_vision = 1 on its own
     * takes the else branch, because the expected value is 2.
     */
    public static void updateCodecInfo(String codecInfo) {
        int vendorHdrFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_hdr", 0);
        int vendorIqiyiHdrFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_iqiyi_hdr", 0);
        int vendorDolbyVisionFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_dolby_vision", 0);
        int vendorWidevine = SharedPreferencesFactory.get(QyContext.getAppContext(), "vendor_wide_vine", 0);
        if (vendorHdrFlag == VENDOR_HDR_FLAG ||
                vendorIqiyiHdrFlag == IQIYI_HDR_FLAG ||
                vendorDolbyVisionFlag == DOLBY_VISION_FLAG ||
                vendorWidevine == WIDEVINE_FLAG_1 ||
                vendorWidevine == WIDEVINE_FLAG_2) {
            // Built-in config with rate, pano_rate, dl_res, flags and audio_decoder but no
            // kernel_rate, so parsing it always takes the applyCodecConfig path.
            String codecInfoLocal = "{\"code\":0,\"rate\":{\"4\":[{\"bid\":200,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"},{\"bid\":200,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"}],\"8\":[{\"bid\":300,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"},{\"bid\":300,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"}],\"16\":[{\"bid\":500,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"},{\"bid\":500,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"}],\"17\":[{\"bid\":590,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"720P原画\",\"v_flag\":0,\"short_desc\":\"720P原画\"},{\"bid\":590,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"720P原画\",\"v_flag\":0,\"short_desc\":\"720P原画\"}],\"128\":[{\"bid\":100,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"省流\",\"v_flag\":0,\"short_desc\":\"省流\"}],\"512\":[{\"bid\":600,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":600,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"}],\"522\":[{\"bid\":610,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光1080P 60帧\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":610,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P 60帧\",\"v_flag\":0,\"short_desc\":\"蓝光\"}],\"532\":[{\"bid\":660,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光6M\",\"v_flag\":0,\"short_desc\":\"蓝光6M\"},{\"bid\":660,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光6M\",\"v_flag\":0,\"short_desc\":\"蓝光6M\"}],\"542\":[{\"bid\":670,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光8M\",\"v_flag\":0,\"short_desc\":\"蓝光8M\"},{\"bid\":670,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光8M\",\"v_flag\":0,\"short_desc\":\"蓝光8M\"}],\"552\":[{\"bid\":690,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"1080P原画\",\"v_flag\":0,\"short_desc\":\"1080P原画\"},{\"bid\":690,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"1080P原画\",\"v_flag\":0,\"short_desc\":\"1080P原画\"}],\"1034\":[{\"bid\":790,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"2K原画\",\"v_flag\":0,\"short_desc\":\"2K原画\"},{\"bid\":790,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"2K原画\",\"v_flag\":0,\"short_desc\":\"2K原画\"}],\"2048\":[{\"bid\":800,\"codectype\":4,\"decoder\":\"avc\",\"desc\":\"蓝光4K\",\"v_flag\":0,\"short_desc\":\"蓝光4K\"},{\"bid\":800,\"codectype\":4,\"decoder\":\"hevc\",\"desc\":\"蓝光4K\",\"v_flag\":0,\"short_desc\":\"蓝光4K\"}]},\"pano_rate\":{\"4\":[{\"bid\":200,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"},{\"bid\":200,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"流畅360P\",\"v_flag\":0,\"short_desc\":\"流畅\"}],\"8\":[{\"bid\":300,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"},{\"bid\":300,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"高清480P\",\"v_flag\":0,\"short_desc\":\"高清\"}],\"16\":[{\"bid\":500,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"},{\"bid\":500,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"超清720P\",\"v_flag\":0,\"short_desc\":\"超清\"}],\"128\":[{\"bid\":100,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"省流\",\"v_flag\":0,\"short_desc\":\"省流\"}],\"512\":[{\"bid\":600,\"codectype\":5,\"decoder\":\"avc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"},{\"bid\":600,\"codectype\":5,\"decoder\":\"hevc\",\"desc\":\"蓝光1080P\",\"v_flag\":0,\"short_desc\":\"蓝光\"}]},\"dl_res\":[128,4,8,16,512],\"dolby\":1,\"live_dolby\":1,\"hdr\":1,\"dolby_vision\":2,\"drm\":0,\"widevine\":1,\"audio_decoder\":[{\"aac_decoder_type\":0,\"a_flag\":0},{\"ac3_decoder_type\":1,\"a_flag\":0}],\"media_player\":1,\"zoom_ai\":0,\"autoBidName\":\"智能\",\"iqiyi_hdr\":1}";
            parseCodecInfoJson(codecInfoLocal, vendorHdrFlag,vendorIqiyiHdrFlag,vendorDolbyVisionFlag,vendorWidevine);
        } else {
            parseCodecInfoJson(codecInfo, 0,0,0,0);
        }
    }

    /**
     * Returns the live static map, so later parses change what callers already hold.
     */
    public static HashMap<Integer, String> getRateDescriptions() {
        return rateDescriptions;
    }

    public static HashMap<Integer, String> getShortRateDescriptions() {
        return shortRateDescriptions;
    }

    /**
     * The status arguments override the JSON flags only when they equal their flag constants. The
     * HDR ones are exclusive, with precedence hdr, then mIqiyiHdr, then mDolbyVision. Trace: JSON
     * hdr 1, iqiyi_hdr 1 and dolby_vision 2, with DolbyVisionStatus 2 and the other statuses 0,
     * ends as hdr 0, mIqiyiHdr 0, mDolbyVision 2.
     */
    private static void parseCodecInfoJson(String codecInfoStr, int HDR10Status,int IQIYIHDRStatus,int DolbyVisionStatus,int WidevineStatus) {
        try {
            // A malformed string throws here, before any field is assigned, so the status keeps
            // its previous values.
            JSONObject codecInfo = new JSONObject(codecInfoStr);
            CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();

            // Starts from the JSON values, each 0 when its key is absent, so the overrides below
            // can replace them.
            codecRuntimeStatus.hdr = codecInfo.optInt("hdr", 0);
            codecRuntimeStatus.mIqiyiHdr = codecInfo.optInt("iqiyi_hdr", 0);
            codecRuntimeStatus.mDolbyVision = codecInfo.optInt("dolby_vision", 0);
            codecRuntimeStatus.widevine = codecInfo.optInt("widevine", 0);

            // Only the first matching branch runs, and it zeroes the other two, so an override
            // leaves at most one HDR mode on.
            if (HDR10Status == VENDOR_HDR_FLAG) {
                codecRuntimeStatus.hdr = HDR10Status;
                codecRuntimeStatus.mIqiyiHdr = 0;
                codecRuntimeStatus.mDolbyVision = 0;
            } else if (IQIYIHDRStatus == IQIYI_HDR_FLAG) {
                codecRuntimeStatus.mIqiyiHdr = IQIYIHDRStatus;
                codecRuntimeStatus.hdr = 0;
                codecRuntimeStatus.mDolbyVision = 0;
            } else if (DolbyVisionStatus == DOLBY_VISION_FLAG) {
                codecRuntimeStatus.mDolbyVision = DolbyVisionStatus;
                codecRuntimeStatus.hdr = 0;
                codecRuntimeStatus.mIqiyiHdr = 0;
            }

            // widevine is independent of the HDR choice; a status of 0 keeps the JSON value.
            if (WidevineStatus == WIDEVINE_FLAG_1 || WidevineStatus == WIDEVINE_FLAG_2) {
                codecRuntimeStatus.widevine = WidevineStatus;
            }

            codecRuntimeStatus.dolbyShow = codecInfo.optInt("dolby", 0);
            codecRuntimeStatus.liveDolbyShow = codecInfo.optInt("live_dolby", 0);
            codecRuntimeStatus.mediaplayer = codecInfo.optInt("media_player", 0);
            codecRuntimeStatus.zoom_ai = codecInfo.optInt("zoom_ai", 0);

            JSONArray dlResArray = codecInfo.optJSONArray("dl_res");

            // kernel_rate refreshes only mRateList and sets mSystemCoreReason to 4. Descriptions,
            // the pano list, download rates, the decoder config and hevcBids keep their earlier
            // values.
            if (codecInfo.has("kernel_rate")) {
                JSONArray codecRate = codecInfo.optJSONArray("kernel_rate");
                parseKernelRate(codecRate);
                codecRuntimeStatus.mSystemCoreReason = 4;
            } else {
                JSONObject codecRate = codecInfo.optJSONObject("rate");
                JSONObject codecPanoRate = codecInfo.optJSONObject("pano_rate");
                JSONArray audioDecoderArray = codecInfo.optJSONArray("audio_decoder");
                applyCodecConfig(audioDecoderArray, codecRate, codecPanoRate, dlResArray);
            }

            DebugLog.d("PlayerCodecInfo",
                    "parseCodecInfoJson, codecRuntimeStatus.hdr = ", codecRuntimeStatus.hdr,
                    " codecRuntimeStatus.mIqiyiHdr = ", codecRuntimeStatus.mIqiyiHdr,
                    " codecRuntimeStatus.mDolbyVision = ", codecRuntimeStatus.mDolbyVision,
                    " codecRuntimeStatus.widevine = ", codecRuntimeStatus.widevine);
        } catch (JSONException e) {
            // Parse failures are only logged; nothing is rethrown to updateCodecInfo.
            e.printStackTrace();
        }
    }

    /**
     * Each array element is read as a rate code; a null or empty array falls back to
     * CodecRuntimeStatus.DEFAULT_RATE.
     */
    private static void parseKernelRate(JSONArray jsonArray) {
        HashMap<Integer, PlayerRate> rateMap = buildRateMap(jsonArray, CodecRuntimeStatus.DEFAULT_RATE);
        fillRateList(rateMap, DLController.getInstance().getCodecRuntimeStatus().mRateList);
        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "4";
    }

    /**
     * A null or empty map, or a null list, returns without clearing, so the old list stays.
     * Otherwise the list is rebuilt in a fixed order, highest code first with 128 last, and keys
     * outside the thirteen listed are dropped. Example: keys {4, 8, 16, 128, 512} give [512, 16,
     * 8, 4, 128].
     */
    private static void fillRateList(HashMap<Integer, PlayerRate> rateMap, List<PlayerRate> targetList) {
        if(rateMap == null || rateMap.size() == 0 || targetList == null){
            return;
        }
        targetList.clear();

        if (rateMap.containsKey(2048)) {
            targetList.add(rateMap.get(2048));
        }

        if (rateMap.containsKey(1034)) {
            targetList.add(rateMap.get(1034));
        }

        if (rateMap.containsKey(1024)) {
            targetList.add(rateMap.get(1024));
        }

        if (rateMap.containsKey(552)) {
            targetList.add(rateMap.get(552));
        }

        if (rateMap.containsKey(542)) {
            targetList.add(rateMap.get(542));
        }

        if (rateMap.containsKey(532)) {
            targetList.add(rateMap.get(532));
        }

        if (rateMap.containsKey(522)) {
            targetList.add(rateMap.get(522));
        }

        if (rateMap.containsKey(512)) {
            targetList.add(rateMap.get(512));
        }

        if (rateMap.containsKey(17)) {
            targetList.add(rateMap.get(17));
        }

        if (rateMap.containsKey(16)) {
            targetList.add(rateMap.get(16));
        }

        if (rateMap.containsKey(8)) {
            targetList.add(rateMap.get(8));
        }

        if (rateMap.containsKey(4)) {
            targetList.add(rateMap.get(4));
        }

        if (rateMap.containsKey(128)) {
            targetList.add(rateMap.get(128));
        }
    }

    /**
     * jsonArray is the audio_decoder array, which is passed unchanged into the decoder info.
     */
    private static void applyCodecConfig(JSONArray jsonArray, JSONObject codecRate, JSONObject codecPanoRate, JSONArray dlRes) {
        CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();

        // Runs outside the try, so descriptions are cached even if later steps throw.
        cacheRateDescriptions(codecRate);

        try {
            HashMap<Integer, PlayerRate> rateMap;

            // names() yields the rate keys as strings, and buildRateMap reads them with getInt,
            // which parses numeric strings such as "512". A null rate object uses the defaults.
            if (codecRate != null) {
                rateMap = buildRateMap(codecRate.names(), CodecRuntimeStatus.DEFAULT_RATE);
            } else {
                rateMap = buildRateMap(null, CodecRuntimeStatus.DEFAULT_RATE);
            }

            // Computed from the map before fillRateList and stored as spt_1080p below, so a
            // default set that contains 512 also counts.
            int bRateSpt1080p = rateMap.containsKey(512) ? 1 : 0;
            fillRateList(rateMap, codecRuntimeStatus.mRateList);

            // Builds a comma-terminated string in array order; for example, [128,4,8,16,512] gives
            // "128,4,8,16,512,". An absent or empty dl_res leaves the previous mDownloadRate.
            if (dlRes != null && dlRes.length() > 0) {
                codecRuntimeStatus.mDownloadRate = "";

                for (int i = 0; i < dlRes.length(); i++) {
                    codecRuntimeStatus.mDownloadRate = codecRuntimeStatus.mDownloadRate + dlRes.getInt(i) + ",";
                }
            }

            // Without pano_rate, mPanoRateList is not cleared and keeps the last list.
            if (codecPanoRate != null) {
                rateMap = buildRateMap(codecPanoRate.names(), CodecRuntimeStatus.DEFAULT_RATE);
                fillRateList(rateMap, codecRuntimeStatus.mPanoRateList);
            }

            // Writes through PlayerSettings.appContext, so that field must be assigned before this
            // runs.
            SharedPreferencesFactory.set(PlayerSettings.appContext, "spt_1080p", bRateSpt1080p, true);

            // Must run before getDecoderInfo below and before hevcBids is sent, because
            // buildDecoderInfo rewrites hevcBids.
            DLController.getInstance().getCodecRuntimeStatus().setDecoderInfo(buildDecoderInfo(codecRate, codecPanoRate, jsonArray));

            int userDecodeType = SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DECODE_TYPE", -1);

            String decoderInfo;

            // A stored 0 selects the getDecoderInfo(0) variant. Any other value, including the -1
            // default when unset, uses the no-argument one.
            if (userDecodeType == 0) {
                decoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(0);
            } else {
                decoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
            }

            JSONObject setJSONObject = new JSONObject();
            // decoderInfo is a JSON string, so it is embedded as an escaped string value rather
            // than a nested object.
            setJSONObject.put("set_decoder_config", decoderInfo);
            PumaPlayer.SetMctoPlayerState(setJSONObject.toString());

            JSONObject h265Json = new JSONObject();
            // Sends rate keys, not bid values, as collected by buildDecoderInfo.
            h265Json.put("h265BitStreams", hevcBids);
            DebugLog.i("PLAY_SDK_AD", new Object[]{" setSdkStatus:", h265Json.toString()});
            Cupid.setSdkStatus(h265Json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first entry of each rate's array, and skips keys whose array is missing or
     * empty. Example: key "512" stores its first entry's desc and short_desc under 512.
     */
    private static void cacheRateDescriptions(JSONObject codecRate) {
        if (codecRate != null) {
            Iterator<String> rateIter = codecRate.keys();

            if (rateIter != null) {

                while (rateIter.hasNext()) {
                    String rate = rateIter.next();
                    JSONArray codecsArray = codecRate.optJSONArray(rate);
                    if (codecsArray != null && codecsArray.length() >= 1) {
                        JSONObject codecItem = codecsArray.optJSONObject(0);

                        if (codecItem != null) {
                            rateDescriptions.put(Integer.valueOf(rate), codecItem.optString("desc", ""));
                            shortRateDescriptions.put(Integer.valueOf(rate), codecItem.optString("short_desc", ""));
                        }
                    }
                }
            }
        }
    }

    /**
     * Flattens every entry of rate (pano_type 1) and of pano_rate (pano_type 2) into one
     * video_decoder array. Each element holds bid, decoder_type (from codectype), encoder_type (1
     * for hevc, else 0) and v_flag.
     */
    private static String buildDecoderInfo(JSONObject codecRate, JSONObject codecPanoRate, JSONArray jsonArray) {
        JSONObject decoderInfoJson = new JSONObject();
        JSONArray videoInfoArray = new JSONArray();
        StringBuilder hevcBidsBuilder = new StringBuilder();
        int supportHevc = 0;

        try {
            if (codecRate != null) {
                Iterator<String> rateIter = codecRate.keys();

                if (rateIter != null) {
                    while (rateIter.hasNext()) {
                        String rate = rateIter.next();
                        // If this call or getJSONObject throws, the catch skips all later puts.
                        // The result is then "{}", and spt_h265 and hevcBids keep their old
                        // values.
                        JSONArray codecsArray = codecRate.getJSONArray(rate);

                        for (int i = 0; i < codecsArray.length(); i++) {
                            JSONObject codecItem = codecsArray.getJSONObject(i);
                            JSONObject codecItemNew = new JSONObject();
                            codecItemNew.put("bid", codecItem.optInt("bid"));
                            codecItemNew.put("decoder_type", codecItem.optInt("codectype"));

                            if ("hevc".equals(codecItem.optString("decoder"))) {
                                supportHevc = 1;
                                // Appends the rate key, not the bid, once per hevc entry; for
                                // example, key "512" with avc and hevc entries adds "512,".
                                hevcBidsBuilder.append(rate).append(",");
                                codecItemNew.put("encoder_type", 1);
                            } else {
                                codecItemNew.put("encoder_type", 0);
                            }

                            // Only ever set to true here and never reset, so a single hardware
                            // codectype seen in any parse keeps it on.
                            if (DLController.getInstance().isHardwareCodec(codecItem.optInt("codectype"))) {
                                DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative = true;
                            }

                            codecItemNew.put("v_flag", codecItem.optInt("v_flag"));
                            codecItemNew.put("pano_type", 1);
                            videoInfoArray.put(codecItemNew);
                        }
                    }
                }

                // Saved only when a rate object exists; supportHevc is 1 if any entry's decoder is
                // hevc.
                SharedPreferencesFactory.set(PlayerSettings.appContext, "spt_h265", supportHevc, true);
                hevcBids = hevcBidsBuilder.toString();
            }

            if (codecPanoRate != null) {
                Iterator<String> rateIter = codecPanoRate.keys();

                if (rateIter != null) {
                    while (rateIter.hasNext()) {
                        String rate = rateIter.next();
                        JSONArray codecsArray = codecPanoRate.getJSONArray(rate);

                        for (int i = 0; i < codecsArray.length(); i++) {
                            JSONObject codecItem = codecsArray.getJSONObject(i);
                            JSONObject codecItemNew = new JSONObject();
                            codecItemNew.put("bid", codecItem.optInt("bid"));
                            codecItemNew.put("decoder_type", codecItem.optInt("codectype"));

                            // Pano entries set encoder_type but do not affect spt_h265 or
                            // hevcBids.
                            if ("hevc".equals(codecItem.optString("decoder"))) {
                                codecItemNew.put("encoder_type", 1);
                            } else {
                                codecItemNew.put("encoder_type", 0);
                            }
                            codecItemNew.put("v_flag", codecItem.optInt("v_flag"));
                            codecItemNew.put("pano_type", 2);
                            videoInfoArray.put(codecItemNew);
                        }
                    }
                }
            }

            decoderInfoJson.put("video_decoder", videoInfoArray);

            // Audio decoders are copied as given; when the array is absent, the key is omitted.
            if (jsonArray != null) {
                decoderInfoJson.put("audio_decoder", jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", new Object[]{"buildDecoderInfo -->", decoderInfoJson.toString()});
        }

        return decoderInfoJson.toString();
    }

    /**
     * Duplicate codes collapse to one entry. The defaults are used only for a null or empty array:
     * a getInt failure midway keeps the entries read so far and does not fall back to them.
     */
    private static HashMap<Integer, PlayerRate> buildRateMap(JSONArray jsonArray, int[] defaultRateArray) {
        HashMap<Integer, PlayerRate> rateMap = new HashMap();

        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    PlayerRate rateItem = new PlayerRate();
                    rateItem.rt = jsonArray.getInt(i);
                    rateMap.put(rateItem.rt, rateItem);
                }
            } else {
                for (int i = 0; i < defaultRateArray.length; i++) {
                    PlayerRate rateItem = new PlayerRate();
                    rateItem.rt = defaultRateArray[i];
                    rateMap.put(rateItem.rt, rateItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  rateMap;
    }

    /**
     * Null until buildDecoderInfo has run with a rate object.
     */
    public static String getHevcBids() {
        return hevcBids;
    }
}
