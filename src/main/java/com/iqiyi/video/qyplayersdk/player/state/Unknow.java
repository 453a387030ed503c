package com.iqiyi.video.qyplayersdk.player.state;

/**
 * A state of a kind the player does not know (a buffer of an unsupported video type).
 */
public class Unknow extends BaseState {

    @Override
    public int getStateType() {
        return TYPE_UNKNOWN;
    }

    @Override
    public String toString() {
        return "Unknow{}";
    }
}
