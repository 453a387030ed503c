/*
 * Derives new PlayData objects from other sources (a retrieved play record, a VPlay response,
 * PlayerInfo or a download record), and classifies and validates existing ones. Every update
 * starts from a PlayData.Builder, copies the input with copyFrom where there is one, and overrides
 * chosen fields. When the source is null or does not apply, the input itself is returned. Address
 * types 6 and 7 are treated as local playback, and type 100 carries an H5 address. The
 * online/local checks and resolveDownloadPlayData depend on those type values.
 */
package com.iqiyi.video.qyplayersdk.player.info;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IllegalPlayDataException;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.teldetix.video.mode.PlayData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 播放器PlayData相关
 */
public final class PlayDataUtils {

    /**
     * 根据retrieve的结果，更新PlayData
     */
    public static PlayData updateFromRc(PlayData playData, RC rc) {
        // playData must be non-null. The record overrides tvId, the interaction flag, ctype,
        // statistics and play time, and every other field is copied.
        if (rc == null) {
            DebugLog.d("PlayDataUtils", "PlayDataUtils updateRC2PlayData rc ==null");
            return playData;
        }
        PlayerStatistics statistics = playData.getPlayerStatistics();
        PlayerStatistics newStatistics = null;
        // Statistics are rebuilt with the record's channel id as category id. When playData has no
        // statistics, null is passed, so the result has none either.
        if (statistics != null) {
            newStatistics = new PlayerStatistics.Builder()
                    .copyFrom(statistics).categoryId(rc.channelId)
                    .build();
        }

        int ctype = playData.getCtype();
        // An empty record ctype keeps the old value, and a non-numeric one becomes -1.
        if (!TextUtils.isEmpty(rc.ctype)) {
            ctype = StringUtils.toInt((Object) rc.ctype, -1);
        }
        // videoPlayTime is scaled by 1000 and truncated, so 12.5 gives 12500. Interaction is on
        // only when the record enables it and its type is exactly "1".
        PlayData newPlayData = new PlayData.Builder().copyFrom(playData)
                .tvId(rc.tvId)
                .isInteractVideo(rc.isEnabledInteraction && TextUtils.equals("1", rc.interactionType))
                .ctype(ctype)
                .playerStatistics(newStatistics)
                .playTime(((int) (rc.videoPlayTime * 1000)))
                .build();

        DebugLog.d("PlayDataUtils", "PlayDataUtils updateRC2PlayData rc.isEnabledInteraction = "
                + rc.isEnabledInteraction + ", rc.interactType = " + rc.interactionType);
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "PlayDataUtils",
                    "retrieve saved rc.videoPlayTime  = ", rc.videoPlayTime, ""
                    , rc.tvId);
        }

        return newPlayData;
    }

    /**
     * Returns a one-line summary for logs, and an empty string for null. With statistics present
     * the text ends in a comma; otherwise it ends with the -1 placeholders.
     */
    public static String describe(PlayData playData) {
        if (playData == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(100);

        sb.append("").append(playData.getTvId()).append(',');
        sb.append("albumId = ").append(playData.getAlbumId()).append(',');
        sb.append("").append(playData.getPlayAddress());

        if (playData.getPlayerStatistics() != null) {
            PlayerStatistics statistics = playData.getPlayerStatistics();
            sb.append("fromType = ").append(statistics.getFromType()).append(',');
            sb.append("fromSubType = ").append(statistics.getFromSubType()).append(',');
        } else {
            sb.append("fromType = ").append("-1").append(", ")
                    .append("fromSubType = ").append("-1");
        }

        return sb.toString();
    }

    /**
     * 获取第一节点信息
     */
    public static String getFirstCardInfo(PlayData playData) {
        // Returns the text before the first comma of the card info, so "a,b,c" gives "a". A string
        // without a comma is returned whole, and a null PlayData, null statistics or null card
        // info give an empty string.
        String firstCardInfo = "";
        if (playData != null) {
            PlayerStatistics statistics = playData.getPlayerStatistics();
            if (statistics != null) {
                String cardInfo = statistics.getCardInfo();
                if (cardInfo != null) {
                    String[] split = cardInfo.split(",");
                    if (split.length > 0) {
                        firstCardInfo = split[0];
                    }
                }
            }
        }
        return firstCardInfo;
    }


    /**
     * 判断是不是本地离线播放
     */
    public static boolean isLocalPlayAddress(PlayData playData) {
        // Needs at least one of the two ids, plus a non-empty address of type 6 or 7. A bare file
        // path with no ids is not counted here, but isLocalOnlyPlayData may accept it.
        if (playData == null) {
            return false;
        }
        if ((TextUtils.isEmpty(playData.getAlbumId()) && TextUtils.isEmpty(playData.getTvId()))
                || playData.getPlayAddress() == null) {
            return false;
        }
        String playAddress = playData.getPlayAddress();
        int addressType = playData.getPlayAddressType();

        return !TextUtils.isEmpty(playAddress)
                && (addressType == 6
                    || addressType == 7);
    }

    /**
     * 判断是不是纯本地播放
     */
    public static boolean isLocalOnlyPlayData(PlayData playData) {
        // Local-only means both ids are unset, with "0" counting as unset, and the address is
        // non-empty with type 6. Type 7 is not accepted here. For example, albumId "0", tvId ""
        // and type 6 give true, while tvId "123" gives false.
        if (playData == null) {
            return false;
        }
        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        if ((!TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0")) || (!TextUtils.isEmpty(tvId) && !TextUtils.equals(tvId, "0"))) {
            return false;
        }

        if (playData.getPlayAddress() == null) {
            return false;
        }
        String playAddress = playData.getPlayAddress();
        int addressType = playData.getPlayAddressType();

        return !TextUtils.isEmpty(playAddress) && addressType == 6;
    }

    /**
     * Online means neither local check holds. A null PlayData is not online.
     */
    public static boolean isOnlinePlayData(PlayData playData) {
        if (playData == null) {
            return false;
        }
        return !isLocalOnlyPlayData(playData) && !isLocalPlayAddress(playData);
    }


    /**
     * 根据PlayData的值构造VPlayParam
     */
    public static VPlayParam buildVPlayParam(PlayData playData, String contentType, IPassportAdapter iPassportAdapter) {
        // playData must be non-null. The H5 URL is passed only for address type 100 and is empty
        // otherwise; s2 carries the first card-info segment.
        return new VPlayParam.Builder()
                .albumId(playData.getAlbumId())
                .tvId(playData.getTvId())
                .contentType(contentType)
                .h5Url(playData.getPlayAddressType() == 100 ? playData.getPlayAddress() : "")
                .needCommonParam(true)
                .s2(getFirstCardInfo(playData))
                .passportAdapter(iPassportAdapter)
                .adId(playData.getAdid())
                .build();
    }

    /**
     * 根据VPlayResponse的值构造PlayData
     */
    public static PlayData updateFromVPlayResponse(VPlayResponse vPlayResponse, PlayData playData) {
        // Takes album id, tv id and ctype from the response, whose album and video info must be
        // non-null. All other fields come from playData.
        if (vPlayResponse == null) {
            return playData;
        }
        return new PlayData.Builder()
                .copyFrom(playData)
                .albumId(vPlayResponse.getPlayerAlbumInfo().getId())
                .tvId(vPlayResponse.getPlayerVideoInfo().getId())
                .ctype(vPlayResponse.getPlayerAlbumInfo().getCtype())
                .build();
    }

    /**
     * 根据PlayerInfo的值构造PlayData
     */
    public static PlayData updateFromPlayerInfo(PlayerInfo playerInfo, PlayData playData) {
        // Works like updateFromVPlayResponse but also replaces the statistics with those of the
        // PlayerInfo, including with null.
        if (playerInfo == null) {
            return playData;
        }
        return new PlayData.Builder()
                .copyFrom(playData)
                .albumId(playerInfo.getAlbumInfo().getId())
                .tvId(playerInfo.getVideoInfo().getId())
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playerStatistics(playerInfo.getStatistics())
                .build();
    }

    /**
     * Builds a fresh PlayData instead of copying one, so any field not set here keeps the
     * builder's default. Album and video info must be non-null. The address, k_from, extend info
     * and play source are set only when extra info exists.
     */
    public static PlayData createPlayData(PlayerInfo playerInfo, int playTime) {
        if (playerInfo == null) {
            return null;
        }
        String albumId = PlayerInfoHelper.getAlbumId(playerInfo);
        String tvId = PlayerInfoHelper.getVideoId(playerInfo);
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        PlayData.Builder builder = new PlayData.Builder(albumId, tvId)
                .title(playerInfo.getAlbumInfo().getTitle())
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playerStatistics(playerInfo.getStatistics())
                .h5Url(playerInfo.getVideoInfo().getWebUrl())
                .playTime(playTime)
                .adId(playerInfo.getAdid())
                .plistId(playerInfo.getAlbumInfo().getPlistId());
        if (extraInfo != null) {
            builder.playAddr(extraInfo.getPlayAddress())
                    .playAddressType(extraInfo.getPlayAddressType())
                    .k_from(extraInfo.getkFrom())
                    .extend_info(extraInfo.getExtendInfo())
                    .playSource(extraInfo.getCupidSource());
        }
        return builder.build();
    }


    /**
     * 检查playData是否合法
     *
     * @throws IllegalPlayDataException
     */
    public static PlayData checkValidity(PlayData playData, QYPlayerConfig playerConfig) throws IllegalPlayDataException {
        // Every exit, each throw included, calls endSection so that it balances this beginSection.
        TraceUtils.beginSection("PlayDataUtils.checkValidity");
        if (playData == null) {
            TraceUtils.endSection();
            throw new IllegalPlayDataException("playData == null.");
        }

        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        String playAddr = playData.getPlayAddr();
        // Rejects data only when all three are unusable: no album id, no tv id or "0", and no
        // address. Any one of them is enough, for example just a play address.
        if (TextUtils.isEmpty(albumId)
                && (TextUtils.isEmpty(tvId) || TextUtils.equals("0", tvId))
                && TextUtils.isEmpty(playAddr)) {
            TraceUtils.endSection();
            throw new IllegalPlayDataException("albumId, tvId and playAddress is all empty.");
        }

        // needUploadVV defaults to true without a statistics config. The statistics checks below
        // run only in debug builds with VV upload wanted. Other builds return playData right after
        // the id check.
        boolean needUploadVV = true;
        if (playerConfig != null && playerConfig.getStatisticsConfig() != null) {
            needUploadVV = playerConfig.getStatisticsConfig().isNeedUploadVV();
        }
        if (DebugLog.isDebug() && needUploadVV) {
            if (playerConfig != null && playerConfig.getStatisticsConfig() != null) {
                needUploadVV = playerConfig.getStatisticsConfig().isNeedUploadVV();
            }
            if (!needUploadVV && DebugLog.isDebug()) {
                TraceUtils.endSection();
                return playData;
            }

            PlayerStatistics statistics = playData.getPlayerStatistics();
            if (statistics == null && DebugLog.isDebug()) {
                TraceUtils.endSection();
                throw new IllegalPlayDataException("playerStatistics is empty");
            }

            String cardInfo = statistics.getCardInfo();
            // A fromType of 0 or less fails. The message also names fromSubType when that is not
            // positive too.
            if (statistics.getFromType() <= 0) {
                String message = "fromType is invalid! (cardInfo: " + cardInfo + ")";
                if (statistics.getFromSubType() <= 0) {
                    message = "fromType is invalid and fromSubType is invalid! (cardInfo: " + cardInfo + ")";
                }
                if (DebugLog.isDebug()) {
                    TraceUtils.endSection();
                    throw new IllegalPlayDataException(message);
                }
            }
        }
        TraceUtils.endSection();
        return playData;
    }

    /**
     * Maps only fromType, fromSubType and the VV statistics, and a null input gives null.
     */
    public static PlayerStatistics toPlayerStatistics(PlayData.QYStatistics qyStatistics) {
        if (qyStatistics == null) {
            return null;
        }
        return new PlayerStatistics.Builder()
                .fromType(qyStatistics.fromType)
                .fromSubType(qyStatistics.fromSubType)
                .albumExtInfo(qyStatistics.mVVStatistics)
                .build();
    }

    /**
     * Looks up the download record by album and tv id. When the record can be played, the copy is
     * pointed at the local file.
     */
    public static PlayData resolveDownloadPlayData(PlayData playData) {
        if (playData == null) {
            return null;
        }
        DownloadObject downloadObject = DownloadHelper.getDownloadObject(playData.getAlbumId(), playData.getTvId());
        if (downloadObject == null) {
            return playData;
        }
        // A finished download always continues. An unfinished one continues only in
        // download-and-play mode and only when playData already has an address; otherwise the
        // input is returned as is.
        boolean downloading = downloadObject.status != DownloadStatus.FINISHED;
        if (!downloadObject.isDownloadPlay && downloading) {
            return playData;
        }
        if (downloadObject.isDownloadPlay && downloading) {
            if (TextUtils.isEmpty(playData.getPlayAddr())) {
                return playData;
            }
        }
        int addressType;
        String fileUrl;
        // With down way 4 the file sits under the record id in the download dir. If that file
        // exists the address type is 7 with its path; otherwise it is type 6 with an empty path.
        // Other ways use the play file with type 6.
        if (downloadObject.getDownWay() == 4) {
            File downloadFile = new File(downloadObject.downloadFileDir, downloadObject.getId() + "");
            if (downloadFile.exists()) {
                fileUrl = downloadFile.getAbsolutePath();
                addressType = 7;
            } else {
                addressType = 6;
                fileUrl = "";
            }
        } else {
            addressType = 6;
            fileUrl = downloadObject.getPlayFile().getAbsolutePath();
        }
        int shouldUseDubi = 0;
        // Audio type is 1 only when the record is dubi and marked to show it, and 0 otherwise.
        if (downloadObject.isDubi && downloadObject.showDubi) {
            shouldUseDubi = 1;
        }
        String extendInfo = null;
        // The star-slice file text is parsed as a JSON array and wrapped in an object. On a parse
        // error this is logged and extendInfo stays null, and that null is still passed to the
        // builder.
        if (downloadObject.supportStar) {
            String starViewJson = FileUtils.file2String(new File(downloadObject.getStarSliceFilePath()), null);
            try {
                JSONObject json = new JSONObject();
                json.put("", new JSONArray(starViewJson));
                extendInfo = json.toString();
            } catch (JSONException e) {
                DebugLog.e("PLAY_SDK", "PlayDataUtils", "; starViewJson parse err:", starViewJson);
            }
        }
        PlayData.Builder builder = new PlayData.Builder()
                .copyFrom(playData)
                .playAddr(fileUrl)
                .playAddressType(addressType)
                .audioType(shouldUseDubi)
                .title(downloadObject.text)
                .extend_info(extendInfo);
        int cid = downloadObject.cid;
        // cid is overridden only when positive, so a record without one leaves the copied cid in
        // place.
        if (cid > 0) {
            builder.cid(cid);
        }
        // 最后下载片段不能播放的情况
        if (downloadObject.isDownloadPlay && downloading) {
            // The downloaded part is videoDuration × progress / 100, scaled by 1000 to compare
            // with playTime. For example, duration 600 at 50% gives 300000, so a play time of
            // 310000 clears the address and falls back to type 1.
            if (playData.getPlayTime() > (downloadObject.videoDuration * downloadObject.progress / 100f) * 1000f) {
                builder.playAddr("").playAddressType(1);
            }
        }
        PlayData newPlayData = builder.build();
        DebugLog.i("PLAY_SDK", "PlayDataUtils", "; check download end, playerData = " + newPlayData);
        // The record is removed from DownloadHelper's cache only on this path; the early returns
        // above leave it cached.
        DownloadHelper.removeFromCache(downloadObject.DOWNLOAD_KEY);
        return newPlayData;
    }
}
