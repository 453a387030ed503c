/*
 * Adds or removes PlayerStateListener instances on the implementing object.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface PlayerStateListenerRegistry {
    void addPlayerStateListener(PlayerStateListener listener);
    void removePlayerStateListener(PlayerStateListener listener);
}
