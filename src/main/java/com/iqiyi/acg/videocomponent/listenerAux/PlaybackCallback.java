/*
 * Seek and buffering notifications plus the isFunVip query.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface PlaybackCallback {
    void onSeekTo(int position);

    void onBufferingUpdate(boolean isBuffering);

    boolean isFunVip();
}
