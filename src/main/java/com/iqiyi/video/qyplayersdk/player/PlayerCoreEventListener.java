/*
 * Receives events from the player core layer, on top of everything PlayerEventListener already
 * declares. These cover state and content-type changes, size, progress, position and duration
 * updates, buffering, ad events, audio-track and video-stream switches, raw frame and user-data
 * payloads, subtitles, surface changes and movie preparation. Most methods are void callbacks, but
 * a few run the other way and return data from the listener: the scheduler, the current PlayerInfo
 * and the DebugStatistics status.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.core.PlayerEventListener;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

/**
 * 播放器核心层事件监听器
 */
public interface PlayerCoreEventListener extends PlayerEventListener {

    MainThreadScheduler getScheduler();

    void onPlayStateChanged(int newContentType);

    void onVideoSizeChanged2(int width, int height);

    void onProgressUpdate(int result, long value);

    void onAdEvent(int result, long adId, long updateUrl, String info);

    void onAudioTrackChanged(int result, MctoPlayerAudioTrackLanguage oldTrack, MctoPlayerAudioTrackLanguage newTrack);

    void onVideoStreamChanged(int result, MctoPlayerVideostream oldStream, MctoPlayerVideostream newStream);

    void onPlayerMessage(int messageType, String message);

    void onFrameDataReceived(int audioFormat, byte[] data, int length, double timestamp, double streamMode);

    void onPositionChanged(long position);

    void onBufferStateChanged(boolean isPreparing, int what, int extra1);

    /**
     * Unlike onAudioTrackChanged, this reports the outcome as a boolean, while still passing both
     * the old and the new track.
     */
    void onAudioTrackSwitched(boolean result, MctoPlayerAudioTrackLanguage oldTrack, MctoPlayerAudioTrackLanguage newTrack);

    void onRawDataReceived(byte[] data, int width, int height, int type);

    PlayerInfo getPlayerInfo();

    void onPlayerEvent(int messageType, String message);

    void onDurationChanged(long duration);

    void onPlayStart();

    void onPlayComplete();

    /**
     * A query rather than an event: it returns the DebugStatistics the listener holds as its video
     * status.
     */
    DebugStatistics getVideoStatus();

    void onPause();

    void onResume();

    void onEpisodeMessage(int messageType, String message);

    void onGotCommonUserData(int messageType, byte[] data, int format, String message);

    void onInitFinish();

    void onLiveStreamCallback(int messageType, String message);

    void onMovieStart();

    void onShowSubtitle(String url, int contentLength);

    void onSurfaceChanged(int format, int width);

    void onSurfaceDestroy();

    /** The core prepared the movie with this id. */
    void onMoviePrepared(long movieId);

    /** The core took the next movie (this id) to play after the current one. */
    void onNextMovieSet(long movieId);
}
