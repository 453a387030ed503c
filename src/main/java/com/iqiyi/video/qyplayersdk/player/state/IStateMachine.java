package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The player's state machine as its states see it: the current state, and the moves a state makes
 * (each returns the state entered).
 */
public interface IStateMachine {
    BaseState getCurrentState();

    int getCurrentVideoType();

    BaseState transformStateToPreparing();

    BaseState transformStateToPlaying();

    BaseState transformStateToPause();

    BaseState transformStateToStopped();

    BaseState transformStateToError();

    BaseState transformStateToReleasing();
}
