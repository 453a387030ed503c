package com.iqiyi.video.qyplayersdk.player.state;

import org.teldetix.video.mode.PlayData;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

/**
 * The player core is being set up; a release asked meanwhile stops it and releases.
 */
public class Initing extends BaseState {
    private final IStateMachine mStateMachine;
    private QYMediaPlayerProxy pendingPlayer;
    private PlayData pendingPlayData;

    public Initing(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return TYPE_INITING;
    }

    /**
     * A play asked while the core is still being set up is kept; the state machine plays it once
     * the core reports its init finished (the last one asked wins).
     */
    @Override
    protected boolean playback(QYMediaPlayerProxy player, PlayData playData) {
        pendingPlayer = player;
        pendingPlayData = playData;
        return true;
    }

    QYMediaPlayerProxy getPendingPlayer() {
        return pendingPlayer;
    }

    PlayData getPendingPlayData() {
        return pendingPlayData;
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
