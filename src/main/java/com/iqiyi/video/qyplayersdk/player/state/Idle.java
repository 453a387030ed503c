package com.iqiyi.video.qyplayersdk.player.state;

/**
 * No playback yet, or after a reset: the player waits for play data.
 */
public class Idle extends BaseState {

    @Override
    public int getStateType() {
        return TYPE_IDLE;
    }

    @Override
    public String toString() {
        return "Idle{}";
    }
}
