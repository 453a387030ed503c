package com.iqiyi.video.qyplayersdk.player;

/**
 * 播放器标记接口
 * 空接口
 */
public interface PlayerMarker {
}
