/*
 * Gives the presenter the player's current state: player info, video info, audio track, buffered
 * length and the timing statistics. The core panel reads it again on each refresh.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

public interface DebugInfoInvoker
{
    AudioTrack   getAudioTrack();
    
    int          getBufferLength();
    
    PlayerInfo   getPlayerInfo();
    
    DebugStatistics getStatistics();
    
    QYVideoInfo     getVideoInfo();
}
