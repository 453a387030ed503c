/*
 * A failed playback can be retried, stopped or released here. Each of these acts on the proxy
 * first and then moves the shared state machine; any other request is refused by BaseState.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

/**
 * The playback failed. A new playback may be asked (it starts preparing again), or the player is
 * stopped or released.
 */
public class ErrorState extends BaseState {
    private final IStateMachine mStateMachine;

    public ErrorState(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    public int getStateType() {
        return TYPE_ERROR;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy player, org.teldetix.video.mode.PlayData playData) {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in playback.");
        // The playback goes to the proxy before the move to preparing. The core's later prepared
        // report then finds the machine in preparing, which StateManager.onPrepared requires.
        player.playback(playData);
        mStateMachine.transformStateToPreparing();
        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy player) {
        Preconditions.checkNotNull(player, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        player.stop();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy player) {
        // Unlike playback and stop, release accepts a null proxy. The core is stopped first; then
        // the machine enters core releasing, whose release returns true.
        if (player != null) {
            player.stopCore();
        }
        return mStateMachine.transformStateToReleasing().release(player);
    }

    @Override
    public String toString() {
        return "Error{}";
    }
}
