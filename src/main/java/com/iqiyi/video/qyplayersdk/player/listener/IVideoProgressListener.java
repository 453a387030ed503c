package com.iqiyi.video.qyplayersdk.player.listener;

/** Told the playing position, in milliseconds. */
public interface IVideoProgressListener {
    void onProgressChanged(long position);
}
