/*
 * Collects view statistics for one playback at a time into a VvStatsCollector, filling numbered
 * parameter slots and named extra pairs as player callbacks arrive, then hands the record off in
 * uploadOnEnd. Calls need that order: onBeginPlay creates the record, and every write is dropped
 * while vvData is null, which is before that call and after uploadOnEnd clears it. Record ids are
 * registered in VvMemoryRepository, pause snapshots go to VvSpRepository for sendPendingVv, and
 * both are cleared after upload. In the lazy-cat mode chosen by the config, pause and end merge
 * play time into one stored record per video id, and onLazyCatPlay or saveOnStop uploads it.
 * Separate play-start, stuck and vv2 pingbacks are posted on a serial job queue.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.statistics.core.capability.VideoPlayCapability;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class VVController implements VvStatistics {
    /**
     * The active record. It is replaced on each onBeginPlay and set to null by uploadOnEnd, and
     * each writer checks it for null.
     */
    private VvStatsCollector vvData;
    /**
     * Holds the last argument given to onBuffer, so true means a buffer has begun and not yet
     * ended. uploadOnEnd writes "16" into slot 24 when it is still true, and onSeek does not
     * change seekCausedBuffer while it is true.
     */
    private boolean bufferCausedByUser = false;
    /**
     * Set by onSeek(true) when no buffer is open. It routes the next buffer's timing to slot 54
     * instead of 55, and it is cleared when a buffer ends.
     */
    private boolean seekCausedBuffer = false;
    /**
     * Maps slot 54 or 55 to the start time of the buffer still open in that slot. An entry exists
     * only between recordBufferBegin and recordBufferEnd.
     */
    private SparseArray<Long> bufferStartTimes = new SparseArray<>(5);
    /**
     * Set by requestVPlayDetail. The initial -1 makes onVPlayDetailSuccess skip slot 29 when no
     * request was timed.
     */
    private long startTime = -1;
    /**
     * Set by requestPlayAddress. It stays -1 until then, so onRealPlayAddress writes slot 30 only
     * after a request was timed.
     */
    private long pauseTime = -1;
    /**
     * Maps a video id to the vv id that uploadLazyCatVV already sent. Nothing in this class
     * removes entries, so the lazy-cat save paths skip any video id found here.
     */
    private ConcurrentHashMap<String, String> pendingLazyCatVV = new ConcurrentHashMap<>();
    /**
     * Replaced by setConfig and possibly null, so each reader checks it. saveOnPause and the
     * upload gate in uploadOnEnd use this field, while the lazy-cat choice in uploadOnEnd uses the
     * config passed in.
     */
    private QYPlayerStatisticsConfig statisticsConfig = QYPlayerStatisticsConfig.getDefault();

    @Override
    public void release() {
        bufferStartTimes.clear();
    }

    /**
     * Parses slot 83 as a JSON object and writes it back with extra keys. grpid is added when it
     * is missing or empty. abtest is added only when the key is absent, so an existing empty
     * abtest is kept. r_switch "1" is added when the recommend switch is on. If slot 83 is empty
     * nothing happens, and if it is not valid JSON the stack trace is printed and the slot is left
     * unchanged.
     */
    private void appendExtraParams() {
        if (null == this.vvData) {
            return;
        }

        final String extras = this.vvData.getParam(83);

        if (TextUtils.isEmpty(extras)) {
            return;
        }

        try {
            final JSONObject jsonObj = new JSONObject(extras);
            if (TextUtils.isEmpty(jsonObj.optString("grpid"))) {
                jsonObj.put("grpid", AppInfoHelper.getBuildNumber());
            }

            if (null == jsonObj.optString("abtest", null)) {
                jsonObj.put("abtest", AppInfoHelper.getVersionName());
            }

            if (QyContext.getRecommendSwitch()) {
                jsonObj.put("r_switch", "1");
            }

            this.vvData.putParamIfNotEmpty(83, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives slot 3 from category type and online flag. Type 3 gives "3" whether online or not.
     * Offline gives "1". Online with any other type gives "0", except -1, which writes nothing.
     * Example: fillFromPlayData passes (-1, false) when both sources are null, which gives "1".
     */
    private void reportFromType(int categoryType, boolean isOnline) {
        String fromType;
        if (categoryType == 3) {
            fromType = "3";
        } else if (isOnline) {
            if (categoryType != -1) {
                fromType = "0";
            } else {
                fromType = null;
            }
        } else {
            fromType = "1";
        }

        if (!StringUtils.isEmpty(fromType)) {
            putStatisticValue(3, fromType);
        }
    }

    /**
     * Returns the empty string when no record is active. Otherwise it returns whatever the
     * collector holds for that slot.
     */
    @Override
    public String getStatisticValue(int vvKeyOrdinal) {
        String value = "";
        if (null != this.vvData) {
            value = this.vvData.getParam(vvKeyOrdinal);

            DebugLog.i("PLAY_SDK_VV", LOG_TAG, "; retrieve vv data, key=", vvKeyOrdinal, ", value=",
                    value);

            return value;
        }
        return value;
    }

    /**
     * Same as getStatisticValue, but reads a named extra pair instead of a numbered slot.
     */
    @Override
    public String getStringValue(String key) {
        String value = "";
        if (null != this.vvData) {
            value = this.vvData.getExtra(key);
            DebugLog.i("PLAY_SDK_VV", LOG_TAG, "; retrieve vv2 data, key=", key, ", value=",
                    value);
            return value;
        }
        return value;
    }

    /**
     * Starts a new record and replaces any previous one without uploading it. Both of its ids are
     * registered in the memory repository before any data is filled in.
     */
    @Override
    public void onBeginPlay(boolean hasNetwork, DeviceIdAdapter deviceIdAdapter, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo) {
        this.vvData = new VvStatsCollector();

        VvMemoryRepository.addVvId(this.vvData.getVvId());
        VvMemoryRepository.addVvId(this.vvData.getVv2Id());

        this.vvData.fillDeviceInfo(PlayerSettings.appContext, deviceIdAdapter, passportAdapter);

        if (hasNetwork) {
            // onVPlayDetailSuccess also writes "200" here later, so slot 32 ends up set either way
            // once detail loads.
            putStatisticValue(32, "200");
        }

        fillFromPlayData(playData, playerInfo);

    }

    /**
     * Fills in the ids, statistics, slot 3 and slot 35 from the prepared player info, which may
     * differ from what onBeginPlay derived from the play data.
     */
    @Override
    public void onPrepared(PlayerInfo playerInfo, int vType, int oType) {
        putStatisticValue(14, PlayerInfoHelper.getVideoId(playerInfo));
        putStatisticValue(33, PlayerInfoHelper.getAlbumId(playerInfo));
        fillPlayerStatistics(PlayerInfoHelper.getPlayerStatistics(playerInfo));
        reportFromType(PlayerInfoHelper.getAlbumCtype(playerInfo), PlayerInfoHelper.isOnlinePlay(playerInfo));
        reportPlayType(playerInfo, vType, oType);
    }

    /**
     * Uses the play data when present and falls back to the player info only when the play data is
     * null; the two sources are never mixed. The ve token is generated even when both are null. In
     * that case only slot 3 is written, as "1".
     */
    private void fillFromPlayData(PlayData playData, PlayerInfo playerInfo) {
        if (null == vvData) {
            return;
        }

        String episodeId = null;
        String partAlbumId = null;
        // These are final locals, so each of the three branches must assign both of them exactly
        // once.
        final int categoryType;
        final boolean isOnline;
        PlayerStatistics playerStat = null;

        if (null != playData) {
            episodeId = playData.getTvId();
            partAlbumId = playData.getAlbumId();
            playerStat = playData.getPlayerStatistics();
            categoryType = playData.getCtype();
            isOnline = PlayDataUtils.isOnlinePlayData(playData);
        } else if (null != playerInfo) {
            episodeId = PlayerInfoHelper.getVideoId(playerInfo);
            partAlbumId = PlayerInfoHelper.getAlbumId(playerInfo);
            playerStat = PlayerInfoHelper.getPlayerStatistics(playerInfo);
            categoryType = PlayerInfoHelper.getAlbumCtype(playerInfo);
            isOnline = PlayerInfoHelper.isOnlinePlay(playerInfo);
        } else {
            isOnline = false;
            categoryType = -1;
        }

        if (!StringUtils.isEmpty(episodeId)) {
            putStatisticValue(14, episodeId);
        }

        if (!StringUtils.isEmpty(partAlbumId)) {
            putStatisticValue(33, partAlbumId);
        }

        this.vvData.generateVeToken();

        if (null != playerStat) {
            fillPlayerStatistics(playerStat);
            // The vv2 map is copied only on this begin path. onPrepared fills the numbered slots
            // from the player info but not the named pairs.
            copyVV2Map(playerStat);
        }

        reportFromType(categoryType, isOnline);

    }

    /**
     * Copies PlayerStatistics fields into their slots. The two type fields are turned into strings
     * by concatenation, so a number 2 becomes "2". Slots 61 and 83 are merged as JSON rather than
     * overwritten, so keys that are already there survive.
     */
    private void fillPlayerStatistics(PlayerStatistics stats) {
        if (this.vvData == null || null == stats) {
            return;
        }

        TraceUtils.beginSection(LOG_TAG + ".updatePlayerStatistics");

        putStatisticValue(15, "" + stats.getFromType());
        putStatisticValue(16, "" + stats.getFromSubType());
        putStatisticValue(18, stats.getLeafCategoryId());
        putStatisticValue(47, stats.getYsData());
        putStatisticValue(53, stats.getCardInfo());
        putStatisticValue(60, stats.getFromCategoryId());
        vvData.mergeJsonParam(61, stats.getAlbumExtInfo());
        vvData.mergeJsonParam(83, stats.getStatExt());
        putStatisticValue(70, stats.getIsfan());
        vvData.setPlayerId(stats.getBstp());

        TraceUtils.endSection();

    }

    /**
     * Copies only entries whose key and value are both non-empty into the named extras. An empty
     * value therefore never replaces a pair that was set earlier.
     */
    private void copyVV2Map(PlayerStatistics stats) {
        if (null == stats) {
            return;
        }
        HashMap<String, String> vv2 = stats.getVV2Map();

        if (vv2 != null) {
            for (Map.Entry<String, String> entry : vv2.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    putVvIdPair(key, value);
                }
            }
        }
    }

    /**
     * Slot 35 is vType times 10 plus a suffix. For vType 4 the suffix is oType, so (4, 6) gives
     * "46", and once slot 35 holds "46" later vType 4 calls leave it unchanged. For other vTypes
     * the suffix is 2 when the codec type is 0 or playerInfo is null, and 1 otherwise. For
     * example, vType 3 with codec 1 gives "31".
     */
    private void reportPlayType(PlayerInfo playerInfo, int vType, int oType) {
        int mediaPlayerType = (playerInfo == null ? 0 : playerInfo.getCodecType());
        int playType = 0;
        if (vType == 4) {
            final String previousPlayType = getStatisticValue(35);
            if (previousPlayType.equals("46")) {
                return;
            }
            playType = vType * 10 + oType;
        } else {
            if (mediaPlayerType == 0) {
                playType = vType * 10 + 2;
            } else {
                playType = vType * 10 + 1;
            }
        }
        putStatisticValue(35, playType + "");
    }

    /**
     * Builds the vv string, uploads it, then removes the vv id from memory and its pause snapshot
     * from shared preferences. This way the copy saved by saveOnPause does not outlive the upload.
     */
    private void uploadVV(VvStatsCollector collector) {
        String vvId = collector.getVvId();
        String vvString = collector.buildVvString("uploadVV");// 生成VVInfo，之后上传相关数据
        VvUploader vvUploader = VvUploader.getInstance(PlayerSettings.appContext);

        vvUploader.uploadVv(PlayerSettings.appContext, vvString);

        // 上传后,要移除该vv相关部分,移除内存数据与SharePreference中数据
        VvMemoryRepository.removeVvId(vvId);
        VvSpRepository.removePauseVv(vvId);
    }

    /**
     * Sets slot 44 to "1" only when the URL contains the loopback address. Any other URL leaves
     * the slot untouched.
     */
    private void checkLocalAddress(String playUrl) {
        // 播放地址是否为本地地址
        if (!TextUtils.isEmpty(playUrl) && playUrl.indexOf("127.0.0.1") > -1) {
            putStatisticValue(44, "1");
        }

    }

    /**
     * Marks the start of the detail request so onVPlayDetailSuccess can store the elapsed
     * milliseconds.
     */
    @Override
    public void requestVPlayDetail() {
        startTime = System.currentTimeMillis();

    }

    /**
     * Maps ad type and state to slot 24. Type 1 with state 0, 2 or 4 gives "2", "3" or "4", and
     * type 0 gives "1". Every other combination passes the empty string.
     */
    private void reportAdType(AdModel adModel) {
        String adType = "";
        int cupidAdType = adModel.getAdType();
        int cupidAdState = adModel.getAdState();

        if (cupidAdType == 1) {
            if (cupidAdState == 0) {
                adType = "2";
            } else if (cupidAdState == 2) {
                adType = "3";
            } else if (cupidAdState == 4) {
                adType = "4";
            }
        } else if (cupidAdType == 0) {
            adType = "1";
        }
        putStatisticValue(24, adType);
    }

    /**
     * 暂停时保存 VV 数据。
     */
    @Override
    public void saveOnPause(PlayerInfo playerInfo, long bufferCount, long pt) {
        // The pause save runs only with an active record and a config that allows upload. In that
        // case slot 25 gets bufferCount and slot 43 gets pt.
        boolean activityVvLegal = false;
        if (this.vvData != null && null != this.statisticsConfig && this.statisticsConfig.isNeedUploadVV()) {
            activityVvLegal = true;
        }

        if (activityVvLegal) {
            putStatisticValue(25, "" + bufferCount);
            putStatisticValue(43, "" + pt);

            DebugLog.log("AppLaunchPingback", ">>VV saveVVDataOnActivityPause:" + pt);

        }

        // The lazy-cat path is taken only for a legal save. Otherwise saveVVOnPauseData runs,
        // which with isLegal false only logs why nothing was saved.
        if (activityVvLegal && isLazyCatEnabled(this.statisticsConfig)) {
            saveLazyCatVVOnPause(playerInfo, activityVvLegal);
        } else {
            saveVVOnPauseData(activityVvLegal);
        }
    }

    /**
     * Writes two snapshots to shared preferences: the vv string under the vv id and the vv2
     * parameters as JSON under the vv2 id. The record stays active, so a later pause overwrites
     * the same keys with newer values.
     */
    private void saveVVOnPauseData(boolean isLegal) {
        if (isLegal) {
            String vvInfo = vvData.buildVvString("ActivityPause");
            String vvId = vvData.getVvId();
            boolean success = VvSpRepository.savePauseVv(vvId, vvInfo);

            DebugLog.d("PLAY_SDK_VV", LOG_TAG, "; save pauseVV onActivityPause, success=",
                    success, ", vvId=", vvId, ", vvInfo=", vvInfo);
        } else {
            DebugLog.d("PLAY_SDK_VV", LOG_TAG, " doesn't save pauseVV onActivityPause, reason = {isNeedUploadVV=", isLegal, ", mVVData=", vvData, "}.");
        }

        if (isLegal) {
            ConcurrentHashMap<String, String> params = vvData.buildVv2Params("ActivityPause");
            String vvId = vvData.getVv2Id();
            JSONObject obj = new JSONObject(params);
            String vvInfo = obj.toString();
            boolean success = VvSpRepository.savePauseVv(vvId, vvInfo);

            DebugLog.d("PLAY_SDK_VV", LOG_TAG, "; save pauseVV2 onActivityPause, success=",
                    success, ", vvId=", vvId, ", vvInfo=", vvInfo);
        } else {
            DebugLog.d("PLAY_SDK_VV", LOG_TAG, " doesn't save pauseVV2 onActivityPause, reason = {isNeedUploadVV2=", isLegal, ", mVVData=", vvData, "}.");
        }
    }

    /**
     * Handles a pause in lazy-cat mode by video id. If the video already has a stored record, slot
     * 43 of the current record is added into it and snapshots are saved under the stored ids. If a
     * vv id is mapped but no record is stored, it falls back to the normal pause save. If the
     * video is unknown, the current record is registered. A video already uploaded and pending is
     * skipped.
     */
    private void saveLazyCatVVOnPause(PlayerInfo playerInfo, boolean isLegal) {
        String vvInfo = "";
        String vvId = "";

        String tvId = playerInfo.getVideoInfo().getId();

        // 判断是不是 伪懒猫
        boolean isValidLazyCat = VvMemoryRepository.containsLazyCatTvId(tvId);
        if (isValidLazyCat) {
            vvId = VvMemoryRepository.getLazyCatVvIdByTvId(tvId);
            if (VvMemoryRepository.containsLazyCatVvId(vvId)) {
                // 之前就有 vv 了，只需要合并相应的播放时长即可

                ConcurrentHashMap<Integer, String> existingVV = VvMemoryRepository.getLazyCatVideoVV(vvId);

                ConcurrentHashMap<Integer, String> newVV = vvData.getParams();

                // mergeVVDuration writes the sum into existingVV itself. This pause path saves
                // only the snapshots built from it and does not store the map back into the memory
                // repository.
                mergeVVDuration(existingVV, newVV);

                // 合并后保存之前的vv
                vvInfo = VvParamUtils.joinVvValues("ActivityPause", existingVV);

                boolean success = VvSpRepository.savePauseVv(vvId, vvInfo);

                DebugLog.d("PLAY_SDK_VV", LOG_TAG, "; save saveLazyCatVVLogOnPause onActivityPause, success=",
                        success, ", vvId=", vvId, ", vvInfo=", vvInfo);

                ConcurrentHashMap<String, String> params = VvParamUtils.buildVvParams("ActivityPause", existingVV);
                JSONObject obj = new JSONObject(params);
                String vvLogString = obj.toString();

                // The vv2 snapshot is keyed by the vv2 id registered when this video was first
                // seen, not by the current record's vv2 id.
                String vv2Id = VvMemoryRepository.getVv2IdByTvId(tvId);

                success = VvSpRepository.savePauseVv(vv2Id, vvLogString);

                DebugLog.d("PLAY_SDK_VV", LOG_TAG, "; save saveLazyCatVVLogOnPause onActivityPause, success=",
                        success, ", vv2Id=", vv2Id, ", vvInfo=", vvLogString);
            } else {
                saveVVOnPauseData(isLegal);
            }

        } else {
            // A video already uploaded by uploadLazyCatVV is skipped here, so it is not registered
            // again as a new lazy-cat record.
            boolean isLazyCatTVPending = pendingLazyCatVV.containsKey(tvId);
            // 待体验的懒猫电视剧，不在此处保存
            if (isLazyCatTVPending) {
                return;
            }

            // Registers the current record under this video id. A later pause or end for the same
            // video then merges into it instead of creating another record.
            vvId = vvData.getVvId();
            VvMemoryRepository.saveLazyCatVvId(tvId, vvId);

            String vv2Id = vvData.getVv2Id();
            VvMemoryRepository.saveVv2Id(tvId, vv2Id);

            ConcurrentHashMap<Integer, String> newVV = vvData.getParams();
            VvMemoryRepository.saveLazyCatVideoVV(vvId, newVV);
        }
    }

    /**
     * Finishes the record: slot 25 gets pt and slot 43 gets bt, then slots 23 and 49 get defaults
     * and the JSON in slot 83 is completed. The record is detached before the upload gate, so a
     * second call, or any write after this one, does nothing even when upload is disabled.
     */
    @Override
    public void uploadOnEnd(PlayerInfo playerInfo, long pt, long bt, QYPlayerStatisticsConfig statisticsconfig, boolean isSubtitleOff, ExtraInfoListener callbackListener) {

        putStatisticValue(25, pt + "");

        putStatisticValue(43, bt + "");

        if (bufferCausedByUser) {
            putStatisticValue(24, "16");
        }

        if (isSubtitleOff) {
            putVvIdPair("subtitle", "0"); // 关闭字幕
        }

        appendExtraParams();

        // When slot 23 is missing or not positive, it falls back to the record's age. For example,
        // created at 1000 and ended at 6000 gives "5000".
        long vi = StringUtils.toLong(getStatisticValue(23), 0L);
        if (vi <= 0 && null != this.vvData && this.vvData.getCreateTime() > 0) {
            putStatisticValue(23, (System.currentTimeMillis() - vvData.getCreateTime()) + "");
        }

        int mYsNumber = StringUtils.toInt(getStatisticValue(22), 0);
        // When slot 22 parses to 0 and slot 49 is empty or "0", slot 49 gets a fixed default
        // marker.
        if (mYsNumber == 0 && (TextUtils.isEmpty(getStatisticValue(49)) || "0".equals(getStatisticValue(49)))) {
            putStatisticValue(49, "-101-1-");
        }

        DebugLog.log("AppLaunchPingback", " >>VV uploadVVDataOnEndPlayVideo:" + bt);

        // The record is taken into a local before the field is cleared, so the code below works on
        // the finished record alone.
        VvStatsCollector curVvData = this.vvData;
        this.vvData = null;
        if (null == curVvData) {
            DebugLog.e("PLAY_SDK_VV", LOG_TAG, "vvData had been upload.");
            return;
        }
        // 用户设置不需要上报VV
        boolean isNeedUploadVV = (null != this.statisticsConfig && (this.statisticsConfig.isNeedUploadVV()));
        if (!isNeedUploadVV) {
            DebugLog.w("PLAY_SDK_VV", LOG_TAG, "sdk user doesn't need upload vvData.");
            return;
        }

        if (curVvData != null) {

            // 计数器监听器
            curVvData.setListener(callbackListener);

            // cal counters
            curVvData.dispatchParams();
        }

        // In lazy-cat mode nothing is uploaded here; the record is only merged or registered, and
        // its upload waits for onLazyCatPlay or saveOnStop.
        if (isLazyCatEnabled(statisticsconfig)) {
            saveLazyCatVVOnEnd(playerInfo, curVvData);
        } else {
            uploadVV(curVvData);

            postVV2(curVvData);

            uploadPlayErrorVV(curVvData);

        }

        // Runs in both modes whenever the upload gate passed.
        sendCapabilityReport();

    }

    /**
     * Sends the record's error parameters as a qos pingback with t set to "0".
     */
    private void uploadPlayErrorVV(VvStatsCollector vvCollector) {
        PingbackMaker.qos("", vvCollector.buildErrorParams("uploadPlayErrorVV"), 0L).addParam("t", "0").send();
    }

    /**
     * A preference value of 2 stops the report. Below API 21 nothing is collected, so the check
     * repeats at each end.
     */
    private void sendCapabilityReport() {
        boolean alreadySend = SharedPreferencesFactory.get(PlayerSettings.appContext, "send_video_play_capability", 0)
                == 2;
        if (alreadySend) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VideoPlayCapability capability = new VideoPlayCapability(PlayerSettings.appContext);
            capability.collectAll();
        }
    }

    /**
     * playTime and bufferCount are not used here; the stored merged record is uploaded as it is.
     */
    @Override
    public void onLazyCatPlay(PlayerInfo playerInfo, long playTime, long bufferCount, QYPlayerStatisticsConfig statisticsconfig) {
        if (isLazyCatEnabled(statisticsconfig)) {
            uploadLazyCatVV(playerInfo);
        }
    }

    /**
     * Handles the end of a video in lazy-cat mode. If the video already has a stored record, the
     * current record's ids are dropped and its slot 43 is added into the stored record, which is
     * then saved back. A mapped id with no stored record, a pending video, or null video info
     * leaves the finished record unsaved. An unknown video is registered.
     */
    private void saveLazyCatVVOnEnd(PlayerInfo playerInfo, VvStatsCollector curVvData) {
        String vvId = "";
        String tvId;

        if (null == playerInfo || null == playerInfo.getVideoInfo()) {
            return;
        }

        tvId = playerInfo.getVideoInfo().getId();

        // 判断是不是 伪懒猫
        boolean isValidLazyCat = VvMemoryRepository.containsLazyCatTvId(tvId);
        if (isValidLazyCat) {
            vvId = VvMemoryRepository.getLazyCatVvIdByTvId(tvId);
            if (VvMemoryRepository.containsLazyCatVvId(vvId)) {
                // 之前就有 vv 了，只需要合并相应的播放时长即可
                VvMemoryRepository.removeVvId(curVvData.getVvId());
                VvMemoryRepository.removeVvId(curVvData.getVv2Id());
                ConcurrentHashMap<Integer, String> existingVV = VvMemoryRepository.getLazyCatVideoVV(vvId);
                ConcurrentHashMap<Integer, String> newVV = curVvData.getParams();
                mergeVVDuration(existingVV, newVV);
                VvMemoryRepository.saveLazyCatVideoVV(vvId, existingVV);
            }
        } else {
            boolean isLazyCatTVPending = pendingLazyCatVV.containsKey(tvId);
            // 待体验的懒猫电视剧，不在此处保存
            if (isLazyCatTVPending) {
                return;
            }

            vvId = curVvData.getVvId();
            VvMemoryRepository.saveLazyCatVvId(tvId, vvId);

            String vv2Id = curVvData.getVv2Id();
            VvMemoryRepository.saveVv2Id(tvId, vv2Id);

            ConcurrentHashMap<Integer, String> newVV = curVvData.getParams();
            VvMemoryRepository.saveLazyCatVideoVV(vvId, newVV);
        }

    }

    /**
     * Behaves like onLazyCatPlay: outside lazy-cat mode, or when the video has no stored record,
     * it does nothing.
     */
    @Override
    public void saveOnStop(PlayerInfo playerInfo, long playTime, long bufferCount, QYPlayerStatisticsConfig statisticsconfig) {
        if (isLazyCatEnabled(statisticsconfig)) {
            uploadLazyCatVV(playerInfo);
        }
    }

    /**
     * Builds the vv2 parameters and reads the vv2 id on the calling thread, then sends them as t
     * "13" on the serial queue. After sending, it clears that id from memory and shared
     * preferences and removes the mapping from the video id to that vv2 id.
     */
    private void postLazyCatVV2(ConcurrentHashMap<Integer, String> params, String tvId) {
        ConcurrentHashMap<String, String> paramMap = VvParamUtils.buildVvParams("uploadLazyCatVV2", params);

        final String vv2Id = VvMemoryRepository.getVv2IdByTvId(tvId);

        DebugLog.d("PLAY_SDK_VV", "begin to post lazycat vv2 request, vvString");

        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                final PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    model.extraParam(key, value);
                }
                model.t("13");
                model.send();

                // 上传后,要移除该vv相关部分,移除内存数据与SharePreference中数据
                VvMemoryRepository.removeVvId(vv2Id);
                VvSpRepository.removePauseVv(vv2Id);
                VvMemoryRepository.removeVv2Id(tvId);
            }
        }, "LazyCat VV2LogPingback");
    }

    /**
     * Uploads the merged vv string stored for this video and clears its vv id, snapshot, video
     * mapping and stored parameters. It then marks the video as pending and posts vv2 from the
     * same merged parameters.
     */
    private void uploadLazyCatVV(PlayerInfo playerInfo) {
        String videoId = "";

        if (null == playerInfo || null == playerInfo.getVideoInfo()) {
            return;
        }

        videoId = playerInfo.getVideoInfo().getId();

        // 判断是不是 伪懒猫
        boolean isValidLazyCat = VvMemoryRepository.containsLazyCatTvId(videoId);
        if (isValidLazyCat) {
            String tvvid = VvMemoryRepository.getLazyCatVvIdByTvId(videoId);
            if (VvMemoryRepository.containsLazyCatVvId(tvvid)) {
                // 上报已保存的懒猫vv，并清理相关数据
                ConcurrentHashMap<Integer, String> lazyCatVV = VvMemoryRepository.getLazyCatVideoVV(tvvid);
                String vvString = VvParamUtils.joinVvValues("uploadLazyCatVV", lazyCatVV);
                VvUploader.getInstance(PlayerSettings.appContext).uploadVv(PlayerSettings.appContext, vvString);
                VvMemoryRepository.removeVvId(tvvid);
                VvSpRepository.removePauseVv(tvvid);
                VvMemoryRepository.removeLazyCatVvId(videoId);
                VvMemoryRepository.removeLazyCatVideoVV(tvvid);
                // Recording the upload here makes the lazy-cat save paths skip this video id
                // afterwards.
                pendingLazyCatVV.put(videoId, tvvid);
                postLazyCatVV2(lazyCatVV, videoId);
            }
        }
    }

    /**
     * Matches the path without regard to case, in order: ".m3u8" or ".php" first, then ".mp4",
     * then ".pfv". For example, "a.MP4?x=.php" gives "m3u8". An empty path passes the empty
     * string.
     */
    private void reportPlayUrlType(String videoPath) {
        String url = "";
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoPath.toLowerCase().indexOf(".m3u8") > -1 || videoPath.toLowerCase().indexOf(".php") > -1) {
                url = "m3u8";
            } else if (videoPath.toLowerCase().indexOf(".mp4") > -1) {
                url = "mp4";
            } else if (videoPath.toLowerCase().indexOf(".pfv") > -1) {
                url = "pfv";
            } else {
                url = "other";
            }
        }
        putStatisticValue(36, url);
    }

    /**
     * Delegates to VvSpRepository, which holds the pause snapshots saved by saveVVOnPauseData and
     * saveLazyCatVVOnPause.
     */
    @Override
    public void sendPendingVv() {
        VvSpRepository.uploadSavedVvs();
    }

    @Override
    public void setSubtitle(Subtitle subtitleObj) {
        if (null != subtitleObj) {
            putVvIdPair("subtitle", subtitleObj.getType() + "");
        }
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrackObj) {
        if (null != audioTrackObj) {
            putVvIdPair("audio", audioTrackObj.getLanguage() + "");

        }
    }

    /**
     * Slot 19 is set to "1" the first time a type 1 ad is reported and nothing here resets it.
     * Slot 24 is then derived from the same model.
     */
    @Override
    public void onAdStateChanged(AdModel adModel) {
        if (adModel.getAdType() == 1) {
            putStatisticValue(19, "1");
        }

        reportAdType(adModel);

    }

    /**
     * While a buffer is open, the seek flag is left unchanged, so the running buffer ends in the
     * same slot it began in.
     */
    @Override
    public void onSeek(boolean causedByUser) {
        if (causedByUser) {
            if (!bufferCausedByUser) {
                seekCausedBuffer = true;
            }
        } else {
            if (!bufferCausedByUser) {
                DebugLog.v("PLAY_SDK_VV", LOG_TAG, " onSeek, set BufferCauseByUser is false.");
                seekCausedBuffer = false;
            }
        }
    }

    /**
     * true starts a buffer and false ends it. Example: onSeek(true), then onBuffer(true), starts
     * timing slot 54. onBuffer(false) appends the duration there and clears the seek flag. Without
     * a seek, the start goes to slot 55 and also adds 1 to slot 27.
     */
    @Override
    public void onBuffer(boolean causedByUser) {
        if (causedByUser && !seekCausedBuffer) {
            if (null != vvData) {
                vvData.addLongParam(27, 1L);
            }
        }

        if (seekCausedBuffer) {
            if (causedByUser) {
                recordBufferBegin(54, "seekCause");
            } else {
                recordBufferEnd(54, "seekCause");
            }
        } else {
            if (causedByUser) {
                recordBufferBegin(55, "natureCause");
            } else {
                recordBufferEnd(55, "natureCause");
            }
        }

        // Stored after the timers are updated, so onSeek can tell whether a buffer is still open.
        bufferCausedByUser = causedByUser;

        if (!causedByUser) {
            DebugLog.v("PLAY_SDK_VV", LOG_TAG, " onBuffer, set BufferCauseByUser is false.");
            seekCausedBuffer = false;
        }
    }

    /**
     * Only the first start is kept. A repeated start before the end does not reset the timestamp.
     */
    private void recordBufferBegin(int key, String source) {
        Long startTime = bufferStartTimes.get(key);

        if (startTime == null) {
            bufferStartTimes.put(key, System.currentTimeMillis());
            if (DebugLog.isDebug()) {
                DebugLog.i("PLAY_SDK_VV", LOG_TAG, " record buffer begin; source = ", source);
            }
        }
    }

    /**
     * An end with no recorded start is ignored. Otherwise the duration is appended with a trailing
     * comma; for example, a start at 1000 and an end at 1350 append "350,". A stuck pingback is
     * posted and the timer is removed.
     */
    private void recordBufferEnd(int key, String source) {
        Long startTime = bufferStartTimes.get(key);
        if (startTime == null) {
            return;
        }

        final long bufferTime = System.currentTimeMillis() - startTime;
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_VV", LOG_TAG, " record buffer end; buffer time = ", bufferTime,
                    ", source = ", source);
        }

        if (this.vvData != null) {
            this.vvData.appendParam(key, bufferTime + ",");
        }

        // 上报卡顿信息
        postPlayerStuck(startTime, bufferTime);

        // Removing the entry lets the next recordBufferBegin for this slot start a fresh timer.
        bufferStartTimes.delete(key);
    }

    /**
     * Builds the stuck parameters on the calling thread while the record exists. It then sends
     * them as t "8" on the serial queue.
     */
    private void postPlayerStuck(final Long beginTime, final long bufferTs) {
        if (null == vvData) {
            return;
        }

        final ConcurrentHashMap<String, String> paramMap = vvData.buildPlayerStuckParams("player stuck", beginTime, bufferTs);

        DebugLog.d("PLAY_SDK_VV", "begin to post player stuck request string");

        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {

                final PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    model.extraParam(key, value);
                }
                model.t("8");
                model.send();
            }
        }, "PlayerStuckPingback");
    }

    /**
     * Slot 29 gets the milliseconds since requestVPlayDetail. Slot 17 gets the album cid, with
     * negative values clamped to 0, so -1 is written as "0".
     */
    @Override
    public void onVPlayDetailSuccess(PlayerInfo playerInfo) {
        if (startTime > 0) {
            putStatisticValue(29, (System.currentTimeMillis() - startTime) + "");
        }

        putStatisticValue(32, "200");

        int albumCid = PlayerInfoHelper.getAlbumCid(playerInfo) < 0 ? 0
                : PlayerInfoHelper.getAlbumCid(playerInfo);
        putStatisticValue(17, albumCid + "");

        reportAlbumPc(playerInfo);
    }

    /**
     * vv添加专辑pc字段。
     */
    private void reportAlbumPc(PlayerInfo playerInfo) {
        // Writes "1" only when album info exists and its pc is positive. A missing album or a pc
        // of 0 writes "0".
        boolean reportPc = (null != playerInfo && null != playerInfo.getAlbumInfo()
                && playerInfo.getAlbumInfo().getPc() > 0);
        putStatisticValue(42, reportPc ? "1" : "0");
    }

    /**
     * Both conditions must hold: lazy-cat video type 0 and branch type 1. A null config means the
     * mode is off.
     */
    private boolean isLazyCatEnabled(QYPlayerStatisticsConfig statisticsconfig) {
        if (null == statisticsconfig) {
            return false;
        }
        boolean isLazyCatVideo = (statisticsconfig.getLazyCatVideoType() == 0);
        boolean isLazyCatBranch = (statisticsconfig.getLazyCatBranchType() == 1);
        return isLazyCatVideo && isLazyCatBranch;
    }

    /**
     * Slot 30 gets the milliseconds since requestPlayAddress. The URL type and the local-address
     * check follow.
     */
    @Override
    public void onRealPlayAddress(final String videoPath) {
        if (pauseTime > 0) {
            putStatisticValue(30, (System.currentTimeMillis() - this.pauseTime) + "");
        }

        // 上报播放的视频格式
        reportPlayUrlType(videoPath);

        checkLocalAddress(videoPath);
    }

    @Override
    public void requestPlayAddress() {
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrack audioTrackObj,
                             Subtitle subtitleObj, MovieJsonEntity movieEntity, int vType, long startTime, int oType) {
        if (null != bitRateInfo && null != bitRateInfo.getCurrentBitRate()) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            putStatisticValue(26, "" + rate.getRate());
        }

        int albumCid = PlayerInfoHelper.getAlbumCid(playerInfo) < 0 ? 0
                : PlayerInfoHelper.getAlbumCid(playerInfo);
        putStatisticValue(17, albumCid + "");

        // Sets slot 24 to "1", replacing any ad type written earlier. uploadOnEnd may still
        // replace it with "16".
        putStatisticValue(24, "1");
        // 记录当前语言
        if (null != audioTrackObj) {
            putVvIdPair("audio", audioTrackObj.getLanguage() + "");

            if (audioTrackObj.getType() == 1) {
                // 设置配音
                putVvIdPair("duby", 1 + "");
            }
        }

        if (null != subtitleObj) {
            putVvIdPair("subtitle", subtitleObj.getType() + "");
        }

        reportAlbumPc(playerInfo);

        reportPlayType(playerInfo, vType, oType);

        fillPrType(movieEntity);

        // 上报播放开始
        if (null != this.vvData) {
            // The play-start pingback uses the startTime argument, not the field of the same name.
            postPlayStart(vvData, startTime);
        }
    }

    /**
     * vv添加prtype字段。
     */
    private void fillPrType(MovieJsonEntity movieEntity) {
        // Sets prtype inside the JSON in slot 83 and keeps the other keys. When the existing text
        // does not parse, it starts from an empty object and the old content is replaced. A null
        // or empty prType is stored as "".
        if (null == this.vvData || null == movieEntity) {
            return;
        }

        String prType = movieEntity.getPrType();
        if (TextUtils.isEmpty(prType)) {
            prType = "";
        }

        String exInfo = vvData.getParam(83);

        JSONObject json = new JSONObject();

        if (!TextUtils.isEmpty(exInfo)) {
            try {
                json = new JSONObject(exInfo);
            } catch (JSONException e) {
                DebugLog.d(LOG_TAG, "PLAY_SDK_VV", "JsonObject init error");
            }
        }

        try {
            json.put("prtype", prType);
        } catch (JSONException e) {
            DebugLog.d(LOG_TAG, "PLAY_SDK_VV", "JsonObject put error");
        }

        vvData.putParamIfNotEmpty(83, json.toString());
    }

    /**
     * The parameters are taken from the collector right away. The job then sends them with pt set
     * to the given time and t set to "1".
     */
    private void postPlayStart(VvStatsCollector vvCollector, final long currentTime) {
        final ConcurrentHashMap<String, String> params = vvCollector.getStartParams("playstart");

        DebugLog.d("PLAY_SDK_VV", "begin to post play start log");
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {

                final PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    model.extraParam(key, value);
                }

                model.extra("pt", "" + currentTime);
                model.t("1");
                model.send();
            }
        }, "playstart");
    }

    @Override
    public void putStatisticValue(int key, String value) {
        // Values arriving while no record is active are dropped.
        if (!isVVKeyValid(key) || null == this.vvData) {
            return;
        }

        this.vvData.putParamIfNotEmpty(key, value);

        if (DebugLog.isDebug()) {
            String printValue = String.format("%s key = %d, value = %s", LOG_TAG, key, value);
            DebugLog.v("PLAY_SDK_VV", printValue);
        }
    }

    private boolean isVVKeyValid(int key) {
        boolean valid = true;

        return valid;
    }

    /**
     * Writes each entry. Slot 61 is merged as JSON while a record is active, and every other slot
     * goes through putStatisticValue.
     */
    @Override
    public void putStatisticArray(SparseArray<String> statArray) {
        if (statArray == null) {
            return;
        }

        final int length = statArray.size();

        for (int i = 0; i < length; i++) {
            final int key = statArray.keyAt(i);
            final String value = statArray.valueAt(i);

            if (key == 61 && vvData != null) {
                this.vvData.mergeJsonParam(key, value);
            } else {
                putStatisticValue(key, value);
            }

        }
    }

    /**
     * Named pairs such as subtitle and audio go here. Like the numbered slots, they are dropped
     * when no record is active.
     */
    @Override
    public void putVvIdPair(String key, String value) {
        if (this.vvData != null) {
            this.vvData.putExtra(key, value);
        }
    }

    /**
     * The parameters and vv2 id are captured before the job is posted, so clearing vvData in
     * uploadOnEnd does not affect it. After sending t "13", the job removes that id from memory
     * and shared preferences.
     */
    private void postVV2(VvStatsCollector vvCollector) {
        final ConcurrentHashMap<String, String> params = vvCollector.buildVv2Params("uploadVV2");

        final String vvId = vvCollector.getVv2Id();

        DebugLog.d("PLAY_SDK_VV", "begin to post vv2 request, vvString");

        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {

                final PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    model.extraParam(key, value);
                }
                model.t("13");
                model.send();

                // vv2 上传后,自己根据Id清理数据
                VvMemoryRepository.removeVvId(vvId);
                VvSpRepository.removePauseVv(vvId);
            }
        }, "VV2LogPingback");
    }

    /**
     * Adds slot 43 of the end record into the stored one and returns the stored map. For example,
     * "120" and "30" give "150". When either value does not parse, the stored value is kept.
     */
    private ConcurrentHashMap<Integer, String> mergeVVDuration(ConcurrentHashMap<Integer, String> startParams,
                                 final ConcurrentHashMap<Integer, String> endParams) {
        Integer key = 43;
        String endPlayTime = endParams.get(key);
        String startPlayTime = startParams.get(key);
        String bufferTime = startPlayTime;
        try {
            bufferTime = Long.parseLong(endPlayTime) + Long.parseLong(startPlayTime)
                    + "";
        } catch (NumberFormatException e) {
            // 无法解析时保留原值
        }
        startParams.put(key, bufferTime);
        return startParams;
    }

    /**
     * A null config disables both the pause save and the upload in uploadOnEnd.
     */
    @Override
    public void setConfig(QYPlayerStatisticsConfig config) {
        statisticsConfig = config;
    }

    private final String LOG_TAG = "{VVController}";

}
