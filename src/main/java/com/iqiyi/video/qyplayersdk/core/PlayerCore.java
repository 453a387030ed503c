/*
 * Declares the operations a playback core offers: video and user configuration, display size and
 * position, volume, bitrate and track selection, and start, pause, seek, stop and release. It also
 * has queries for buffer length, current position, duration and video info. The control methods
 * return nothing, so callers read state back through the query methods.
 */
package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

public interface PlayerCore {
    void setVideoConfig(VideoInfo build);

    void setVideoSize(int width, int height, int type1, int type2, boolean keepRatio, int displayMode);

    void seekTo(long timeMs);

    void setUserInfo(PlayerRequest request, MctoPlayerUserInfo userInfo);

    void setDisplaySize(int width, int height);

    void setVideoPosition(int left, int top);

    void setVolume(int volume);

    QYVideoInfo getVideoInfo();

    void setBitRate(BigCoreBitRate focusRate);

    void start();

    void pause();

    void selectTrack(int track);

    void stop();

    void release();

    int getBufferLength();

    long getCurrentPosition();

    long getDuration();
}
