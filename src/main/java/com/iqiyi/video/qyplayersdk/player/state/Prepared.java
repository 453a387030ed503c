package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

/**
 * The core has prepared the video and can start: start starts the core and moves to playing;
 * stop stops it. Made without a state machine (as StateFactory does, to tell observers), it only
 * names the state and refuses requests.
 */
public class Prepared extends BaseState {
    private final IStateMachine mStateMachine;

    public Prepared() {
        this(null);
    }

    public Prepared(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return TYPE_PREPARED;
    }

    @Override
    protected boolean start(QYMediaPlayerProxy player) {
        if (mStateMachine == null) {
            return super.start(player);
        }
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in start.");
        player.resume();
        mStateMachine.transformStateToPlaying();
        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy player) {
        if (mStateMachine == null) {
            return super.stopPlayback(player);
        }
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        player.stop();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    protected boolean onError() {
        if (mStateMachine == null) {
            return super.onError();
        }
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    public String toString() {
        return "Prepared{}";
    }
}
