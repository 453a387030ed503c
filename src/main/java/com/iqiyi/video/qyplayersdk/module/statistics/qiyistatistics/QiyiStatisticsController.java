/*
 * Turns player statistics events into calls on QiYIStatisticsImpl: type 100 flushes saved records,
 * 200 starts a play, 2300 reports its end and 1400 saves it on pause. The begin event reads the
 * upload flag from the config for each play, and the end and pause events then follow it. The impl
 * is created lazily by the flush or begin path, so an end or pause event that comes before either
 * of them does nothing.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.playback.control.AdStateListener;
import com.iqiyi.video.qyplayersdk.stats.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.stats.event.StatisticsEvent;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 奇艺统计控制类，在不同的生命周期上报奇艺统计
 */

public class QiyiStatisticsController implements AdStateListener {

    private QiYIStatisticsImpl statisticsImpl;
    private Context context;
    /**
     * Replaced through setConfig; it is read only when a play begins.
     */
    private QYPlayerStatisticsConfig config = QYPlayerStatisticsConfig.getDefault();
    /**
     * True until the first begin event reads the config; it then holds that play's decision.
     */
    private boolean needUpload = true;

    public QiyiStatisticsController(Context context) {
        this.context = context;
    }

    public void setConfig(QYPlayerStatisticsConfig config) {
        this.config = config;
    }

    /**
     * realDuration is in milliseconds, since the impl divides it by 1000 when logging and storing
     * seconds.
     */
    public void onEndPlayVideo(PlayerInfo playerInfo, long realDuration) {
        // 如果不需要上报，直接返回
        if (!needUpload) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "doesn't need upload qiyiStatistics onEndPlayVideo.");
            return;
        }

        String tvId = PlayerInfoHelper.getVideoId(playerInfo);
        String albumId  = PlayerInfoHelper.getAlbumId(playerInfo);
        String cId = PlayerInfoHelper.getAlbumCid(playerInfo) + "";
        DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "notify qiyistatistics play video finish. realPlayDuration=", realDuration);
        if (statisticsImpl != null) {
            statisticsImpl.sendStatistics(albumId, tvId, cId, realDuration);
        }
    }

    @Override
    public void onAdStateChanged(StatisticsEvent statisticsEvent) {
        // Event types not listed here are ignored. Each cast depends on the event's type code
        // matching its subclass.
        switch (statisticsEvent.getType()) {
            case 100:
                sendUnsentStatistics();
                break;
            case 200:
                BeginPlayVideoStatisticsEvent beginPlayEvent = (BeginPlayVideoStatisticsEvent) statisticsEvent;
                onBeginPlayVideo(beginPlayEvent.getPlayerInfo());
                break;
            case 2300:
                EndPlayVideoStatisticsEvent endPlayEvent = (EndPlayVideoStatisticsEvent) statisticsEvent;
                onEndPlayVideo(endPlayEvent.getPlayerInfo(), endPlayEvent.getRealPlayDuration());
                break;
            case 1400:
                ActivityPauseStatisticsEvent activityPauseEvent = (ActivityPauseStatisticsEvent) statisticsEvent;
                onActivityPause(activityPauseEvent.getPlayerInfo(), activityPauseEvent.getRealPlayDuration());
                break;
        }
    }

    /**
     * Creates the impl if needed, so saved records can be flushed before any play begins.
     */
    public void sendUnsentStatistics() {
        if (statisticsImpl == null) {
            statisticsImpl = new QiYIStatisticsImpl(context);
        }
        DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "send not yet upload statistics.");
        statisticsImpl.flushSavedData();
    }

    /**
     * Reads the upload flag again for each play and creates a new play id through startPlay.
     */
    public void onBeginPlayVideo(@NonNull PlayerInfo playerInfo) {
        needUpload = config.isNeedUploadQiyi();
        if (!needUpload) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "doesn't need upload qiyiStatistics onBeginPlayVideo.");
            return;
        }
        String tvId = PlayerInfoHelper.getVideoId(playerInfo);
        String albumId  = PlayerInfoHelper.getAlbumId(playerInfo);
        String cId = PlayerInfoHelper.getAlbumCid(playerInfo) + "";
        DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "notify qiyistatistics begin play video.");
        if (statisticsImpl == null) {
            statisticsImpl = new QiYIStatisticsImpl(context);
        }
        statisticsImpl.startPlay(albumId, tvId, cId);
    }

    /**
     * Persists the play for a later flush instead of reporting it now; nothing happens if no play
     * has begun.
     */
    public void onActivityPause(PlayerInfo playerInfo, long realDuration) {
        if (!needUpload) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "doesn't need save qiyiStatistics onActivityPause.");
            return;
        }

        String tvId = PlayerInfoHelper.getVideoId(playerInfo);
        String albumId  = PlayerInfoHelper.getAlbumId(playerInfo);
        String cId = PlayerInfoHelper.getAlbumCid(playerInfo) + "";

        if (statisticsImpl != null) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "save qiyistatistics data because of Activity Pause. realPlayDuration=", realDuration);
            statisticsImpl.saveUnsent(albumId, tvId, cId, realDuration);
        }
    }
}
