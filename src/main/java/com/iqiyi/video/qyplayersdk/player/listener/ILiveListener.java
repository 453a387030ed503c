package com.iqiyi.video.qyplayersdk.player.listener;

/** Told of live program messages and of the live stream's state. */
public interface ILiveListener {
    void onEpisodeMessage(int code, String msg);

    void onLiveStreamCallback(int code, String msg);
}
