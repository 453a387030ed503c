package com.iqiyi.video.qyplayersdk.playback.control;

/**
 * Extra parameters a caller hands to the player for the next playbacks
 * (QYMediaPlayer.setPlaybackExtraParams, kept by QYMediaPlayerProxy). No file sets or reads a
 * field of it, so it holds none.
 */
public class PlaybackExtraParams {
}
