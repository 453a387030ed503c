/*
 * Static helpers that build, query and classify PlayerInfo objects. Two factories build a
 * PlayerInfo, one from a PlayData alone and one from a VPlayResponse plus PlayData, and fall back
 * to the shared empty album and video info when the source is null. buildVPlayParam goes the other
 * way, turning a PlayerInfo back into request parameters. The null-tolerant getters return "", -1,
 * 0 or null instead of throwing, and the play-type predicates build on them, classifying a play by
 * its numeric play address type and by whether album and video ids are set. choosePlayerType and
 * getDataSizeForRate pick a player type from a config policy and look up the data size stored for
 * a rate.
 */
package com.iqiyi.video.qyplayersdk.player.info;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.util.Collections;
import java.util.List;

import com.velreren.baselib.net.NetworkUtils2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;

/**
 * PlayerInfo 工具类
 */
public final class PlayerInfoHelper {

    // 空对象单例
    public static final PlayerAlbumInfo emptyAlbumInfo = new PlayerAlbumInfo.Builder().build();
    /**
     * Placeholders used by fromPlayData and fromVPlayResponseWithRate when their source is null.
     * Every such result receives these same two instances rather than fresh ones.
     */
    public static final PlayerVideoInfo emptyVideoInfo = new PlayerVideoInfo.Builder().build();

    // region 工厂方法

    /**
     * 从PlayData转换
     *
     * @param playData PlayData
     * @return PlayerInfo
     */
    public static PlayerInfo fromPlayData(PlayData playData) {
        // Album, video and extra info each come from their own builder, with fields copied
        // one-to-one from PlayData except the booleans derived below.
        PlayerInfo.Builder builder = new PlayerInfo.Builder();

        // With no PlayData the result still has non-null album and video info, but no extra info
        // or statistics are set.
        if (playData == null) {
            builder.albumInfo(emptyAlbumInfo).videoInfo(emptyVideoInfo);
            return builder.build();
        }

        // 构建AlbumInfo
        PlayerAlbumInfo albumInfo = new PlayerAlbumInfo.Builder()
                .albumId(playData.getAlbumId())
                .cId(playData.getCid())
                .ctype(playData.getCtype())
                .isShowWaterMark(playData.getLogo() == 1)
                .logoHiddenList(playData.getLogoHiddenList())
                .isExclusivePlay(playData.getCpt_r() == 1)
                .isQiyiPro(playData.getCpt_r() == 3)
                .plistId(playData.getPlist_id())
                .build();

        // 构建VideoInfo
        PlayerVideoInfo videoInfo = new PlayerVideoInfo.Builder()
                .title(playData.getTitle())
                .tvId(playData.getTvId())
                .webUrl(playData.getH5Url())
                .playMode(playData.getPlayMode())
                .build();

        // 构建ExtraInfo
        PlayerExtraInfo extraInfo = new PlayerExtraInfo.Builder()
                .playAddress(playData.getPlayAddress())
                .playAddressType(playData.getPlayAddressType())
                .cupidSource(playData.getCupidSource())
                .saveRc(playData.isSaveRc())
                .businessType(playData.getBusinessType())
                .saveRcTime(playData.getSaveRcTime())
                .isNeedUploadVV(playData.isUploadVV())
                .kFrom(playData.getK_from())
                .extendInfo(playData.getExtend_info())
                .startPlayTime(playData.getPlayTime())
                .rcCheckPolicy(playData.getRCCheckPolicy())
                .premiumVideo(playData.getPremiumVideo())
                .build();

        builder.albumInfo(albumInfo)
                .videoInfo(videoInfo)
                .extraInfo(extraInfo)
                .playerStatistics(playData.getPlayerStatistics())
                .build();

        return builder.build();
    }

    // endregion

    // region 便捷访问方法

