/*
 * Turns a PlayData, an optional PlayerInfo and an optional control config into a VideoInfo for the
 * player core. buildPlayerMovie fills a VideoInfo.Builder step by step. It uses resolveAddressType
 * to pick the address type, which then decides the first play flag and where the tvId comes from.
 * Later steps override earlier ones, so the order of the play-flag writes matters.
 */
package com.iqiyi.video.qyplayersdk.core.movie;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerTimeUtils;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.TraceUtils;

public class PlayerMovieUtils {

    /**
     * playData must be non-null because it is read without a check. playerInfo and playerControl
     * may be null.
     */
    public static VideoInfo buildPlayerMovie(String sessionId, int cupidVvid, PlayData playData,
                                             PlayerInfo playerInfo, String vrsParam,
                                             QYPlayerControlConfig playerControl) {
        // Paired with the endSection call just before the return.
        TraceUtils.beginSection("QYPlayerMovieUtils.bulidPlayerMovie");

        VideoInfo.Builder builder = new VideoInfo.Builder(cupidVvid);

        boolean isOnlinePlay = PlayerInfoHelper.isOnlineTarget(playerInfo, playData);

        int type = resolveAddressType(playerInfo);

        if (playerInfo != null) {
            String playUrl = PlayerInfoHelper.getVideoId(playerInfo);

            // resolveAddressType yields 5 only when there is no address and the album ctype is 3.
            // In that case the video id from playerInfo becomes the tvId, with play flag 2.
            if (type == 5) {
                builder.setPlayFlag(2);
                builder.setTvId(playUrl);
            } else {

                builder.setTvId(playData.getTvId());
                builder.setPlayFlag(1);
            }
        } else {
            builder.setTvId(playData.getTvId());
            builder.setPlayFlag(1);
        }

        // Offline play overrides the flag chosen above with 8.
        if (!isOnlinePlay) {
            builder.setPlayFlag(8);
        }

        // -1 means no assigned value. Any other value replaces all earlier play flags.
        if (playData.getAssignTvidOrVid() != -1) {
            builder.setPlayFlag(playData.getAssignTvidOrVid());
        }

        // Address type 100 sends an empty address instead of the PlayData one.
        if (playData.getPlayAddressType() == 100) {
            builder.setPlayAddress("");
        } else {
            builder.setPlayAddress(playData.getPlayAddress());
        }
        builder.setVideoOffline(!isOnlinePlay);
        builder.setType(type);
        builder.setHdrType(playData.getHdrType());
        builder.setStartTime((long) playData.getPlayTime());
        builder.setBitRate(playData.getBitRate());
        builder.setSignature(TextUtils.isEmpty(sessionId) ? PlayerTimeUtils.buildSessionTag() : sessionId);

        // Example: offline play with audio type 0 sends 2. Online play, or any nonzero audio type,
        // passes the PlayData value through.
        if (isOnlinePlay || playData.getAudioType() != 0) {
            builder.setAudioType(playData.getAudioType());
        } else {
            builder.setAudioType(2);
        }

        builder.setAudioChannelType(playData.getAudioChannelType());
        builder.setAudioMode(playData.getAudioLang());
        builder.setSubtitleLang(playData.getSubtitleLang());

        if (playerControl != null) {
            builder.setAutoSkip(playerControl.isAutoSkipTitleAndTrailer());
        } else {
            builder.setAutoSkip(false);
        }

        // Example: su=abc, applang=en, a PlayData vrsParam of x=1, statistics with from type 2 and
        // sub type 5, and an outer vrsParam of a=b give
        // a=b&su=abc&applang=en&x=1&from_type=2&from_sub_type=5.
        String tempVrsParam = "su=" + playData.getSu() + "&applang="
                + playData.getAppLang();

        if (!TextUtils.isEmpty(playData.getVrsParam())) {
            tempVrsParam += "&" + playData.getVrsParam();
        }

        if (playData.getPlayerStatistics() != null) {
            tempVrsParam += "&from_type=" + playData.getPlayerStatistics().getFromType() + "&from_sub_type=" + playData.getPlayerStatistics().getFromSubType();
        }

        if (!TextUtils.isEmpty(vrsParam)) {
            builder.setVrsParam(vrsParam + "&" + tempVrsParam);
        } else {
            builder.setVrsParam(tempVrsParam);
        }

        String k_from = playData.getK_from();
        if (!TextUtils.isEmpty(k_from)) {
            builder.setKFrom(k_from);
        }

        String extendInfo = playData.getExtend_info();
        // With a control config, the extend info is parsed as JSON, or started as an empty object,
        // and two flags are added. If parsing throws, the object stays null and no extend info is
        // set. If a put throws, the partly filled object is still used.
        if (playerControl != null) {
            JSONObject extendInfoJsonObj = null;
            try {
                if (TextUtils.isEmpty(extendInfo)) {
                    extendInfoJsonObj = new JSONObject();
                } else {
                    extendInfoJsonObj = new JSONObject(extendInfo);
                }

                extendInfoJsonObj.put("only_play_audio", playerControl.getOnlyPlayAudio());
                extendInfoJsonObj.put("support_qibubble", playerControl.getSupportBubble());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (extendInfoJsonObj != null) {
                builder.setExtendInfo(extendInfoJsonObj.toString());
            }
        } else {
            builder.setExtendInfo(playData.getExtend_info());
        }
        TraceUtils.endSection();
        return builder.build();
    }

    /**
     * Example: with an extra address set, type 100 or any type of 0 or below gives 1, and type 3
     * gives 3. With no address, album ctype 3 gives 5 and any other ctype gives 1.
     */
    private static int resolveAddressType(PlayerInfo info) {
        String url = "";
        int type = 0;
        int rType = 1;
        if (info != null && info.getExtraInfo() != null) {
            PlayerExtraInfo extraInfo = info.getExtraInfo();
            url = extraInfo.getPlayAddress();
            type = extraInfo.getPlayAddressType();
        }
        // 无播放地址时，按专辑类型决定
        if (TextUtils.isEmpty(url)) {
            int ctype = PlayerInfoHelper.getAlbumCtype(info);
            if (ctype == 3) {
                rType = 5;
            } else {
                rType = 1;
            }
        } else {
            if (type == 100) {
                rType = 1;
            } else if (type <= 0) {
                rType = 1;
            } else {
                rType = type;
            }
        }
        return rType;
    }
}
