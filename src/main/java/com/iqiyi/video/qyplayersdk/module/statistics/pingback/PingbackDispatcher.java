/*
 * Receives playback statistics events and player callbacks and passes them on to the start-time,
 * stall, error and play-error-log helpers, each of which it creates and owns. A begin-play event
 * starts timing and clears per-play state, and an update event may report start time early. An
 * end-play event lets each helper decide whether to report. Errors and stall times arrive through
 * separate public methods between start and end, and the static debug-log builder is shared by the
 * helpers that attach logs to their reports.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.playback.control.AdStateListener;
import com.iqiyi.video.qyplayersdk.stats.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.util.PlayErrorCodeParser;

import org.teldetix.video.data.PlayerErrorV2;
import org.velreren.android.corejar.debug.DebugLog;

public class PingbackDispatcher implements AdStateListener {

    private StartTimePingbackController startTimeController;
    private ErrorPingbackController errorController;
    private CatonPingbackController catonController;
    private PlayErrorLogSender playErrorController;

    public PingbackDispatcher() {
        startTimeController = new StartTimePingbackController();
        errorController = new ErrorPingbackController();
        catonController = new CatonPingbackController();
        playErrorController = new PlayErrorLogSender();
    }

    @Override
    public void onAdStateChanged(StatisticsEvent param) {
        // Event types other than these three are ignored. Each case casts to the event class its
        // helper needs, so a type paired with another class would throw ClassCastException.
        switch (param.getType()) {
            case 200:
                dispatchPlayerInfo((BeginPlayVideoStatisticsEvent) param);
                break;
            case 2200:
                dispatchStartTimeEvent((UpdateVVStatisticsEvent) param);
                break;
            case 2300:
                EndPlayVideoStatisticsEvent endPlayVideoStatisticsEvent = (EndPlayVideoStatisticsEvent) param;
                dispatchPlayerStop(endPlayVideoStatisticsEvent.getPlayerInfo(), endPlayVideoStatisticsEvent.isMovieStarted(),
                        endPlayVideoStatisticsEvent.getSdkCostMillis(), endPlayVideoStatisticsEvent.getErrorCode(),
                        endPlayVideoStatisticsEvent.getStatisticsConfig());
                break;
        }
    }

    private void dispatchStartTimeEvent(UpdateVVStatisticsEvent updateVVStatisticsEvent) {
        startTimeController.onPlayerEvent(updateVVStatisticsEvent);
    }

    private void dispatchPlayerStop(PlayerInfo playerInfo, boolean isSuccess, long sdkCostMillis, String errorCode, QYPlayerStatisticsConfig statisticsConfig) {
        // The start-time helper and the log sender both clear their per-play state during these
        // calls, so a second stop without a new start reports nothing from them.
        startTimeController.onPlayerStop(playerInfo, isSuccess);
        catonController.reportIfNeeded(playerInfo);
        playErrorController.onPlayEnd(playerInfo, isSuccess, sdkCostMillis, errorCode, statisticsConfig);
    }

    private void dispatchPlayerInfo(BeginPlayVideoStatisticsEvent beginPlayVideoStatisticsEvent) {
        PlayerStatistics playerStatistics = null;
        // Statistics come from the play data when it is present and otherwise from the player
        // info. With neither, both source fields stay empty strings.
        if (beginPlayVideoStatisticsEvent.getPlayData() != null) {
            playerStatistics = beginPlayVideoStatisticsEvent.getPlayData().getPlayerStatistics();
        } else if (beginPlayVideoStatisticsEvent.getPlayerInfo() != null) {
            playerStatistics = PlayerInfoHelper.getPlayerStatistics(beginPlayVideoStatisticsEvent.getPlayerInfo());
        }

        String fromType = "";
        String fromSubType = "";
        if (playerStatistics != null) {
            fromType = "" + playerStatistics.getFromType();
            fromSubType = "" + playerStatistics.getFromSubType();
        }

        startTimeController.onPlayStart(fromType, fromSubType);
        catonController.reset();
        playErrorController.onVvStart();
    }

    public void onError(PlayerErrorV2 error) {
        if (error == null) {
            return;
        }

        // Only errors whose key parses to 0 count toward the error threshold, but every non-null
        // error's key is stored as the session id, which the log sender later prefers over the
        // SDK's own error code.
        if (PlayErrorCodeParser.parseErrorCode(error.buildKey()) == 0) {
            errorController.onError(error);
        }

        playErrorController.setSessionId(error.buildKey());
    }

    public void onCatonTime(long time) {
        catonController.onCatonDetected(time);
    }

    /**
     * Joins the core player version, its log and the SDK's buffered debug log into one text block,
     * which the stall, error and start-time reports attach.
     */
    public static String buildDebugLog() {
        return new StringBuffer()
                .append("version:").append(PumaPlayerDecorator.getPlayerVersion()).append("\n\n")
                .append("-------------puma log------------\n").append(PumaPlayerDecorator.getPlayerLog()).append("\n\n")
                .append("-------------sdk log-------------\n").append(DebugLog.playerBuffer.toString()).toString();
    }
}
