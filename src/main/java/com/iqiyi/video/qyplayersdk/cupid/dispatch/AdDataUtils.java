/*
 * Builds the parameters for starting an episode ad session from play data, player info, play
 * history and download state, and reads ad action settings from JSON. buildInitParam calls the
 * private helpers to pick the episode id, the play source and a JSON extension string, and it uses
 * mapPlayCategory to turn a bit rate or download resolution into a definition code.
 * parseGraphicActions is separate: it writes action flags into a CupidAdActionFlags from an ad
 * item's JSON sections.
 */
package com.iqiyi.video.qyplayersdk.cupid.dispatch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdActionFlags;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidEpisodeInitParam;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.norvabex.cupid.constant.CupidPlaySource;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerSettings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 广告相关数据解析工具类
 */
public final class AdDataUtils {

    /**
     * 解析初始化参数
     */
    public static CupidEpisodeInitParam buildInitParam(
            PlayData data, PlayerInfo playerInfo, boolean isFullScreen,
            PlayerRecordAdapter recordAdapter, int adOverlayRatio) {
        CupidEpisodeInitParam.Builder builder = new CupidEpisodeInitParam.Builder();
        // data is dereferenced without a check, so it must be non-null; albumCType starts as the
        // play data's ctype and is replaced by the album's ctype when player info carries album
        // info.
        int ctype = data.getCtype();
        int albumCType = ctype;
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            albumCType = playerInfo.getAlbumInfo().getCtype();
        }

        builder.setEpisodeId(resolveVideoId(data));
        builder.setFromSource(resolveCupidSource(data, playerInfo));
        builder.setUserType((short) PlayerSettings.codecFlagOne);
        // This definition is provisional: when a download object exists, it is overwritten below
        // from the download's res_type.
        builder.setVideoDefinition(mapPlayCategory(data.getBitRate()));
        builder.setPlayTime((long) data.getPlayTime());
        builder.setFullScreen(isFullScreen);
        builder.setAdOverlayRatio(adOverlayRatio);
        // Passes the album ctype, so an album of ctype 3 marks the session as live even if the
        // play data's own ctype differs.
        String sessionExt = buildSessionExt(
                data.getSessionId(), data.getCupidInitSubType(), albumCType,
                data.getCupidPlayerType(), data.getCupidEpisodeScene(),
                data.isRefresh());
        builder.setCommonParam(sessionExt);
        // The vv from type and subtype come from the statistics in player info, while
        // resolveCupidSource reads the statistics on the play data; a null result leaves both
        // unset.
        PlayerStatistics playerStatistics = PlayerInfoHelper.getPlayerStatistics(playerInfo);
        if (playerStatistics != null) {
            builder.setVvFromType(playerStatistics.getFromType());
            builder.setVvFromSubType(playerStatistics.getFromSubType());
        }

        if (recordAdapter != null) {
            final RC recordForPlayData = recordAdapter.getRecordForPlayData(data);
            if (recordForPlayData != null) {
                // Multiplying by 1000L keeps the product long, so addtime 1600000000 becomes
                // 1600000000000 without int overflow. The value stays unset when there is no
                // adapter or record, and generateVvId treats a positive value as a continued play.
                builder.setLastVideoTimeStamp(recordForPlayData.addtime * 1000L);
            }
        }
        DownloadObject downloadObject = DownloadHelper.getDownloadObject(data.getAlbumId(), data.getTvId());

        boolean localAd = false;
        if (downloadObject != null) {
            // Counts as a local ad only for a download that is being played, is not finished and
            // has a non-empty play address; a finished download is never local here but is marked
            // offline below.
            localAd = downloadObject.isDownloadPlay
                    && downloadObject.status != DownloadStatus.FINISHED
                    && !TextUtils.isEmpty(data.getPlayAddr());

            boolean isDownload = downloadObject.status == DownloadStatus.FINISHED;
            if (isDownload) {
                builder.setOfflineVideo(true);
            }
            // Replaces the bit-rate definition with one from the download's res_type, even when
            // that maps to -1.
            builder.setVideoDefinition(mapPlayCategory(downloadObject.res_type));
        }

