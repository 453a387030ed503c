package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public interface PlayerApi
{

    /**
     * Set the auto play flag.
     * @param auto_play
     */
    void setAutoPlay(boolean auto_play);

    /**
     * Returns a property string from the core for the given message type and parameter.
     */
    String queryProperty(int msg_type, String msg_param);

    void setAudioTrack(AudioTrack audioTrack);

    void setSubtitle(Subtitle str);

    AudioTrack getAudioTrack();

    AudioTrack getAudioTrackAt(int index);

    VideoWaterMarkInfo getWaterMarkInfo();

    /**
     * Position is in milliseconds.
     */
    void seekTo2(int ms);

    MovieJsonEntity getMovieInfo();

    AudioTrackInfo getAudioTrackInfo();

    /**
     * Returns the same top and bottom margin pair that setFullScreenTopBottomMargin applies to the
     * full-screen surface layout.
     */
    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

    SubtitleInfo getSubtitleInfo();

    boolean isPaused();

    void start2();

    void pause2();

    boolean isBuffering();

    /**
     * Position in milliseconds; getDuration2 returns a long so long videos do not overflow.
     */
    int getCurrentPosition2();

    boolean isPrepared();

    long getDuration2();

    void stop2();

    void release2();

    List<PlayerRate> getPlayerRates();

    /**
     * Returns the rate json.
     */
    JSONArray getRateJson();

    boolean isMuted();

    /**
     * Set top & bottom margin for full-screen SurfaceView layout.
     * @param params
     */
    void setFullScreenTopBottomMargin(Pair<Integer, Integer> params);

    /**
     * Set the view start point offset.
     *
     * @param x horizontal start pos
     * @param y vertical start pos
     */
    void setVideoViewOffset(Integer x, Integer y);

    /**
     * Forwards a typed message with a string value to the player core.
     */
    void sendMessage(int msgType, String value);

    void setUserInfo(MctoPlayerUserInfo userInfo);

    void skipAd();

    List<PlayerRate> getSupportedRates();

    String getCurrentUrl();

    BigCoreBitRate getBitRate();

    /**
     * Supplies the video info used to build the bit rate returned by getBitRate.
     */
    void setBitRateInfo(VideoInfo videoInfo);

    void refresh();

}