    public static String getAlbumId(PlayerInfo playerInfo) {
        // Never returns null: a missing PlayerInfo, album info or id all give "", so callers can
        // pass the result straight to TextUtils checks.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return "";
        }
        String id = playerInfo.getAlbumInfo().getId();
        return id != null ? id : "";
    }

    public static String getVideoId(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return "";
        }
        String id = playerInfo.getVideoInfo().getId();
        return id != null ? id : "";
    }

    /**
     * -1 marks a missing PlayerInfo or album info. A present album info returns its stored cid
     * unchanged, whatever it is.
     */
    public static int getAlbumCid(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return -1;
        }
        return playerInfo.getAlbumInfo().getCid();
    }

    public static int getAlbumCtype(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getAlbumInfo() == null) {
            return -1;
        }
        return playerInfo.getAlbumInfo().getCtype();
    }

    /**
     * Same empty-string contract as the id getters, applied to the live type of the video info.
     */
    public static String getLiveType2(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return "";
        }
        String type = playerInfo.getVideoInfo().getLiveType();
        return type != null ? type : "";
    }

    public static boolean isQiyiProAlbum(PlayerInfo playerInfo) {
        // Tests the album's ctype, not the isQiyiPro flag that fromPlayData derives from cpt_r, so
        // the two can disagree.
        return playerInfo != null && playerInfo.getAlbumInfo() != null
                && playerInfo.getAlbumInfo().getCtype() == 3;
    }

    /** Dolby Vision applies to on-demand videos; a live (EPG) program has none. */
    public static boolean isDolbyVisionSupported(PlayerInfo playerInfo) {
        return playerInfo != null && playerInfo.getEPGLiveData() == null;
    }

    /**
     * False both for a null PlayerInfo and for one with no EPG live data; only present data is
     * asked whether it is living.
     */
    public static boolean isEpgLiving(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getEPGLiveData() == null) {
            return false;
        }
        return playerInfo.getEPGLiveData().isLiving();
    }

    /**
     * 获取起播时间（毫秒）
     */
    public static long getStartTimeMs(QYVideoInfo videoInfo, PlayerInfo playerInfo) {
        // A non-null QYVideoInfo wins outright, even when its title time is 0. The PlayerInfo is
        // consulted only when it is absent.
        if (videoInfo != null) {
            return videoInfo.getTitleTime();
        }
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            String startTime = playerInfo.getVideoInfo().getStartTime();
            // The start time is stored as a string of seconds, so "90" gives 90000 ms. A value of
            // -1 (the default handed to toLong) or any other non-positive value falls through to
            // 0.
            long value = StringUtils.toLong((Object) startTime, -1L);
            if (value > 0) {
                return value * 1000L;
            }
        }
        return 0;
    }

    /**
     * 获取片尾时间（毫秒）
     */
    public static long getTrailerDurationMs(QYVideoInfo videoInfo, PlayerInfo playerInfo) {
        // -1 is the "no trailer" result here, unlike the 0 used for start time. A QYVideoInfo with
        // trailer time 0 gives -1 and does not fall back to the PlayerInfo.
        if (videoInfo != null) {
            long trailerTime = videoInfo.getTrailerTime();
            return trailerTime <= 0 ? -1 : trailerTime;
        }
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            String endTime = playerInfo.getVideoInfo().getEndTime();
            // End time is read as seconds like the start time, so "120" gives 120000 ms.
            // Non-positive results give -1.
            long val = StringUtils.toLong((Object) endTime, -1L);
            if (val > 0) {
                return val * 1000L;
            }
        }
        return -1;
    }

    public static PlayerStatistics getPlayerStatistics(PlayerInfo playerInfo) {
        // Returns null, not an empty object, for a null PlayerInfo. extractFirstCardInfo guards
        // against that.
        if (playerInfo == null) {
            return null;
        }
        return playerInfo.getStatistics();
    }

    // endregion

    // region 播放类型判断方法

    public static boolean isSpecialPlay(PlayerInfo playerInfo) {
        // True for address types 9, 4 or 8 with an address, or for a cached play as defined by
        // isCachedPlay.
        return isSpecialPlayAddress(playerInfo) || isCachedPlay(playerInfo);
    }

    /**
     * 是否为预览地址（类型 6 或 7）
     */
    public static boolean isPreviewAddress(PlayerInfo playerInfo) {
        // 1. 基础快速检查：ID 不能为空
        boolean hasId = !TextUtils.isEmpty(getAlbumId(playerInfo)) ||
                !TextUtils.isEmpty(getVideoId(playerInfo));

        // Checked first because getAlbumId and getVideoId already tolerate null. An id of "0"
        // counts as present here, unlike in isCachedPlay.
        if (!hasId) {
            return false;
        }

        // 2. 空对象检查：防止 playerInfo 本身为空导致的 NPE
        if (playerInfo == null || playerInfo.getExtraInfo() == null) {
            return false;
        }

        PlayerExtraInfo extra = playerInfo.getExtraInfo();
        String address = extra.getPlayAddress();
        int type = extra.getPlayAddressType();

        // 3. 逻辑判定
        // 只有当地址存在，且类型为 6 或 7 时，才判定为 true
        return !TextUtils.isEmpty(address)
                && (type == 6
                || type == 7);
    }

    /**
     * 是否为专用播放地址
     */
    public static boolean isSpecialPlayAddress(PlayerInfo playerInfo) {
        // Needs both a non-empty address and one of types 9, 4 or 8; a matching type with an empty
        // address is not enough.
        if (playerInfo == null || playerInfo.getExtraInfo() == null) {
            return false;
        }
        PlayerExtraInfo extra = playerInfo.getExtraInfo();
        String address = extra.getPlayAddress();
        int type = extra.getPlayAddressType();
        return !TextUtils.isEmpty(address) &&
                (type == 9
                        || type == 4
                        || type == 8);
    }

    /**
     * 是否为离线缓存播放
     */
    public static boolean isCachedPlay(PlayerInfo playerInfo) {
        // 检查 ID 是否有效
        String albumId = PlayerInfoHelper.getAlbumId(playerInfo);
        // Any id that is non-empty and not "0" rules out a cached play, so only empty or "0" ids
        // reach the address check.
        String videoId = PlayerInfoHelper.getVideoId(playerInfo);
        if ((!TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0"))
                || (!TextUtils.isEmpty(videoId) && !TextUtils.equals(videoId, "0"))) {
            return false;
        }

        // 检查是否是预览地址
        if (playerInfo != null && playerInfo.getExtraInfo() != null) {
            // Only type 6 qualifies here, while isPreviewAddress also accepts 7. With ids "0" and
            // "0", a type 6 address makes both methods true; with both ids empty only this one is
            // true.
            PlayerExtraInfo extra = playerInfo.getExtraInfo();
            String address = extra.getPlayAddress();
            int type = extra.getPlayAddressType();
            return !TextUtils.isEmpty(address)
                    && type == 6;
        }

        return false;
    }

    public static boolean isOnlineTarget(PlayerInfo playerInfo, PlayData playData) {
        // A PlayerInfo takes precedence when both arguments are given; the PlayData is consulted
        // only when the PlayerInfo is null.
        if (playerInfo == null && playData == null) {
            return false;
        }

        if (playerInfo != null) {
            return !isCachedPlay(playerInfo) && !isPreviewAddress(playerInfo);
        }

        if (playData != null) {
            // PlayData is classified by PlayDataUtils rather than by the PlayerInfo predicates
            // used in the branch above.
            return !PlayDataUtils.isLocalOnlyPlayData(playData) && !PlayDataUtils.isLocalPlayAddress(playData);
        }

        return true;
    }

    public static boolean isOnlinePlay(PlayerInfo playerInfo) {
        // Same test as the PlayerInfo branch of isOnlineTarget, without the PlayData fallback.
        if (playerInfo == null) {
            return false;
        }
        return !isCachedPlay(playerInfo) && !isPreviewAddress(playerInfo);
    }

    public static boolean hasExternalPlayAddress(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getExtraInfo() == null) {
            return false;
        }
        PlayerExtraInfo extra = playerInfo.getExtraInfo();
        String address = extra.getPlayAddress();
        int type = extra.getPlayAddressType();
        // Accepts every type the preview and special-address checks use (6, 7, 9, 4, 8) plus 11,
        // as long as the address is non-empty.
        return !TextUtils.isEmpty(address) && (
                type == 6 ||
                        type == 9 ||
                        type == 4 ||
                        type == 11 ||
                        type == 7 ||
                        type == 8
        );
    }

    // endregion

    // region 副本创建方法

    public static PlayerInfo copyWithAlbumAndVideo(PlayerInfo original,
                                                   PlayerAlbumInfo newAlbumInfo,
                                                   PlayerVideoInfo newVideoInfo) {
        // A null original gives null rather than an empty PlayerInfo. A null replacement keeps the
        // copied album or video info instead of clearing it.
        if (original == null) {
            return null;
        }
        PlayerInfo.Builder builder = new PlayerInfo.Builder()
                .copyFrom(original);
        if (newAlbumInfo != null) {
            builder.albumInfo(newAlbumInfo);
        }
        if (newVideoInfo != null) {
            builder.videoInfo(newVideoInfo);
        }
        return builder.build();
    }

    // endregion

    // region VPlay播放数据转换方法

    /**
     * 从VPlay响应结果转换
     *
     * @param vPlayResponse VPlay结果
     * @param playData      参数信息
     * @return PlayerInfo
     */
    public static PlayerInfo fromVPlayResponse(VPlayResponse vPlayResponse,
                                               PlayData playData) {
        // Passing no default rate means mp4ResList is never sorted and no BitRateInfo is attached.
        return fromVPlayResponseWithRate(vPlayResponse, playData, null);
    }

    /**
     * 从VPlay响应结果转换
     *
     * @param vPlayResponse   VPlay结果
     * @param playData        参数信息
     * @param defaultPlayRate 默认码率
     * @return PlayerInfo
     */
    public static PlayerInfo fromVPlayResponseWithRate(VPlayResponse vPlayResponse,
                                                       PlayData playData,
                                                       PlayerRate defaultPlayRate) {
        PlayerInfo.Builder builder = new PlayerInfo.Builder();
        // Stays null unless the response carries video info. Together with defaultPlayRate it
        // gates the bit rate step at the end.
        List mp4ResList = null;

        // A null response still lets PlayData supply statistics and extra info below, so the
        // result is not fully empty.
        if (vPlayResponse == null) {
            builder.albumInfo(emptyAlbumInfo).videoInfo(emptyVideoInfo);
        } else {
            builder.videoInfo(vPlayResponse.getPlayerVideoInfo())
                    .feedId(vPlayResponse.getFeedId())
                    .adid(vPlayResponse.getAdid());
            // The same value was already passed to videoInfo() above; a response carrying no
            // video info leaves mp4ResList null.
            PlayerVideoInfo responseVideoInfo = vPlayResponse.getPlayerVideoInfo();
            mp4ResList = responseVideoInfo != null ? responseVideoInfo.getMp4Res() : null;

            // Album info starts as a copy of the response's album, then takes plistId from
            // PlayData, or "" when PlayData is null.
            PlayerAlbumInfo.Builder albumBuilder = new PlayerAlbumInfo.Builder()
                    .from(vPlayResponse.getPlayerAlbumInfo())
                    .plistId(playData != null ? playData.getPlist_id() : "");

            String playAddress = playData != null ? playData.getPlayAddress() : "";
            int playAddressType = playData != null ? playData.getPlayAddressType() : 0;
            // Mirrors isPreviewAddress (types 6 or 7 with a non-empty address) but reads PlayData
            // directly, since no PlayerInfo exists yet.
            boolean isPreviewPlayAddress = !TextUtils.isEmpty(playAddress) && playData != null
                    && (playAddressType == 6
                            || playAddressType == 7);

            if (isPreviewPlayAddress) {
                // Only for preview addresses, the watermark, logo-hidden list and exclusive flags
                // are taken from PlayData: logo 1 shows the watermark, cpt_r 1 marks exclusive,
                // cpt_r 3 sets isQiyiPro.
                albumBuilder.isShowWaterMark(playData.getLogo() == 1 ? true : false)
                        .logoHiddenList(playData.getLogoHiddenList())
                        .isExclusivePlay(playData.getCpt_r() == 1 ? true : false)
                        .isQiyiPro(playData.getCpt_r() == 3 ? true : false);
            }

            builder.albumInfo(albumBuilder.build());
        }

        if (playData != null) {
            builder.playerStatistics(playData.getPlayerStatistics());

            // Unlike fromPlayData, startPlayTime and rcCheckPolicy are not copied into the extra
            // info here.
            PlayerExtraInfo.Builder extraBuilder = new PlayerExtraInfo.Builder();
            extraBuilder.playAddress(playData.getPlayAddress())
                    .playAddressType(playData.getPlayAddressType())
                    .cupidSource(playData.getCupidSource())
                    .saveRc(playData.isSaveRc())
                    .businessType(playData.getBusinessType())
                    .saveRcTime(playData.getSaveRcTime())
                    .isNeedUploadVV(playData.isUploadVV())
                    .extendInfo(playData.getExtend_info())
                    .premiumVideo(playData.getPremiumVideo())
                    .kFrom(playData.getK_from());

            builder.extraInfo(extraBuilder.build());
        }

        if (defaultPlayRate != null && mp4ResList != null) {
            // Sorts the list returned by getMp4Res in place by natural ordering, so its elements
            // must be mutually Comparable or the sort throws ClassCastException.
            Collections.sort(mp4ResList);
            builder.bitRateInfo(new BitRateInfo(defaultPlayRate, mp4ResList));
        }

        return builder.build();
    }

    /**
     * 构建VPlay参数
     *
     * @param info            PlayerInfo
     * @param tag             contentType
     * @param passportAdapter Passport adapter
     * @return VPlayParam
     */
    public static VPlayParam buildVPlayParam(PlayerInfo info,
                                             String tag,
                                             IPassportAdapter passportAdapter) {
        // Returns null rather than a parameter object with empty ids when there is no PlayerInfo.
        if (info == null) {
            return null;
        }
        // Ids use the empty-string getters, so a PlayerInfo without album or video info still
        // builds, with "" ids.
        PlayerStatistics statistics = PlayerInfoHelper.getPlayerStatistics(info);
        return new VPlayParam.Builder()
                .albumId(PlayerInfoHelper.getAlbumId(info))
                .tvId(PlayerInfoHelper.getVideoId(info))
                .contentType(tag)
                .needCommonParam(true)
                .s2(extractFirstCardInfo(statistics))
                .passportAdapter(passportAdapter)
                .adId(info.getAdid())
                .build();
    }

    /**
     * 从PlayerStatistics的cardInfo中提取第一个部分
     *
     * @param statistics PlayerStatistics
     * @return 第一个关键词，如果说没有返回空字符串
     */
    private static String extractFirstCardInfo(PlayerStatistics statistics) {
        // Statistics come from getPlayerStatistics, which returns null for a null PlayerInfo.
        if (statistics == null) {
            return "";
        }
        String cardInfo = statistics.getCardInfo();
        if (!TextUtils.isEmpty(cardInfo)) {
            // For "a,b,c" the result is "a". For "," split drops the trailing empty strings and
            // returns an empty array, so the length check yields "".
            String[] cardParts = cardInfo.split(",");
            return cardParts.length > 0 ? cardParts[0] : "";
        }

        return "";
    }

    // endregion

    /**
     * 根据 Player Config 对相应 playerType 进行修改
     *
     * @param param         播放视频相关参数
     * @param context       context
     * @param playerConfig  配置
     * @return 播放器类型
     */
    public static int choosePlayerType(PlayData param, Context context, QYPlayerControlConfig playerConfig) {
        // Both param and playerConfig are dereferenced without a null check, so callers must pass
        // non-null values.
        int type;
        switch (playerConfig.getVplayPolicy()) {
            case 0: {
                // True when the device is on a mobile network, despite the variable name.
                boolean connected = NetworkUtils2.isMobileNetwork(context);
                if (!TextUtils.isEmpty(param.getPlayAddress())) {
                    // Under policy 0, an address of type 100 gives 3 on a mobile network and 2
                    // otherwise. Any other address type gives 1 without a tvId and 4 with one.
                    type = param.getPlayAddressType() == 100
                            ? (connected ? 3 : 2)
                            : TextUtils.isEmpty(param.getTvId()) ? 1 : 4;
                } else {
                    // Without an address, ctype 3, ctype -1, or a tvId that is empty or "0" all
                    // select the same type: 2 here, 6 under policy 1, 5 under policy 2.
                    if (param.getCtype() == 3) {
                        type = 2;
                    } else if (param.getCtype() == -1 || TextUtils.isEmpty(param.getTvId()) || TextUtils.equals("0", param.getTvId())) {
                        type = 2;
                    } else {
                        // With a usable tvId on a mobile network, the async flag picks 4 and its
                        // absence picks 3. Off mobile the result is always 4.
                        type = connected ? (playerConfig.isAsyncPlayInMobileNetwork()
                                ? 4 : 3)
                                : 4;
                    }
                }
                break;
            }
            case 1:
                // Policy 1 ignores the network: an address of type 100 gives 6, any other address
                // gives 1.
                if (!TextUtils.isEmpty(param.getPlayAddress())) {
                    type = param.getPlayAddressType() == 100
                            ? 6 : 1;
                } else {
                    if (param.getCtype() == 3) {
                        type = 6;
                    } else if (param.getCtype() == -1 || TextUtils.isEmpty(param.getTvId()) || TextUtils.equals("0", param.getTvId())) {
                        type = 6;
                    } else {
                        type = 1;
                    }
                }
                break;
            case 2:
                // Policy 2 has the same shape as policy 1, with 5 in place of 6.
                if (!TextUtils.isEmpty(param.getPlayAddress())) {
                    type = param.getPlayAddressType() == 100
                            ? 5 : 1;
                } else {
                    if (param.getCtype() == 3) {
                        type = 5;
                    } else if (param.getCtype() == -1 || TextUtils.isEmpty(param.getTvId()) || TextUtils.equals("0", param.getTvId())) {
                        type = 5;
                    } else {
                        type = 1;
                    }
                }
                break;
            default:
                // Any policy value other than 0, 1 or 2 gives type 4 without looking at param.
                type = 4;
                break;
        }
        return type;
    }

    /**
     * 获取指定码率对应的数据大小
     *
     * @param info      视频信息
     * @param playRate  码率
     * @return 数据大小，找不到时返回 0
     */
    public static long getDataSizeForRate(PlayerInfo info, PlayerRate playRate){
        // A null rate, PlayerInfo, video info or size list, or an empty list, all give 0.
        if (playRate != null && info != null) {
            PlayerVideoInfo videoInfo = info.getVideoInfo();
            final List<PlayerDataSizeInfo> sizeInfosList = videoInfo == null ? null : videoInfo.getPlayerDataSizeInfos();
            final int bitesize = playRate.getRate();

            if (sizeInfosList == null || sizeInfosList.isEmpty()) {
                return 0;
            } else {
                final int listSize = sizeInfosList.size();
                for (int i = 0; i < listSize; i++) {
                    final PlayerDataSizeInfo size = sizeInfosList.get(i);
                    if (size == null) {
                        continue;
                    } else {
                        // The rate is matched as its decimal string against mDataType, so rate 300
                        // matches an entry whose mDataType is "300". The first match wins, null
                        // entries are skipped, and the result adds mDolbyLen to mLen.
                        if (TextUtils.equals(size.mDataType, bitesize + "")) {
                            return size.mLen + size.mDolbyLen;
                        }
                    }
                }
            }
        }
        return 0;
    }
}
