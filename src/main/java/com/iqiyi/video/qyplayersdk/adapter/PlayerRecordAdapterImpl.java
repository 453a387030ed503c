/*
 * Reads and writes play records (RC) through PlayRecordProxy. getRecordForPlayData chooses an
 * extended or a plain lookup from the PlayData and may filter the result by episode.
 * savePlayerRecord copies album, video and extra info from a PlayerInfo into a fresh RC and saves
 * it. shouldSavePlayerRecord gates that save on content type, config, minimum played time,
 * distance from the end and auto-play. getSaveRecordTime scales the configured save time by 1000
 * so it can be compared with the parsed played time.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.TerminalFactory;
import org.velreren.video.module.playrecord.exbean.RC;

public class PlayerRecordAdapterImpl implements PlayerRecordAdapter {
    @Override
    public RC getRecordForPlayData(PlayData playData) {
        // Stays null when playData is null, so the caller gets null.
        RC rc = null;
        if (playData != null) {
            int categoryId;
            // Missing statistics fall back to category 0 instead of failing.
            if (playData.getPlayerStatistics() == null) {
                categoryId = 0;
            } else {
                categoryId = playData.getPlayerStatistics().getCategoryId();
            }
            String sourceId = playData.getSourceId();
            int rcCheckPolicy = playData.getRCCheckPolicy();
            // A non-empty sourceId uses the extended query, which also takes the tvId; the policy
            // check below never runs on this path.
            if (!TextUtils.isEmpty(sourceId)) {
                rc = PlayRecordProxy.queryRecordExtended(categoryId, playData.getTvId(), playData.getAlbumId(), sourceId);
            } else {
                String tvId = playData.getTvId();
                rc = PlayRecordProxy.queryRecord(categoryId, playData.getAlbumId(), tvId);
                // Policy 0 only accepts a record of the requested episode.
                if (rcCheckPolicy == 0) {
                    // Example: a requested tvId of "123" with a record for "456" gives null, and
                    // so does an empty tvId. Any other policy value returns the queried record
                    // unfiltered.
                    return TextUtils.isEmpty(tvId) || rc == null || !tvId.equals(rc.tvId) ? null : rc;
                }
            }
        }
        return rc;
    }

    @Override
    public void savePlayerRecord(String userId, PlayerInfo playerInfo, long playTime, QYVideoInfo videoInfo, String nextTvid) {
        if (playerInfo == null) {
            DebugLog.w("PLAY_SDK", "couldn't save player record, because playerInfo=null.");
            return;
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        PlayerVideoInfo playerVideoInfo = playerInfo.getVideoInfo();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        // Both parts are required. If either is null, no record is built and only the warning at
        // the end is logged.
        if (albumInfo != null && playerVideoInfo != null) {
            RC rc = new RC();
            rc.specialCaller = true;
            rc.feedId = playerInfo.getFeedId();
            rc.userId = userId;
            // Stored in whole seconds since the epoch.
            rc.addtime = System.currentTimeMillis() / 1000L;
            rc.albumId = albumInfo.getId();
            rc.channelId = albumInfo.getCid();
            // For isBlk albums the name comes from the source text and a short title is also kept;
            // otherwise the plain title is used.
            if (albumInfo.isBlk()) {
                rc.albumName = albumInfo.getSourceText();
                rc.shortTitle = albumInfo.getShortTitle();
            } else {
                rc.albumName = albumInfo.getTitle();
            }
            rc._img = albumInfo.getImg();
            rc._sc = albumInfo.getScore();
            rc.tvfcs = albumInfo.getTvfcs();
            rc.isSeries = albumInfo.isSolo() ? 1 : 0;
            rc._pc = albumInfo.getPc();
            rc.t_pc = albumInfo.getTPc();
            rc.tvId = playerVideoInfo.getId();
            rc.videoName = playerVideoInfo.getTitle();
            // 0 is passed as the default, and a duration of 0 turns off the duration-based resets
            // further down.
            rc.videoDuration = StringUtils.toLong((Object) playerVideoInfo.getDuration(), 0L);
            // Orders below 1 leave videoOrder at its RC default.
            if (playerVideoInfo.getOrder() >= 1) {
                rc.videoOrder = StringUtils.toStr(playerVideoInfo.getOrder(), "");
            }
            rc.videoType = playerVideoInfo.getVideoCtype();
            rc.sourceId = playerVideoInfo.getSourceId();
            rc.playMode = playerVideoInfo.getPlayMode();
            rc.episodeType = playerVideoInfo.getEpisodeType();
            rc.contentType = playerVideoInfo.getContentType();
            rc.terminalId = TerminalFactory.IPHONE_CLIENT.id;
            rc.nextVideoUrl = playerInfo.getExtraInfo() != null ? playerInfo.getExtraInfo().getPlayAddress() : "";
            // Converts milliseconds to seconds with a floor of 1: 45300 gives 45, while 800 or
            // exactly 1000 gives 1.
            rc.videoPlayTime = playTime > 1000L ? playTime / 1000L : 1L;
            rc.subjectId = albumInfo.getPlistId();
            if (videoInfo != null) {
                // is3D becomes 1 and isVR becomes 2 only for types above 1. With a null videoInfo,
                // both keep their RC defaults.
                rc.is3D = videoInfo.getDimensionType() > 1 ? 1 : 0;
                rc.isVR = videoInfo.getPanoramaType() > 1 ? 2 : 0;
            }
            if (playerVideoInfo.getInteractVideoInfo() != null) {
                rc.interactionType = "" + playerVideoInfo.getInteractVideoInfo().getInteraction_type();
                rc.interationScriptUrl = playerVideoInfo.getInteractVideoInfo().getInteraction_script_url();
                rc.isEnabledInteraction = playerVideoInfo.getInteractVideoInfo().isIs_enabled_interaction();
            }
            // Example: videoType 1 with sourceId "0" on channel 11 gives keyType 1, and the same
            // with sourceId "77" gives 2. Channel 5 without a usable sourceId gives 0.
            if (rc.videoType == 1 && !StringUtils.isEmpty(rc.sourceId) && !rc.sourceId.equals("0")) {
                rc.keyType = 2;
            } else {
                int channelId = rc.channelId;
                if (channelId != 9 && channelId != 11) {
                    rc.keyType = 0;
                } else {
                    rc.keyType = 1;
                }
            }
            // Each of the three checks below resets the saved position to 0. With endTime 600, a
            // play time of 595 or more resets. If that check does not apply, a play time within 1
            // s of a non-zero duration resets. When there is no endTime, or it is -1, a play time within
            // 5 s of a non-zero duration also resets.
            String endTime = playerVideoInfo.getEndTime();
            // Example: duration 1800, empty endTime, play time 1796. The first check is skipped
            // because the value is 0. The second fails since 1797 < 1800. The third resets because
            // 1801 >= 1800.
            int endTimeValue = StringUtils.toInt((Object) endTime, 0);
            // Near the end of the video the record restarts from the beginning.
            if (endTimeValue > 0 && rc.videoPlayTime >= endTimeValue - 5) {
                rc.videoPlayTime = 0L;
            } else if (rc.videoDuration > 0L && rc.videoPlayTime + 1L >= rc.videoDuration) {
                rc.videoPlayTime = 0L;
            } else if (TextUtils.isEmpty(endTime) || endTime.equals("-1")) {
                long videoDuration = rc.videoDuration;
                if (videoDuration != 0L && rc.videoPlayTime + 5L >= videoDuration) {
                    rc.videoPlayTime = 0L;
                }
            }
            rc.nextTvid = nextTvid;
            rc.ctype = "" + albumInfo.getCtype();
            // Channel 3 takes the album title as the source name. Otherwise, videoType 1 takes the
            // source text and year, and every other case leaves both unset.
            if (rc.channelId == 3) {
                rc.sourceName = albumInfo.getTitle();
            } else if (rc.videoType == 1) {
                rc.sourceName = albumInfo.getSourceText();
                rc.tvYear = albumInfo.getCnYear();
            }
            if (extraInfo != null) {
                rc.businessType = extraInfo.getBusinessType();
            }
            DebugLog.d("PLAY_SDK", "saved rc.videoPlayTime  = ", rc.videoPlayTime, " rc.tvId = ", rc.tvId,
                    " rc.albumId = ", rc.albumId);
            // Saved with the static PlayerSettings.appContext rather than a context from the
            // caller.
            PlayRecordProxy.saveRecord(rc, PlayerSettings.appContext);
            return;
        }
        DebugLog.w("PLAY_SDK", "couldn't save player record, because albumInfo=null or videoInfo=null.");
    }

    /**
     * Example: a saveRcTime of 10 gives 10000. A missing playerInfo or extra info gives 0, which
     * disables the minimum check in shouldSavePlayerRecord.
     */
    public int getSaveRecordTime(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getExtraInfo() != null) {
            return playerInfo.getExtraInfo().getSaveRcTime() * 1000;
        }
        return 0;
    }

    @Override
    public boolean shouldSavePlayerRecord(PlayerInfo playerInfo, long currentPosition, String playedTime, int duration, QYPlayerRecordConfig config, int autoPlay) {
        // The checks run in order, and the first failing one returns false; albums with ctype 3
        // are never saved.
        if (PlayerInfoHelper.getAlbumCtype(playerInfo) == 3) {
            return false;
        }
        // config is dereferenced without a check, so it must be non-null.
        if (!config.isSavePlayerRecord()) {
            return false;
        }
        int saveRecordTime = getSaveRecordTime(playerInfo);
        // Parsed with 0 as the default value.
        int played = StringUtils.toInt((Object) playedTime, 0);
        // Example: a saveRcTime of 10 needs 10000 played, so 8000 returns false.
        if (saveRecordTime > 0 && played < saveRecordTime) {
            return false;
        }
        // Refuses within the last 60000 of a positive duration: with duration 1200000 and position
        // 1150000, it returns false because 1150000 >= 1140000.
        if (duration > 0 && currentPosition >= duration - 60000) {
            return false;
        }
        // Applies only when autoPlay is 1: played must reach 3000, so 2999 returns false.
        if (played < 3000 && autoPlay == 1) {
            DebugLog.d("PlayerRecordAdapter", "do not save rc because auto play time < 3000");
            return false;
        }
        return true;
    }
}
