/*
 * Routes player statistics events to the IR channel through an HvtStatisticsReporter. One event
 * type resends cached end data. The begin event decides whether uploading is allowed and starts
 * the video. End and pause events send or save end data. The decision is made only at begin and
 * kept in needUpload, so end and pause follow the latest begin. The reporter is created at the
 * first allowed begin and reused afterwards.
 */
package com.iqiyi.video.qyplayersdk.statistics.ir;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.playback.control.AdStateListener;
import com.iqiyi.video.qyplayersdk.stats.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.statistics.IResearchSwitchHelper;

public class IRStatisticsController implements AdStateListener{

    /**
     * Stored as the application context, so the controller holds no reference to the caller's
     * activity.
     */
    private Context context;
    /**
     * Read only by isUploadAllowed, so a config passed to setStatisticsConfig takes effect at the
     * next begin event.
     */
    private QYPlayerStatisticsConfig statisticsConfig = QYPlayerStatisticsConfig.getDefault();
    /**
     * Null until the first begin event that passes isUploadAllowed; end and pause events do
     * nothing while it is null.
     */
    private HvtStatisticsReporter sender;
    /**
     * Starts true, so an end or pause event before any begin passes this check but still stops at
     * the null sender.
     */
    private boolean needUpload = true;    // 是否上传IR统计数据，业务层审计和IR开关都满足的时候才能发送IR数据

    public IRStatisticsController(Context context) {
        this.context = context.getApplicationContext();
    }

    private void sendUnuploadedData() {
        DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "send not yet upload IR statistics.");
        // A new reporter rather than sender, so cached data is resent even before any begin event
        // and whatever needUpload holds.
        HvtStatisticsReporter statisticsSender = new HvtStatisticsReporter(context);
        statisticsSender.resendCachedEndData();
    }

    public void setStatisticsConfig(QYPlayerStatisticsConfig config) {
        this.statisticsConfig = config;
    }

    @Override
    public void onAdStateChanged(StatisticsEvent event) {
        // Each handled type casts the event to its matching event class before reading fields;
        // unlisted types are ignored.
        switch (event.getType()) {
            case 100:
                sendUnuploadedData();
                break;
            case 200:
                // 创建统计模块
                BeginPlayVideoStatisticsEvent beginPlayEvent = (BeginPlayVideoStatisticsEvent) event;
                onBeginPlayVideo(beginPlayEvent.getPlayerInfo(), beginPlayEvent.getStartTime());
                break;
            case 2300:
                EndPlayVideoStatisticsEvent endPlayEvent = (EndPlayVideoStatisticsEvent) event;
                onEndPlayVideo(endPlayEvent.getPlayerInfo(), endPlayEvent.getCurrentPosition(), endPlayEvent.getDuration(), endPlayEvent.getRealPlayDuration());
                break;
            case 1400:
                ActivityPauseStatisticsEvent pauseEvent = (ActivityPauseStatisticsEvent) event;
                onActivityPause(pauseEvent.getPlayerInfo(), pauseEvent.getCurrentPosition(), pauseEvent.getDuration(), pauseEvent.getRealPlayDuration());
                break;
            default:
                break;
        }
    }

    /**
     * 处理影片结束事件，发送走ir通道的结束事件数据
     */
    private void onEndPlayVideo(PlayerInfo playerInfo, long currentPosition, long totleDuration, long realPlayDuration){
        if (!needUpload) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "doesn't need upload IRStatistics onEndPlayVideo.");
            return;
        }
        String videoId = PlayerInfoHelper.getVideoId(playerInfo);
        // The end options are built from this event's position and durations, and that same object
        // is what gets sent.
        if (sender != null) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "send IRStatistics on endPlayVideo Event. realPlayDuration=", realPlayDuration);
            // step1. generate data;
            JSONObject endCacheObject = sender.generateEndOptions(videoId, currentPosition, realPlayDuration, totleDuration);
            // step2. send end data.
            sender.sendEndData(endCacheObject);
        }
    }

    /**
     * 处理影片播放事件，发送走ir通道的开始事件数据
     */
    private void onBeginPlayVideo(PlayerInfo playerInfo, long startTime){
        // Recomputed on every begin, so turning the switch or config off between videos also stops
        // that video's end and pause handling.
        needUpload = isUploadAllowed();
        if (!needUpload) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "doesn't need upload IRStatistics onBeginPlayVideo.");
            return;
        }
        String videoId = PlayerInfoHelper.getVideoId(playerInfo);
        if (sender == null) {
            sender = new HvtStatisticsReporter(context);
        }
        DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "IRStatistics handle beginPlayVideo event.");
        // Initialises the video in the agent with a new upId before its start data is sent.
        sender.startVideo(videoId, startTime);
        sender.sendStartData(videoId, startTime);
    }

    /**
     * 是否需要上传IR数据
     */
    private boolean isUploadAllowed(){
        // Both must hold: the business config flag and the HVT switch for this context.
        return statisticsConfig.isNeedUploadIR() && IResearchSwitchHelper.isOpenForHVT(context);
    }

    /**
     * 处理退到后台事件，保存走ir通道的数据
     */
    private void onActivityPause(PlayerInfo playerInfo, long currentPosition, long totalDuration, long realPlayDuration){
        if (!needUpload) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "doesn't need save IRStatistics onActivityPause.");
            return;
        }
        String videoId = PlayerInfoHelper.getVideoId(playerInfo);
        if (sender != null) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "save IRStatistics on ActivityPause event. realPlayDuration=", realPlayDuration);
            // Pause saves end data through the reporter instead of sending it.
            sender.saveEndData(videoId, currentPosition, realPlayDuration, totalDuration);
        }
    }
}
