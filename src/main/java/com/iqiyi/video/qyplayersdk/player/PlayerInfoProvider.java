/*
 * Adapts a QYMediaPlayer to the DebugInfoInvoker interface by forwarding each getter straight to
 * the wrapped player. Nothing is cached, so every call reflects the player's state at that moment.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debuginfo.DebugInfoInvoker;
import com.iqiyi.video.qyplayersdk.debuginfo.DebugStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

/**
 * 播放器调试信息提供者
 */
public class PlayerInfoProvider implements DebugInfoInvoker {
    /**
     * Must be non-null, because every getter dereferences it without a check.
     */
    private QYMediaPlayer player;

    public PlayerInfoProvider(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public AudioTrack getAudioTrack() {
        return player.getCurrentAudioTrack();
    }

    @Override
    public DebugStatistics getStatistics() {
        // The player's event dispatcher also serves as its DebugStatistics source.
        return player.getEventDispatcher();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }

    @Override
    public int getBufferLength() {
        return player.getCurrentFrameRate();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }
}
