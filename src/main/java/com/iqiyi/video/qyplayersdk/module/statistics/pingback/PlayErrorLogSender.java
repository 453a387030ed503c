/*
 * Decides at the end of each playback whether to upload a detailed play-failure log, then builds
 * and sends it. onVvStart records the start time and setSessionId stores the latest error key.
 * onPlayEnd picks the error code, applies the configured sampling and filters, then clears the
 * state. The log is a text block of versions, timings, source info and buffered logs, sent with
 * identifying fields as a PLAY_ERROR pingback.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerBuildInfo;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayErrorLogSender {

    /**
     * Key of the last reported error, or empty once a playback ends or a new one starts without a
     * matching key.
     */
    private String currentSessionId;
    /**
     * Wall-clock start of the current playback in milliseconds; 0 means no playback is being
     * tracked.
     */
    private long vvStartTime = 0;

    /**
     * Puma日志上传开关
     */
    String sendPumaLogKey = "SP_KEY_PLAY_FAIL_SEND_PUMA_LOG";

    /**
     * Compares the stored key with the key of a default error whose details are set to 900400, so
     * only that one error key survives onVvStart.
     */
    private boolean isSessionMatch() {
        PlayerErrorV2 playerError = PlayerErrorV2.createDefault();
        playerError.setDetails(String.valueOf(900400));
        return currentSessionId != null && currentSessionId.equals(playerError.buildKey());
    }

    public void onVvStart() {
        vvStartTime = System.currentTimeMillis();
        if (!isSessionMatch()) {
            currentSessionId = "";
        }
    }

    /**
     * Any positive stored value turns the core player log on; a missing or non-positive value
     * turns it off.
     */
    private boolean isSendPumaLogEnabled(Context context) {
        int sendPumaLog = SharedPreferencesFactory.get(context, sendPumaLogKey, 0);
        return sendPumaLog > 0;
    }

    public void setSessionId(String sessionId) {
        currentSessionId = sessionId;
    }

    private void sendErrorLog(PlayerInfo playerInfo, boolean isMovieStarted, long startTime, long endTime, long sdkCost, String playErrorCode) {
        if (playerInfo == null) {
            return;
        }
        String aid = PlayerInfoHelper.getAlbumId(playerInfo);
        String tvid = PlayerInfoHelper.getVideoId(playerInfo);
        String cid = "" + PlayerInfoHelper.getAlbumCid(playerInfo);

        String fromType = "";
        String fromSubType = "";
        String cardInfo = "";
        PlayerStatistics ps = PlayerInfoHelper.getPlayerStatistics(playerInfo);
        if (ps != null) {
            fromType = "" + ps.getFromType();
            fromSubType = "" + ps.getFromSubType();
            cardInfo = "" + ps.getCardInfo();
        }

        // playCost is the wall time in milliseconds from onVvStart to onPlayEnd, so a start at
        // 1000 and an end at 7500 gives 6500.
        long playCost = endTime - startTime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String beginTime = simpleDateFormat.format(new Date(startTime));
        String finishTime = simpleDateFormat.format(new Date(endTime));
        boolean needSendPumaLog = isSendPumaLogEnabled(QyContext.getAppContext());

        StringBuffer sb = new StringBuffer();
        sb.append("\n-------------LOG BEGIN-------------\n");
        sb.append("[grayVersion]");
        sb.append(PlayerBuildInfo.grayVersion);
        sb.append("\n");
        sb.append("[pumaVersion]");
        sb.append(PumaPlayerDecorator.getPlayerVersion());
        sb.append("\n");
        sb.append("[sendPumaLog]");
        sb.append(needSendPumaLog);
        sb.append("\n");
        sb.append("[movieStarted]");
        sb.append(isMovieStarted);
        sb.append("\n");
        sb.append("[errorCode]");
        sb.append(playErrorCode);
        sb.append("\n");
        sb.append("[beginTime]");
        sb.append(beginTime);
        sb.append("\n");
        sb.append("[endTime]");
        sb.append(finishTime);
        sb.append("\n");
        sb.append("[playCost]");
        sb.append(playCost + "");
        sb.append("\n");
        sb.append("[sdkCost]");
        sb.append(sdkCost + "");
        sb.append("\n");
        sb.append("[fromType]");
        sb.append(fromType);
        sb.append("\n");
        sb.append("[fromSubType]");
        sb.append(fromSubType);
        sb.append("\n");
        sb.append("[tvId]");
        sb.append(tvid);
        sb.append("\n");
        sb.append("[cId]");
        sb.append(cid);
        sb.append("\n");
        sb.append("-------------sdk log-------------\n");
        sb.append(DebugLog.playerBuffer.toString());
        sb.append("\n\n");
        // The core player log is appended only when the switch is on, and the [sendPumaLog] line
        // records which case applied.
        if (needSendPumaLog) {
            sb.append("-------------puma log-------------\n");
            sb.append(PumaPlayerDecorator.getPlayerLog());
            sb.append("\n\n");
        }
        sb.append("-------------LOG END-------------\n\n");
        String deviceOs = DeviceUtil2.getAndroidVersion();
        // The album id and the card info travel only in these parameters, not in the text block.
        HashMap<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("ec", playErrorCode);
        pingbackParams.put("errdt", sb.toString());
        pingbackParams.put("c1", cid);
        pingbackParams.put("aid", aid);
        pingbackParams.put("qpid", tvid);
        pingbackParams.put("os", deviceOs);
        pingbackParams.put("f_t", fromType);
        pingbackParams.put("f_s_t", fromSubType);
        pingbackParams.put("c_info", cardInfo);

        PingbackController2.getAdapter().dispatch(AbstractPingbackAdapter.PingbackUrlType.PLAY_ERROR, pingbackParams);
    }

    public void onPlayEnd(PlayerInfo playerInfo, boolean isMovieStarted, long sdkCost, String codeFromSdk, QYPlayerStatisticsConfig statisticsConfig) {
        // With no recorded start there is nothing to report, and this includes a repeated end call
        // after the state was already cleared.
        if (vvStartTime == 0) {
            currentSessionId = "";
            return;
        }

        if (statisticsConfig != null && statisticsConfig.isNeedUploadVV()) {
            // A stored error key wins over the code passed by the SDK. With an empty key, the SDK
            // code is used.
            String finalCode = StringUtils.isEmpty(currentSessionId) ? codeFromSdk : currentSessionId;

            reportIfSampled(playerInfo, isMovieStarted, vvStartTime, System.currentTimeMillis(), sdkCost, finalCode);
        }
        // Cleared whether or not a report was attempted, so each start yields at most one report.
        vvStartTime = 0;
        currentSessionId = "";
    }

    private void reportIfSampled(PlayerInfo playerInfo, boolean isMovieStarted, long startTime, long endTime, long sdkCost, String playErrorCode) {
        // Sampling gates both paths below, so a configured error code alone is not enough to send.
        if (!isSampledPlayFail(QyContext.getAppContext())) {
            return;
        }
        if (isErrorCodeNeedLog(QyContext.getAppContext(), playErrorCode)) {
            sendErrorLog(playerInfo, isMovieStarted, startTime, endTime, sdkCost, playErrorCode);
            return;
        }
        // Otherwise only playbacks that never started and ended with code "0" or "-101-1-" are
        // logged, and only if they took longer than the time threshold.
        if (!isMovieStarted && ("0".equals(playErrorCode) || "-101-1-".equals(playErrorCode))) {
            if (isOverFailTime(QyContext.getAppContext(), endTime - startTime)) {
                sendErrorLog(playerInfo, isMovieStarted, startTime, endTime, sdkCost, playErrorCode);
                return;
            }
        }
    }

    /**
     * Returns true with a chance of 1 in the configured rate, so rate 50 gives a 1-in-50 chance. A
     * missing or non-positive rate never samples.
     */
    public static boolean isSampledPlayFail(Context context) {
        int rang = SharedPreferencesFactory.get(context, "SP_KEY_PLAY_FAIL_SAMPLE_RATE", -1);
        if (rang <= 0) {
            return false;
        }
        return (new Random().nextInt(rang)) == 0;
    }

    /**
     * The stored value is a comma-separated list of prefixes, so the list "A1,B2" matches the code
     * "A1-3". Empty entries are skipped, and an empty code or list matches nothing.
     */
    private boolean isErrorCodeNeedLog(Context context, String errorCode) {
        if (StringUtils.isEmpty(errorCode)) {
            return false;
        }
        String codes = SharedPreferencesFactory.get(context, "SP_KEY_ERROR_CODES_NEED_SEND_LOG", "");
        if (StringUtils.isEmpty(codes)) {
            return false;
        }
        String[] codeList = codes.split(",");
        if (codeList.length > 0) {
            for (String code : codeList) {
                if (!StringUtils.isEmpty(code)) {
                    if (errorCode.startsWith(code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The threshold is stored in seconds, so 8 means a playback must take more than 8000 ms. A
     * missing or non-positive value never matches.
     */
    private boolean isOverFailTime(Context context, long playCost) {
        long thresholdTime = SharedPreferencesFactory.get(context, "SP_KEY_PLAY_FAIL_TIME_THRESHOLD", -1);
        if (thresholdTime <= 0) {
            return false;
        }
        return playCost > thresholdTime * 1000;
    }
}
