package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;

/**
 * Combines the core interfaces with the player API.
 */
public interface ExtendedPlayerApi extends PlayerCore, PlayerApi
{
    /**
     * Full-screen layout uses the margins set through setFullScreenTopBottomMargin.
     */
    void enterFullScreen();

    void exitFullScreen();

    int getVolume();

    void setLooping(boolean flag);

    public int getVideoHeight();

    public int getScaleType();

    /** Pauses the playback without the pause bookkeeping of pause(). */
    void pausePlayback();

    /** Starts or stops loading (buffering) the stream. */
    void startLoad();

    void stopLoad();

    /** Whether the core can play what it was given. */
    boolean checkPlayable();

    /** Gives the core's playing slot back. */
    void releaseSlot();

    /** The movie the core plays after the current one. */
    void setNextMovieInfo(VideoInfo videoInfo);

    int getCoreMode();

    int getCoreState();

    void setMute(boolean mute);

    void updateVideoLayout(int width, int height);

    /** Play speed in percent (100 is normal). */
    void setSpeed(int speed);

    long getTimeshiftDuration();

    /** Dolby rates of a live stream, and whether the live stream offers Dolby. */
    java.util.List<org.teldetix.video.mode.PlayerRate> getLiveDolbyRates();

    boolean isSupportDolbyForLive();

    /** Asks the core for a picture of the current frame; it comes back through the core's raw data callback. */
    void capturePicture();
}
