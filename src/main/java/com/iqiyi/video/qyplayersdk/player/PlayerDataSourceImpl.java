/*
 * Exposes a QYMediaPlayer's playback data to the playback control layer through
 * PlayerInfoProvider, with each getter delegating to one player method. Only the movie info,
 * record time listener, statistics config and ad showing getters check for a null player, and the
 * rest assume one was given. The scheduler is built from the player on first request and cached.
 * getVideoIndex reads the decoder runtime status from the DLController singleton instead of the
 * player.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderEffect;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.playback.control.ExtraInfoListener;
import com.iqiyi.video.qyplayersdk.playback.control.PlayerInfoProvider;

import org.velreren.android.coreplayer.bigcore.DLController;

public class PlayerDataSourceImpl implements PlayerInfoProvider {
    /**
     * Set once in the constructor and never replaced.
     */
    private QYMediaPlayer player;
    /**
     * Filled by getPlayer() on its first call and reused after that.
     */
    private TaskScheduler scheduler;

    public PlayerDataSourceImpl(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public TaskScheduler getPlayer() {
        // Created on the first call and returned unchanged afterwards.
        if (scheduler == null) {
            scheduler = player.createPlayDataCallback();
        }
        return scheduler;
    }

    @Override
    public AudioTrack getAudioTrack() {
        return player.getCurrentAudioTrack();
    }

    @Override
    public DebugStatistics getVideoSource() {
        return player.getEventDispatcher();
    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        return player != null ? player.getMovieEntity() : null;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }

    @Override
    public int getVideoWidth() {
        return player.getDecodeMode();
    }

    @Override
    public int getVideoHeight() {
        return player.getCoreType();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public IPlayRecordTimeListener getPlayRecordTimeListener() {
        // Null when there is no player.
        return player != null ? player.getRecordTimeListener() : null;
    }

    @Override
    public ExtraInfoListener getPlaybackInfo() {
        return player.getPlayInfoListener();
    }

    @Override
    public QYPlayerStatisticsConfig getStatisticsConfig() {
        // Returns the player's getStatisticsConfig2() result, or null when there is no player.
        return player != null ? player.getStatisticsConfig2() : null;
    }

    @Override
    public Subtitle getSubtitle() {
        return player.getCurrentSubtitle();
    }

    @Override
    public RenderEffect getPlayState() {
        return player.getVideoDetail();
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        return player.getBitRate();
    }

    @Override
    public DeviceIdAdapter getAdapter() {
        return player.getAdapter();
    }

    @Override
    public int getVideoIndex() {
        // Reads the system core reason field from the codec runtime status, so the result does not
        // depend on this player instance.
        return DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason;
    }

    @Override
    public boolean isPlayingAd() {
        // False when the player is null, and otherwise the player's own ad showing flag.
        return player != null ? player.isAdShowing() : false;
    }

    @Override
    public String getTvId() {
        // The value returned is the player's session id.
        return player.getSessionId();
    }

    @Override
    public IPassportAdapter getPassportAdapter() {
        return player.getPassportAdapter();
    }
}
