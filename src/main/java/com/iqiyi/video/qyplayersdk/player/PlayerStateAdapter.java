package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * Forwards state-machine callbacks to the player core. The player must be non-null, since no
 * checks are made.
 */
public class PlayerStateAdapter implements StateTransitionListener {
    private QYMediaPlayer player;

    public PlayerStateAdapter(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onStateReset() {
        player.handleStopped();
    }

    @Override
    public void onStateExited(BaseState baseState) {
        // The exited callback calls handleStateEnter, and the entered callback calls
        // dispatchOnStopped.
        player.handleStateEnter(baseState);
    }

    @Override
    public void onStateEntered(BaseState baseState) {
        player.dispatchOnStopped(baseState);
    }
}
