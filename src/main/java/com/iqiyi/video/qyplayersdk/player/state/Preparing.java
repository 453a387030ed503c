package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

/**
 * A playback was asked and the core prepares it (play info, ads, the stream); when the core
 * reports prepared the machine moves on. Stopping meanwhile stops the core.
 */
public class Preparing extends BaseState {
    private final IStateMachine mStateMachine;

    public Preparing(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return TYPE_PREPARING;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy player) {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        player.stop();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    public String toString() {
        return "Preparing{}";
    }
}
