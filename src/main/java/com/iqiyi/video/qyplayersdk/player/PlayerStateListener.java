/*
 * Observes the player state machine. isStateChangeAllowed is asked with the current state; the
 * other methods are told of prepare, playing, buffering, pause, stop and release, and receive the
 * concrete state object where one exists.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

public interface PlayerStateListener {
    boolean isStateChangeAllowed(BaseState currentState);
    void onPrepared();
    void onPlaying(Playing state);
    void onBuffer(Buffer state);
    void onPaused(Pause state);
    void onStopped(Stopped state);
    void onReleased();
}
