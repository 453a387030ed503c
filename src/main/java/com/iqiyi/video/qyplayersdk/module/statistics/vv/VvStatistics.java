/*
 * Declares the VV statistics contract: lifecycle callbacks from the request phase through playback
 * to pause, stop and end, plus setters and getters for single statistic values keyed by integer or
 * string. VvDecorator implements it by forwarding to another implementation, and its type-coded
 * event dispatch calls most of these methods.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;

import org.teldetix.video.mode.PlayData;

public interface VvStatistics {
    /**
     * VvDecorator returns an empty string instead of calling this when it has no delegate.
     */
    String getStatisticValue(int key);

    /**
     * Called through VvDecorator's type-2200 handling only for keys above zero, and after the
     * array variant has been applied.
     */
    void putStatisticValue(int key, String value);

    void putStatisticArray(SparseArray<String> array);

    void onAdStateChanged(AdModel adModel);

    void onBeginPlay(boolean shouldPlay, DeviceIdAdapter deviceIdAdapter, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo);

    void onVPlayDetailSuccess(PlayerInfo playerInfo);

    void onPrepared(PlayerInfo playerInfo, int hasNext, int videoIndex);

    void saveOnPause(PlayerInfo playerInfo, long currentPosition, long realPlayDuration);

    void onLazyCatPlay(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, QYPlayerStatisticsConfig config);

    void uploadOnEnd(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, QYPlayerStatisticsConfig config, boolean autoSniff, ExtraInfoListener listener);

    void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrack audioTrack, Subtitle subtitle, MovieJsonEntity movieJsonEntity, int elapsedTime, long rawDuration, int index);

    void setConfig(QYPlayerStatisticsConfig config);

    void setAudioTrack(AudioTrack audioTrack);

    void setSubtitle(Subtitle subtitle);

    void onRealPlayAddress(String playAddress);

    /**
     * dispatchEvent reaches none of putVvIdPair, setAudioTrack, setSubtitle or setConfig, so these
     * are only ever called directly.
     */
    void putVvIdPair(String tvId, String ctxId);

    void onSeek(boolean seeking);

    String getStringValue(String key);

    void saveOnStop(PlayerInfo playerInfo, long currentPosition, long realPlayDuration, QYPlayerStatisticsConfig config);

    void onBuffer(boolean buffering);

    void requestVPlayDetail();

    void requestPlayAddress();

    void sendPendingVv();

    /**
     * VvDecorator forwards release without logging and without clearing its delegate.
     */
    void release();
}
