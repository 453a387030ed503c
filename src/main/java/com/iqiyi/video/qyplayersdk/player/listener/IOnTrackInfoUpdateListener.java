package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import org.teldetix.video.mode.PlayerRate;

/**
 * Told of track changes: bit rate, audio track and subtitle switches (done or failed), subtitle
 * text to show, and decoded audio data.
 */
public interface IOnTrackInfoUpdateListener {
    void onRateChange(boolean success, PlayerRate oldRate, PlayerRate newRate);

    void onRateChangeFail(int errorCode, PlayerRate oldRate, PlayerRate newRate);

    void onAudioTrackChange(boolean success, AudioTrack oldTrack, AudioTrack newTrack);

    void onAudioTrackChangeFail(int errorCode, AudioTrack oldTrack, AudioTrack newTrack);

    void onSubtitleChanged(Subtitle subtitle);

    void onShowSubtitle(String text);

    void onShowSubtitle(String text, int containerId);

    void onGetAudioData(int channel, byte[] data, int length, double pts, double duration);

    /** The subtitle file could not be parsed; nothing to do unless a listener cares. */
    default void onSubtitleParserError() {
    }
}
