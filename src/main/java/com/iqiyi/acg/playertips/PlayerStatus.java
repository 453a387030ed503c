/*
 * Real playback state, which TipsViewImpl hands to the Dolby tip.
 */
package com.iqiyi.acg.playertips;

/**
 * 真实播放状态
 */
public interface PlayerStatus {
    boolean isLocked();

    boolean isAdPlaying();

    boolean isPaused();

    boolean isFullScreen();

    long getCurrentPosition();
}
