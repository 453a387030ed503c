/*
 * Callbacks a player core sends to its owner for completion, preparation, both error formats, size
 * changes, buffering changes and position updates.
 */
package com.iqiyi.video.qyplayersdk.core;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public interface PlayerEventListener
{

    void onCompletion();

    void onPrepared();

    void onError(PlayerError error);

    void onErrorV2(PlayerErrorV2 error);

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(boolean start);

    void onTimeChanged(long position);

}
