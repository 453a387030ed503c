package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * Tells the player what its state machine did: entering stopped is the player's stopped notice
 * (observers and the stopped message); entering core releasing marks the core's callbacks released
 * (only the release-finish report still reaches the player). The core stays set up between
 * playbacks, so a reset asks nothing of the player.
 */
public class PlayerStateAdapter implements StateTransitionListener {
    private QYMediaPlayer player;

    public PlayerStateAdapter(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onStateReset() {
    }

    @Override
    public void onStateExited(BaseState baseState) {
    }

    @Override
    public void onStateEntered(BaseState baseState) {
        if (baseState.isOnStopped()) {
            player.dispatchOnStopped(baseState);
        } else if (baseState.getStateType() == BaseState.TYPE_CORE_RELEASING) {
            player.handleStateEnter(baseState);
        }
    }
}
