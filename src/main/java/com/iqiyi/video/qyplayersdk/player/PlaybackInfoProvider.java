/*
 * Gives read access to the current playback (video info, position, duration, PlayerInfo), setters
 * for PlayerInfo and PlayData, and a scheduler.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

public interface PlaybackInfoProvider {
    QYVideoInfo getVideoInfo();

    long getCurrentPosition();

    long getDuration();

    PlayerInfo getPlayerInfo();

    void setPlayerInfo(PlayerInfo info);

    void setPlayData(PlayData playData);

    MainThreadScheduler getScheduler();
}