        // Always set, so the flag is false whenever no download object is found.
        builder.setDownloading(localAd);
        return builder.build();
    }

    /**
     * Serialises session fields into a JSON string. sessionId and initSubType are added only when
     * non-empty, and isLiveVideo only for ctype 3; player_type, episode_scene and refreshall are
     * always written. refreshall is inverted: isRefresh true writes 0 and false writes 1.
     */
    private static String buildSessionExt(
            String sessionId, String initSubType,
            int ctype, int cupidPlayerType, int cupidEpisodeScene, boolean isRefresh) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sessionId)) {
                json.put("sessionId", sessionId);
            }
            if (!TextUtils.isEmpty(initSubType)) {
                json.put("init_sub_type", initSubType);
            }
            if (ctype == 3) { // 直播
                json.put("isLiveVideo", "1");
            }
            json.put("player_type", cupidPlayerType);
            json.put("episode_scene", cupidEpisodeScene);
            json.put("refreshall", isRefresh ? 0 : 1);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // An object with no keys yields an empty string instead of "{}".
        if (json.length() == 0) {
            return "";
        }
        return json.toString();
    }

    /**
     * Prefers the tv id; a null or empty tv id falls back to the play address.
     */
    private static String resolveVideoId(@NonNull PlayData data) {
        String tvId = data.getTvId();
        return TextUtils.isEmpty(tvId) ? data.getPlayAddress() : tvId;
    }

    /**
     * Later checks override earlier ones, in this order: the play data's cupid source, the
     * statistics from type, UGC live, then the client type. For example, fromType 22 gives the hot
     * channel source, but ctype 3 with live type UGC_TYPE turns it into UGC live, and in the
     * CLIENT_QIXIU client it ends as the individual app source.
     */
    private static int resolveCupidSource(PlayData data, PlayerInfo playerInfo) {
        int fromSource = data.getCupidSource();

        if (data.getPlayerStatistics() != null) {
            int fromType = data.getPlayerStatistics().getFromType();
            // fromType 66 keeps the incoming source when the album ext info has ppvdtp set to 1;
            // fromType 27 switches to native video only with sub type 25.
            if (fromType == 66 && isPpvDtp(data.getPlayerStatistics())) {
                // 保持原有来源
            } else if (fromType == 22) {
                fromSource = CupidPlaySource.PLAY_SOURCE_HOT_CHANNEL.value();
            } else if (fromType == 27 && data.getPlayerStatistics().getFromSubType() == 25) {
                // 自采视频
                fromSource = CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value();
            }
        }
        // Stays empty when there is no video info, so the UGC check below cannot match.
        String liveCType = "";
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            liveCType = playerInfo.getVideoInfo().getLiveType();
        }
        // Applies to UGC live only when the play data itself is ctype 3.
        if (data.getCtype() == 3 && "UGC_TYPE".equals(liveCType)) {
            // UGC
            fromSource = CupidPlaySource.PLAY_SOURCE_UGC_LIVE.value();
        }

        // The client type is checked last and wins over every source chosen above.
        if (PlayerStrategy.getInstance().getIQIYIClientType() == IQIYIClientType.CLIENT_QIXIU) {
            fromSource = CupidPlaySource.PLAY_SOURCE_QISHOW_INDIVIDUAL_APP.value();
        } else if (PlayerStrategy.getInstance().getIQIYIClientType() == IQIYIClientType.PLUGIN_DIANYINGPIAO) {
            //票务独立版
            fromSource = CupidPlaySource.PLAY_SOURCE_MOVIE_TICKET.value();
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_AD_MAIN", "AdDataUtils; parse fromSource, fromSource = " + fromSource);
        }
        return fromSource;
    }


    /**
     * Returns true only when the album ext info parses as JSON whose ppvdtp string is "1"; null or
     * empty ext info, a missing key, or malformed JSON all give false.
     */
    private static boolean isPpvDtp(PlayerStatistics playerStatistics) {
        if (playerStatistics == null || TextUtils.isEmpty(playerStatistics.getAlbumExtInfo())) {
            return false;
        }
        boolean isDtP = false;
        try {
            JSONObject row = new JSONObject(playerStatistics.getAlbumExtInfo());
            if (row.optString("ppvdtp").equals("1")) {
                isDtP = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isDtP;
    }


    /**
     * 解析广告各部分的 action 配置
     */
    public static void parseGraphicActions(JSONObject adIteam, CupidAdActionFlags flags) {

        // Null arguments return silently. For each of the graphic, button, ext_graphic_2nd and
        // ext_button_2nd sections that has an action array, the section's flags are cleared first
        // and then set for each code found; a missing section or array leaves its flags as they
        // were.
        if (adIteam == null || flags == null) {
            return;
        }

        JSONObject jsonObject = adIteam.optJSONObject("graphic");
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("action");
            if (array != null) {
                // Clearing first makes the array the whole truth: [1,3] sets action 1 and action 3
                // true and action 2 false, while an empty array clears all three.
                flags.graphicAction1 = false;
                flags.graphicAction2 = false;
                flags.graphicAction3 = false;

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // optInt gives 0 for non-numeric entries, and codes other than 1 to 3 are
                        // ignored; a repeated code just sets the same flag again.
                        int action = array.optInt(i);
                        if (action == 1) {
                            flags.graphicAction1 = true;
                        } else if (action == 2) {
                            flags.graphicAction2 = true;
                        } else if (action == 3) {
                            flags.graphicAction3 = true;
                        }
                    }
                }
            }
        }

        jsonObject = adIteam.optJSONObject("button");
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("action");
            if (array != null) {
                flags.buttonAction1 = false;
                flags.buttonAction2 = false;
                flags.buttonAction3 = false;

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        int action = array.optInt(i);
                        if (action == 1) {
                            flags.buttonAction1 = true;
                        } else if (action == 2) {
                            flags.buttonAction2 = true;
                        } else if (action == 3) {
                            flags.buttonAction3 = true;
                        }
                    }
                }
            }
        }
        //ext的图文广告
        jsonObject = adIteam.optJSONObject("ext_graphic_2nd");
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("action");
            if (array != null) {
                // The ext sections carry only two flags, so a code 3 here is ignored.
                flags.extGraphicAction1 = false;
                flags.extGraphicAction2 = false;

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        int action = array.optInt(i);
                        if (action == 1) {
                            flags.extGraphicAction1 = true;
                        } else if (action == 2) {
                            flags.extGraphicAction2 = true;
                        }
                    }
                }
            }
        }
        //ext的button广告
        jsonObject = adIteam.optJSONObject("ext_button_2nd");
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("action");
            if (array != null) {
                flags.extButtonAction1 = false;
                flags.extButtonAction2 = false;

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        int action = array.optInt(i);
                        if (action == 1) {
                            flags.extButtonAction1 = true;
                        } else if (action == 2) {
                            flags.extButtonAction2 = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * 将码率转为播放器码率类型
     */
    public static int mapPlayCategory(int bitRate) {
        // Unlisted values map to -1. For example, 128 gives 1, 4 gives 2, 8 gives 3, and both 16
        // and 512 give 4. buildInitParam uses this for both play data bit rates and download
        // res_type values.
        int resultCode = -1;
        if (bitRate == 128) {
            resultCode = 1;
        } else if (bitRate == 4) {
            resultCode = 2;
        } else if (bitRate == 8) {
            resultCode = 3;
        } else if (bitRate == 16 || bitRate == 512) {
            resultCode = 4;
        }
        return resultCode;
    }
}
