/*
 * Gives read access to the current player's state for helpers such as PlayDurationRecord. That
 * class uses it for the scheduler that posts its per-minute task, the play record listener, the
 * statistics config, the audio track, the video info and the render effect. It also exposes
 * position, duration, video size, bitrate, subtitle, movie data, device and passport adapters, ad
 * status and the tvId. PlayDurationRecord caches the scheduler, listener and config it obtains, so
 * it does not see later changes behind those getters.
 */
package com.iqiyi.video.qyplayersdk.playback.control;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderEffect;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;

public interface PlayerInfoProvider {
    MainThreadScheduler getPlayer();

    AudioTrack getAudioTrack();

    DebugStatistics getVideoSource();

    MovieJsonEntity getMovieInfo();

    QYVideoInfo getVideoInfo();

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    long getDuration();

    PlayerInfo getPlayerInfo();

    IPlayRecordTimeListener getPlayRecordTimeListener();

    ExtraInfoListener getPlaybackInfo();

    QYPlayerStatisticsConfig getStatisticsConfig();

    Subtitle getSubtitle();

    RenderEffect getPlayState();

    BitRateInfo getBitRateInfo();

    DeviceIdAdapter getAdapter();

    int getVideoIndex();

    boolean isPlayingAd();

    String getTvId();

    IPassportAdapter getPassportAdapter();
}
