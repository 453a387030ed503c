package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

/**
 * The player core is being set up; a release asked meanwhile stops it and releases.
 */
public class Initing extends BaseState {
    private final IStateMachine mStateMachine;

    public Initing(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return TYPE_INITING;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy player) {
        if (player != null) {
            player.stopCore();
        }
        return mStateMachine.transformStateToReleasing().release(player);
    }

    @Override
    public String toString() {
        return "Initing{}";
    }
}
