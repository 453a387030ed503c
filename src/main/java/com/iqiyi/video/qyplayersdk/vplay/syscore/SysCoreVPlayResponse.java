/*
 * Turns a v_play JSON response string into a VPlayResponse holding album and video info, and
 * returns it paired with the raw string. parse(String) passes the text to parseVPlayResponse. That
 * method fills a PlayerAlbumInfo builder and a PlayerVideoInfo builder from the top-level fields
 * and the optional "album" and "video" objects, and uses parseJsonForRes for the per-rate entries
 * under video.mp4_res. It also hands the whole JSON object to DLController before building.
 * Malformed JSON or a positive "code" makes the VPlayResponse null, but a pair is still returned.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerModes;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * v_play response adapter for system core
 */
class SysCoreVPlayResponse extends BaseResponseAdapter<Pair<String, VPlayResponse>> {
    private static final String TAG = "{SysCoreVPlayResponse}";

    @Override
    public Pair<String, VPlayResponse> parse(final JSONObject jsonObject) {
        return null;
    }

    /**
     * 解析v.play字段
     *
     * @return 如果解析失败 返回null
     */
    private VPlayResponse parseVPlayResponse(String jsonStr) {
        PlayerLog.d("PLAY_SDK_V_PLAY",TAG, "begin to parse vplay response, thread=",
                Thread.currentThread().getName());
        JSONObject data;
        try {
            data = new JSONObject(jsonStr);
        } catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

        // optInt gives 0 when "code" is absent or not numeric, so a missing code counts as
        // success; only a positive value stops parsing, e.g. 0 or absent continues while 1 returns
        // null.
        final int status = data.optInt("code");
        if (status > 0) {
            return null;
        }

        VPlayResponse ret = new VPlayResponse();

        final PlayerAlbumInfo.Builder playerAlbumInfo = new PlayerAlbumInfo.Builder();
        final PlayerVideoInfo.Builder playerInfo = new PlayerVideoInfo.Builder();

        // The play ids come from the top level, not from the album or video objects, and are empty
        // strings when absent.
        playerInfo.tvId(data.optString("play_tvid"));
        playerAlbumInfo.albumId(data.optString("play_aid"));
        playerAlbumInfo.playPid(data.optString("play_pid"));

        // Maps live_status to a play status: "notStart" gives 0, "living" gives 1, and anything
        // else, including a missing field, gives 2.
        String liveStatus = data.optString("live_status", "");
        if ("notStart".equals(liveStatus)) {
            playerAlbumInfo.playStatus(0);
        } else if ("living".equals(liveStatus)) {
            playerAlbumInfo.playStatus(1);
        } else {
            playerAlbumInfo.playStatus(2);
        }

        // A missing album or video object is skipped; the builders keep their defaults and the
        // response is still built.
        JSONObject album = data.optJSONObject("album");
        if (album != null) {
            // Absent keys fall back to 0 or an empty string; _blk and solo become true only when
            // their value is exactly 1.
            playerAlbumInfo._pc(album.optInt("_pc"))
                    .ctype(album.optInt("ctype", 0))
                    .isBlk(album.optInt("_blk") == 1)
                    .totalTvs(album.optInt("_tvs"))
                    .isSolo(album.optInt("solo") == 1)
                    .pidStr(album.optString("_pid"))
                    .year(album.optString("year"))
                    .qyYear(album.optString("qiyi_year"))
                    .cnYear(album.optString("cn_year"))
                    .desc(album.optString("desc"))
                    .duration(album.optString("_dn"))
                    .tvType(album.optInt("_tvct"))
                    .ps(album.optInt("p_s"))
                    .v2Img(album.optString("v2_img"))
                    .title(album.optString("_t"))
                    .img(album.optString("_img"))
                    .tvfcs(album.optString("tvfcs"))
                    .tPc(album.optInt("t_pc"))
                    .sourceText(album.optString("clm"))
                    .cId(album.optInt("_cid"))
                    .setDanmuType(album.optInt("danmu_ctrl", 0));
        }

        JSONObject video = data.optJSONObject("video");
        if (video != null) {
            // is_cut_video is true only for the string "1"; bullet_num defaults to "-1" and the
            // cut-video start and end points default to 0 when absent.
            playerInfo.duration(video.optString("_dn"))
                    .startTime(video.optString("s_t"))
                    .endTime(video.optString("e_t"))
                    .title(video.optString("_n"))
                    .order(video.optInt("_od"))
                    .img(video.optString("_img"))
                    .subtitle(video.optString("subtitle"))
                    .description(video.optString("desc"))
                    .webUrl(video.optString("web_url"))
                    .isOpenDanmaku(video.optInt("bullet_hell"))
                    .isShowDanmakuContent(video.optInt("bullet_content"))
                    .isShowDanmakuSend(video.optInt("bullet_icon"))
                    .isSupportDanmakuFake(video.optInt("bullet_fack"))
                    .segment(video.optInt("cut_video"))
                    .isCutVideo("1".equals(video.optString("is_cut_video", "")))
                    .fatherEpisodeId(video.optString("father_episode_id", ""))
                    .cutVideoStartPoint(video.optLong("start_point", 0))
                    .cutVideoEndPoint(video.optLong("end_point", 0))
                    .danmakuGlobalPublishTime(video.optString("glb_year"))
                    .danmakuPackageCount(video.optString("bullet_num", "-1"))
                    .setShareH5Url(video.optString("h5_share_url"))
                    .setShareWxImage(video.optString("share_wx_img"))
                    .setNeedProduceWxImg(video.optString("need_produce_wx_img"))
                    .setNotShareControlIds(video.optString("sport_share_control"))
                    .setDanmuType(video.optInt("danmu_ctrl", 0))
                    .deviceInfo(video.optJSONObject("deviceInfo"))
                    .aiGuideInfo(AIGuideInfo.parse(video.optJSONObject("ai_guide")))
                    .bulletNumText(video.optString("bullet_num_text"));
            // mp4_res is an object keyed by rate name; its key list is passed along so
            // parseJsonForRes can look up each entry, and an empty object gives an empty rate
            // list.
            JSONObject mp4Res = video.optJSONObject("mp4_res");
            if (mp4Res != null) {
                JSONArray array = mp4Res.names();
                List<PlayerRate> mp4Rates = parseJsonForRes(mp4Res, array);
                playerInfo.mp4Res(mp4Rates);
            }
            // Copies vip_type into an int array of the same length; elements that are not numbers
            // become 0 through optInt.
            JSONArray vipType = video.optJSONArray("vip_type");
            if (vipType != null) {
                int length = vipType.length();
                int[] temp = new int[length];
                for (int i = 0; i < vipType.length(); i++) {
                    temp[i] = vipType.optInt(i);
                }
                playerInfo.vipTypes(temp);
            }
        }

        //解析大核控制信息
        DLController.getInstance().updateKernelInfoFromServer(data, false,
                PlayerTools.getKernelParam(PlayerModes.appContext),
                PlayerStrategy.getInstance().getAbiFilter(PlayerModes.appContext));

        ret.setPlayerAlbumInfo(playerAlbumInfo.build());
        ret.setPlayerVideoInfo(playerInfo.build());
        return ret;
    }

