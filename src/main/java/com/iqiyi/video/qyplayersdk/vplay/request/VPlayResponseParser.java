/*
 * Turns a raw v_play JSON body into a pair of the original text and a VPlayResponse that holds
 * album and video info. parse wraps parseVPlayResponse, which returns null for unparsable JSON or
 * a positive code. Otherwise it copies top-level, album and video fields into two builders and
 * turns the mp4_res object into PlayerRate entries through parseRates. It also passes the whole
 * JSON to DLController before building both infos. Missing keys fall back to the opt defaults, so
 * absent album or video objects still give infos built from the top-level ids.
 */
package com.iqiyi.video.qyplayersdk.vplay.request;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.helper.PlayerContextHelper;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

class VPlayResponseParser extends ResponseParser2<Pair<String, VPlayResponse>> {

    @Override
    public Pair<String, VPlayResponse> parse(String response) {
        // The pair keeps the raw text even when result is null, so a caller still has the body
        // after a failed parse.
        VPlayResponse result = parseVPlayResponse(response);
        return new Pair<>(response, result);
    }

    private VPlayResponse parseVPlayResponse(String response) {
        String debugKey = "{SysCoreVPlayResponse}";
        DebugLog.v("PLAY_SDK_V_PLAY", debugKey, "begin to parse vplay response, thread=", Thread.currentThread().getName());

        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // optInt gives 0 when code is missing or not numeric, so a body without a code counts as
        // success; only a positive code is rejected, and negative values pass.
        int code = json.optInt("code");
        if (code > 0) {
            return null;
        }

        VPlayResponse vPlayResponse = new VPlayResponse();

        PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder();
        PlayerVideoInfo.Builder videoInfoBuilder = new PlayerVideoInfo.Builder();

        videoInfoBuilder.tvId(json.optString("play_tvid"));
        albumInfoBuilder.albumId(json.optString("play_aid"));

        // 0: not started, 1: living, 2: ended
        String liveStatus = json.optString("live_status", "");
        // Any other value, including a missing key read as the empty string, maps to status 2.
        if ("notStart".equals(liveStatus)) {
            albumInfoBuilder.playStatus(0);
        } else if ("living".equals(liveStatus)) {
            albumInfoBuilder.playStatus(1);
        } else {
            albumInfoBuilder.playStatus(2);
        }

        JSONObject albumJson = json.optJSONObject("album");
        // Without an album object, the album builder carries only the album id and play status set
        // above.
        if (albumJson != null) {
            albumInfoBuilder._pc(albumJson.optInt("_pc"))
                    .ctype(albumJson.optInt("ctype", 0))
                    .isBlk(albumJson.optInt("_blk") == 1)
                    .totalTvs(albumJson.optInt("_tvs"))
                    .isSolo(albumJson.optInt("solo") == 1)
                    .pid(albumJson.optInt("_pid"))
                    .year(albumJson.optString("year"))
                    .qyYear(albumJson.optString("qiyi_year"))
                    .cnYear(albumJson.optString("cn_year"))
                    .desc(albumJson.optString("desc"))
                    .duration(albumJson.optString("_dn"))
                    .tvType(albumJson.optInt("_tvct"))
                    .ps(albumJson.optInt("p_s"))
                    .v2Img(albumJson.optString("v2_img"))
                    .title(albumJson.optString("_t"))
                    .img(albumJson.optString("_img"))
                    .tvfcs(albumJson.optString("tvfcs"))
                    .tPc(albumJson.optInt("t_pc"))
                    .sourceText(albumJson.optString("clm"))
                    .cId(albumJson.optInt("_cid"))
                    .setDanmuType(albumJson.optInt("danmu_ctrl", 0));
        }

        JSONObject videoJson = json.optJSONObject("video");
        // Without a video object, the video info has only the tv id; mp4_res and vip_type are read
        // only inside this object.
        if (videoJson != null) {
            videoInfoBuilder
                    .duration(videoJson.optString("_dn"))
                    .startTime(videoJson.optString("s_t"))
                    .endTime(videoJson.optString("e_t"))
                    .title(videoJson.optString("_n"))
                    .order(videoJson.optInt("_od"))
                    .img(videoJson.optString("_img"))
                    .subtitle(videoJson.optString("subtitle"))
                    .description(videoJson.optString("desc"))
                    .webUrl(videoJson.optString("web_url"))
                    .isOpenDanmaku(videoJson.optInt("bullet_hell"))
                    .isShowDanmakuContent(videoJson.optInt("bullet_content"))
                    .isShowDanmakuSend(videoJson.optInt("bullet_icon"))
                    .isSupportDanmakuFake(videoJson.optInt("bullet_fack"))
                    .segment(videoJson.optInt("cut_video"))
                    .isCutVideo("1".equals(videoJson.optString("is_cut_video", "")))
                    .fatherEpisodeId(videoJson.optString("father_episode_id", ""))
                    .cutVideoStartPoint(videoJson.optLong("start_point", 0))
                    .cutVideoEndPoint(videoJson.optLong("end_point", 0))
                    .danmakuGlobalPublishTime(videoJson.optString("glb_year"))
                    .danmakuPackageCount(videoJson.optString("bullet_num", "0"))
                    .setShareH5Url(videoJson.optString("h5_share_url"))
                    .setShareWxImage(videoJson.optString("share_wx_img"))
                    .setNeedProduceWxImg(videoJson.optString("need_produce_wx_img"))
                    .setNotShareControlIds(videoJson.optString("sport_share_control"))
                    .setDanmuType(videoJson.optInt("danmu_ctrl", 0));

            // mp4_res maps rate keys to rate objects; names() supplies those keys and is null for
            // an empty object, which parseRates turns into an empty list.
            JSONObject rate = videoJson.optJSONObject("mp4_res");
            if (rate != null) {
                List<PlayerRate> rates = parseRates(rate, rate.names());
                videoInfoBuilder.mp4Res(rates);
            }
            JSONArray vipTypes = videoJson.optJSONArray("vip_type");
            if (vipTypes != null) {
                int[] vipType = new int[vipTypes.length()];
                // Non-numeric entries become 0 through optInt, so the array keeps the same length
                // as vip_type.
                for (int i = 0; i < vipTypes.length(); i++) {
                    vipType[i] = vipTypes.optInt(i);
                }
                videoInfoBuilder.vipTypes(vipType);
            }
        }


        // Runs for every response that got past the code check, before the infos are built,
        // passing the full JSON, false and kernel update parameters derived from the app context.
        DLController.getInstance().updateKernelInfoFromServer(json, false, PlayerContextHelper.getKernelUpdateParam(PlayerSettings.appContext));

        vPlayResponse.setPlayerAlbumInfo(albumInfoBuilder.build());
        vPlayResponse.setPlayerVideoInfo(videoInfoBuilder.build());

        return vPlayResponse;
    }

    /**
     * Builds one PlayerRate per key whose value is an object, skipping empty keys and non-object
     * values. The key string is also the rate number: key "4" gives PlayerRate(4), while a
     * non-numeric key gives 0.
     */
    private List<PlayerRate> parseRates(JSONObject masterJson, JSONArray ratesArray) {
        List<PlayerRate> list = new ArrayList<>();
        for (int i = 0; ratesArray != null && i < ratesArray.length(); i++) {
            String type = ratesArray.optString(i);
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            JSONObject rate = masterJson.optJSONObject(type);
            if (rate == null) {
                continue;
            }
            int parse = StringUtils.toInt(type, 0);
            PlayerRate _rate = new PlayerRate(parse);
            String url = rate.optString("url");
            // The plain url wins; m3u8_url is used only when url is missing or empty, so
            // {"m3u8_url":"x"} gives x.
            if (TextUtils.isEmpty(url)) {
                url = rate.optString("m3u8_url");
            }
            _rate.setMp4Url(url)
                    .setVid(rate.optString("vid"));
            list.add(_rate);
        }
        return list;
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> parseResult) {
        return false;
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject jsonObject) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] bytes, String code) {
        return null;
    }
}