    /**
     * 解析分辨率信息
     *
     * @return 分辨率信息
     */
    private List<PlayerRate> parseJsonForRes(final JSONObject jsonObject,
                                             final JSONArray names) {
        // JSONObject.names() returns null for an object with no keys, which here means zero
        // iterations and an empty list.
        int length = names == null ? 0 : names.length();
        List<PlayerRate> ret = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            String rateName = names.optString(i);
            // Empty keys and keys whose value is not a JSON object are skipped without adding a
            // rate.
            if (!TextUtils.isEmpty(rateName)) {
                JSONObject rate = jsonObject.optJSONObject(rateName);
                if (rate != null) {
                    // The key string itself is the rate value, converted by StringUtils.toInt with
                    // 0 passed as the fallback.
                    int rv = StringUtils.toInt((Object) rateName, 0);
                    PlayerRate playerRate = new PlayerRate(rv);

                    // Prefers "url" and uses "m3u8_url" only when url is missing or empty; if both
                    // are absent the rate keeps an empty URL.
                    String mp4Url = rate.optString("url");
                    if (TextUtils.isEmpty(mp4Url)) {
                        mp4Url = rate.optString("m3u8_url");
                    }
                    playerRate.setMp4Url(mp4Url).setVid(rate.optString("vid"));
                    ret.add(playerRate);
                }
            }
        }

        return ret;
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] bytes, String cality) {
        return null;
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> data) {
        return false;
    }

    @Override
    public Pair<String, VPlayResponse> parse(String response) {
        // Never returns null itself: the raw response stays as the first value even when parsing
        // fails and the second is null.
        VPlayResponse vPlayResponse = parseVPlayResponse(response);
        return new Pair<>(response, vPlayResponse);
    }
}
